/*
 * Binds the single MatchBlock field of RoundMatchesRecycleAdapter.ViewHolder to the matchblock
 * view. The lookup is required, so it fails when the layout lacks that view. reset nulls the
 * field.
 */
package com.elleno.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.view.MatchBlock;

public class RoundMatchesRecycleAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RoundMatchesRecycleAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.matchblock, "field 'm'");
    target.m = (MatchBlock) view;
  }

  public static void reset(RoundMatchesRecycleAdapter.ViewHolder target) {
    target.m = null;
  }
}
