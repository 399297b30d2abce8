/*
 * Binds a goal notification's views into a NotificationGoalHolder, first delegating the two team
 * logos to the base holder's injector. Score, player name and minute are required in every goal
 * layout. Team names, the away minute and both goal icons are optional and stay null when the
 * inflated layout lacks them, which is how setHighlight tells the plain and video goal layouts
 * apart.
 */
package com.elleno.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

import nl.fenralix.widget.CapitalsTextView;

public class MatchNotificationView$NotificationGoalHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MatchNotificationView.NotificationGoalHolder target, Object source) {
    MatchNotificationView$NotificationViewHolder$$ViewInjector.inject(finder, target, source);
    View view;
    // A required lookup stops injection with an error naming the field when its id is absent from
    // the inflated layout.
    view = finder.findRequiredView(source, R.id.score_home, "field 'scoreHome'");
    target.scoreHome = (CapitalsTextView) view;
    view = finder.findRequiredView(source, R.id.score_away, "field 'scoreAway'");
    target.scoreAway = (CapitalsTextView) view;
    view = finder.findOptionalView(source, R.id.name_home);
    target.nameHome = (CapitalsTextView) view;
    view = finder.findOptionalView(source, R.id.name_away);
    target.nameAway = (CapitalsTextView) view;
    view = finder.findRequiredView(source, R.id.player_name, "field 'playerName'");
    target.playerName = (CapitalsTextView) view;
    view = finder.findRequiredView(source, R.id.minute, "field 'minute'");
    // The minute view is cast to CapitalsTextView here, while the card holder binds the same id as
    // a plain TextView.
    target.minute = (CapitalsTextView) view;
    view = finder.findOptionalView(source, R.id.minute_away);
    target.minuteAway = (TextView) view;
    view = finder.findOptionalView(source, R.id.icn_goal_left);
    target.goalHome = (ImageView) view;
    view = finder.findOptionalView(source, R.id.icn_goal_right);
    target.goalAway = (ImageView) view;
  }

  public static void reset(MatchNotificationView.NotificationGoalHolder target) {
    // Resets the base logo fields too, mirroring the order used by inject.
    MatchNotificationView$NotificationViewHolder$$ViewInjector.reset(target);
    target.scoreHome = null;
    target.scoreAway = null;
    target.nameHome = null;
    target.nameAway = null;
    target.playerName = null;
    target.minute = null;
    target.minuteAway = null;
    target.goalHome = null;
    target.goalAway = null;
  }
}
