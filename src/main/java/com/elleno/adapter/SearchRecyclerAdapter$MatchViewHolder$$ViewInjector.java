/*
 * Binds the ten match-row views of SearchRecyclerAdapter.MatchViewHolder from a source view, and
 * reset nulls them again. Every lookup is optional, so an id missing from the layout leaves its
 * field null instead of failing. liveglow and matchContainer are kept as plain views; the rest are
 * cast to image or text views.
 */
package com.elleno.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class SearchRecyclerAdapter$MatchViewHolder$$ViewInjector {
  /**
   * Each cast assumes the id names a view of the field's type; any other view type throws
   * ClassCastException here.
   */
  public static void inject(ButterKnife.Finder finder, final SearchRecyclerAdapter.MatchViewHolder target, Object source) {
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
    view = finder.findOptionalView(source, R.id.liveglow);
    target.liveglow = view;
    view = finder.findOptionalView(source, R.id.block_match);
    target.matchContainer = view;
    view = finder.findOptionalView(source, R.id.state);
    target.exceptionalState = (TextView) view;
  }

  /**
   * Clears exactly the ten fields that inject assigns.
   */
  public static void reset(SearchRecyclerAdapter.MatchViewHolder target) {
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
  }
}
