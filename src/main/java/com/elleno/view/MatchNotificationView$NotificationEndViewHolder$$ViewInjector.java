/*
 * Binds a start or end notification into a NotificationEndViewHolder. The base injector first
 * binds the two team logos, then the two score views are looked up as optional. A layout without
 * them leaves those fields null, which setHighlight checks before writing scores.
 */
package com.elleno.view;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

import nl.fenralix.widget.CapitalsTextView;

public class MatchNotificationView$NotificationEndViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MatchNotificationView.NotificationEndViewHolder target, Object source) {
    MatchNotificationView$NotificationViewHolder$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findOptionalView(source, R.id.score_home);
    target.scoreHome = (CapitalsTextView) view;
    view = finder.findOptionalView(source, R.id.score_away);
    target.scoreAway = (CapitalsTextView) view;
  }

  /**
   * Clears in the same order as inject: base logos first, then the scores.
   */
  public static void reset(MatchNotificationView.NotificationEndViewHolder target) {
    MatchNotificationView$NotificationViewHolder$$ViewInjector.reset(target);
    target.scoreHome = null;
    target.scoreAway = null;
  }
}
