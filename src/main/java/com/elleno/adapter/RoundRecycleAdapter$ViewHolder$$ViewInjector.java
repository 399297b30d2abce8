/*
 * Binds the header views of a RoundRecycleAdapter.ViewHolder from a source view, casting each
 * lookup to its field's type, and reset nulls the same three fields again.
 */
package com.elleno.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class RoundRecycleAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RoundRecycleAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.round, "field 'round'");
    target.round = (TextView) view;
    view = finder.findRequiredView(source, R.id.round_extra, "field 'roundExtra'");
    target.roundExtra = (TextView) view;
    // The matches list is an optional lookup, so a layout without recycler_matches leaves the
    // field null instead of failing inject.
    view = finder.findOptionalView(source, R.id.recycler_matches);
    target.matchesRecyler = (RecyclerView) view;
  }

  public static void reset(RoundRecycleAdapter.ViewHolder target) {
    target.round = null;
    target.roundExtra = null;
    target.matchesRecyler = null;
  }
}
