/*
 * Attaches the matchblock view found in the source onto the matchBlock field of a
 * LeagueMatchesRecycleAdapter.ViewHolder, and sets that field back to null on reset.
 */
package com.elleno.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.view.MatchBlock;

public class LeagueMatchesRecycleAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LeagueMatchesRecycleAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.matchblock, "field 'matchBlock'");
    target.matchBlock = (MatchBlock) view;
  }

  public static void reset(LeagueMatchesRecycleAdapter.ViewHolder target) {
    target.matchBlock = null;
  }
}
