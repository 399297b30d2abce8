/*
 * Binds the row views of MatchesAdapter.ViewHolder by id from the source, using optional lookups
 * so that any id absent from the inflated row layout leaves its field null. Most views are cast to
 * TextView or ImageView. The matchblock id is cast to MatchBlock, and when that view is present
 * getView hands the whole row to it. reset clears all twelve fields to null, the same set that
 * inject fills.
 */
package com.elleno.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.view.MatchBlock;

public class MatchesAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MatchesAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.logo_home);
    target.logoHome = (ImageView) view;
    view = finder.findOptionalView(source, R.id.logo_away);
    target.logoAway = (ImageView) view;
    view = finder.findOptionalView(source, R.id.club_home);
    target.clubHome = (TextView) view;
    view = finder.findOptionalView(source, R.id.club_away);
    target.clubAway = (TextView) view;
    view = finder.findOptionalView(source, R.id.time);
    target.time = (TextView) view;
    view = finder.findOptionalView(source, R.id.day);
    target.day = (TextView) view;
    view = finder.findOptionalView(source, R.id.score);
    target.score = (TextView) view;
    // liveglow and the block_match container stay plain View, since getView only sets their
    // visibility, background and opacity.
    view = finder.findOptionalView(source, R.id.liveglow);
    target.liveglow = view;
    view = finder.findOptionalView(source, R.id.block_match);
    target.matchContainer = view;
    view = finder.findOptionalView(source, R.id.state);
    target.exceptionalState = (TextView) view;
    view = finder.findOptionalView(source, R.id.minute);
    target.minute = (TextView) view;
    view = finder.findOptionalView(source, R.id.matchblock);
    target.matchBlock = (MatchBlock) view;
  }

  public static void reset(MatchesAdapter.ViewHolder target) {
    target.logoHome = null;
    target.logoAway = null;
    target.clubHome = null;
    target.clubAway = null;
    target.time = null;
    target.day = null;
    target.score = null;
    target.liveglow = null;
    target.matchContainer = null;
    target.exceptionalState = null;
    target.minute = null;
    target.matchBlock = null;
  }
}
