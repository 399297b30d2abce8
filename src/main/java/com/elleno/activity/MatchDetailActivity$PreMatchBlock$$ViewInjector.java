/*
 * Binds a pre-match block on top of the shared base views: a required watch-list checkbox plus
 * optional time, versus and no-stream labels. reset nulls them in the same base-first order.
 */
package com.elleno.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchDetailActivity$PreMatchBlock$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.activity.MatchDetailActivity.PreMatchBlock target, Object source) {
    MatchDetailActivity$BaseMatchBlock$$ViewInjector.inject(finder, target, source);
    View view;
    // watchList is the only required lookup here, so a pre-match layout without it makes inject
    // throw, while the three text views may come back null.
    view = finder.findRequiredView(source, R.id.watch_list, "field 'watchList'");
    target.watchList = (android.widget.CheckBox) view;
    view = finder.findOptionalView(source, R.id.time);
    target.time = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.versus);
    target.versus = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.nostream);
    target.tvNoStream = (android.widget.TextView) view;
  }

  public static void reset(com.elleno.activity.MatchDetailActivity.PreMatchBlock target) {
    MatchDetailActivity$BaseMatchBlock$$ViewInjector.reset(target);
    target.watchList = null;
    target.time = null;
    target.versus = null;
    target.tvNoStream = null;
  }
}
