/*
 * Binds the views shared by the after-match, live and pre-match blocks, whose injectors call
 * inject and reset here before handling their own fields. These views are two team logos, an
 * extra-details view, a state label and a day label.
 */
package com.elleno.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchDetailActivity$BaseMatchBlock$$ViewInjector {
  /**
   * Every lookup here is optional, so a block layout missing any of these ids still binds and
   * leaves that field null. No click listeners are attached here.
   */
  public static void inject(ButterKnife.Finder finder, final com.elleno.activity.MatchDetailActivity.BaseMatchBlock target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.logo_home);
    target.logoHome = (android.widget.ImageView) view;
    view = finder.findOptionalView(source, R.id.logo_away);
    target.logoAway = (android.widget.ImageView) view;
    view = finder.findOptionalView(source, R.id.details_extra);
    target.detailsExtra = view;
    view = finder.findOptionalView(source, R.id.state);
    target.exceptionalState = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.day);
    target.day = (android.widget.TextView) view;
  }

  public static void reset(com.elleno.activity.MatchDetailActivity.BaseMatchBlock target) {
    target.logoHome = null;
    target.logoAway = null;
    target.detailsExtra = null;
    target.exceptionalState = null;
    target.day = null;
  }
}
