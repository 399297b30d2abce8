/*
 * Binds the logo, player name and minute views of a card notification layout into a
 * NotificationCardViewHolder, and clears them again. MatchNotificationView.setHighlight reaches
 * inject through ButterKnife.inject after inflating the card layout, so each id looked up here
 * must exist in that layout.
 */
package com.elleno.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

import nl.fenralix.widget.CapitalsTextView;

public class MatchNotificationView$NotificationCardViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MatchNotificationView.NotificationCardViewHolder target, Object source) {
    View view;
    // findRequiredView raises an error naming the quoted field when the id is missing, so
    // injection stops at the first absent view.
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.player_name, "field 'playerName'");
    target.playerName = (CapitalsTextView) view;
    view = finder.findRequiredView(source, R.id.minute, "field 'minute'");
    target.minute = (TextView) view;
  }

  /**
   * Nulls each bound field so the holder stops referring to the inflated views.
   */
  public static void reset(MatchNotificationView.NotificationCardViewHolder target) {
    target.logo = null;
    target.playerName = null;
    target.minute = null;
  }
}
