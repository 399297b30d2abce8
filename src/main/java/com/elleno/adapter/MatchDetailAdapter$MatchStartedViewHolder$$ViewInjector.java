/*
 * Fills the time label and the match line container of a MatchStartedViewHolder from an inflated
 * row, and reset nulls both again.
 */
package com.elleno.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

import nl.fenralix.widget.CapitalsTextView;

public class MatchDetailAdapter$MatchStartedViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.adapter.MatchDetailAdapter.MatchStartedViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (CapitalsTextView) view;
    // The field line is kept as a plain View, so no cast is made.
    view = finder.findRequiredView(source, R.id.llMatchlineContainer, "field 'line'");
    target.line = view;
  }

  public static void reset(com.elleno.adapter.MatchDetailAdapter.MatchStartedViewHolder target) {
    target.time = null;
    target.line = null;
  }
}
