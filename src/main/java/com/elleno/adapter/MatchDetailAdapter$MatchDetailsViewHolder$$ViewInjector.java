/*
 * Binds the six views of a match details row onto a MatchDetailAdapter.MatchDetailsViewHolder and
 * clears them again. ButterKnife.inject, called from the adapter's createView with the holder and
 * the inflated row, reaches inject here. Each view is looked up by id in source and cast to the
 * type of its holder field, and reset sets every field back to null.
 */
package com.elleno.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchDetailAdapter$MatchDetailsViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.adapter.MatchDetailAdapter.MatchDetailsViewHolder target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted field name is what
    // its error message reports.
    view = finder.findRequiredView(source, R.id.stadium, "field 'stadium'");
    target.stadium = (TextView) view;
    view = finder.findRequiredView(source, R.id.referee, "field 'referee'");
    target.referee = (TextView) view;
    view = finder.findRequiredView(source, R.id.form_home, "field 'formHome'");
    target.formHome = (TextView) view;
    view = finder.findRequiredView(source, R.id.form_away, "field 'formAway'");
    target.formAway = (TextView) view;
    view = finder.findRequiredView(source, R.id.form_icon_home, "field 'ivFormHome'");
    target.ivFormHome = (ImageView) view;
    view = finder.findRequiredView(source, R.id.form_icon_away, "field 'ivFormAway'");
    target.ivFormAway = (ImageView) view;
  }

  public static void reset(com.elleno.adapter.MatchDetailAdapter.MatchDetailsViewHolder target) {
    target.stadium = null;
    target.referee = null;
    target.formHome = null;
    target.formAway = null;
    target.ivFormHome = null;
    target.ivFormAway = null;
  }
}
