/*
 * Adds the score and date text views of an after-match block on top of the shared base-block
 * binding, and clears them on reset; both inject and reset handle the base fields first.
 */
package com.elleno.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchDetailActivity$AfterMatchBlock$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.activity.MatchDetailActivity.AfterMatchBlock target, Object source) {
    MatchDetailActivity$BaseMatchBlock$$ViewInjector.inject(finder, target, source);
    View view;
    // Both lookups are optional, so either field is null when the layout lacks that id.
    view = finder.findOptionalView(source, R.id.score);
    target.score = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.date);
    target.date = (android.widget.TextView) view;
  }

  public static void reset(com.elleno.activity.MatchDetailActivity.AfterMatchBlock target) {
    MatchDetailActivity$BaseMatchBlock$$ViewInjector.reset(target);
    target.score = null;
    target.date = null;
  }
}
