/*
 * Binds the six header text views of MatchesAdapter.HeaderViewHolder to views found by id in the
 * source, casting each to TextView. Each lookup is optional, so an id missing from the inflated
 * header layout leaves that field null, which getHeaderView relies on when it checks daynr. reset
 * sets all six fields back to null.
 */
package com.elleno.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchesAdapter$HeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MatchesAdapter.HeaderViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.round);
    target.round = (TextView) view;
    view = finder.findOptionalView(source, R.id.round_extra);
    target.roundExtra = (TextView) view;
    view = finder.findOptionalView(source, R.id.date);
    target.date = (TextView) view;
    view = finder.findOptionalView(source, R.id.day_nr);
    target.daynr = (TextView) view;
    view = finder.findOptionalView(source, R.id.day);
    target.day = (TextView) view;
    view = finder.findOptionalView(source, R.id.league);
    target.league = (TextView) view;
  }

  public static void reset(MatchesAdapter.HeaderViewHolder target) {
    target.round = null;
    target.roundExtra = null;
    target.date = null;
    target.daynr = null;
    target.day = null;
    target.league = null;
  }
}
