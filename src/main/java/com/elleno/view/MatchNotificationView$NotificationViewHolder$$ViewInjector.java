/*
 * Binds the home and away logo views shared by the goal and start/end holders; both are required.
 * The subclass injectors call inject and reset here before handling their own fields.
 */
package com.elleno.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchNotificationView$NotificationViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MatchNotificationView.NotificationViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logo_home, "field 'logoHome'");
    target.logoHome = (ImageView) view;
    view = finder.findRequiredView(source, R.id.logo_away, "field 'logoAway'");
    target.logoAway = (ImageView) view;
  }

  public static void reset(MatchNotificationView.NotificationViewHolder target) {
    target.logoHome = null;
    target.logoAway = null;
  }
}
