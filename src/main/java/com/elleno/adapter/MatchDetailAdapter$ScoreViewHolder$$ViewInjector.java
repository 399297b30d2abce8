/*
 * Looks up the home score, away score and minute labels in an inflated score row and stores them
 * in a ScoreViewHolder. All three are required, and reset sets them back to null.
 */
package com.elleno.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchDetailAdapter$ScoreViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.adapter.MatchDetailAdapter.ScoreViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.score_home, "field 'scoreHome'");
    target.scoreHome = (TextView) view;
    view = finder.findRequiredView(source, R.id.score_away, "field 'scoreAway'");
    target.scoreAway = (TextView) view;
    // minute is held even when bindScoreView hides it, since that method only toggles its
    // visibility.
    view = finder.findRequiredView(source, R.id.minute, "field 'minute'");
    target.minute = (TextView) view;
  }

  public static void reset(com.elleno.adapter.MatchDetailAdapter.ScoreViewHolder target) {
    target.scoreHome = null;
    target.scoreAway = null;
    target.minute = null;
  }
}
