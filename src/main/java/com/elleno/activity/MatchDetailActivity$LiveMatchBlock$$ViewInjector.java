/*
 * Binds a live-match block. After the shared base views, it requires the live player, the
 * notification container, the notification view and a close button, so inject throws if any of
 * these is missing. reset clears the base fields and then the three fields stored here.
 */
package com.elleno.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchDetailActivity$LiveMatchBlock$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.activity.MatchDetailActivity.LiveMatchBlock target, Object source) {
    MatchDetailActivity$BaseMatchBlock$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.live, "field 'live'");
    target.live = (com.elleno.widget.video.BaseVideoPlayer) view;
    view = finder.findRequiredView(source, R.id.match_notification_container, "field 'notificationContainer'");
    target.notificationContainer = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.match_notification, "field 'notificationView'");
    target.notificationView = (com.elleno.view.MatchNotificationView) view;
    // The close button is required only so that onCloseClick can be attached; it is kept in no
    // field, so reset does not touch it, and its listener, which holds target, stays attached.
    view = finder.findRequiredView(source, R.id.btn_close_notification, "method 'onCloseClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCloseClick(p0);
        }
      });
  }

  public static void reset(com.elleno.activity.MatchDetailActivity.LiveMatchBlock target) {
    MatchDetailActivity$BaseMatchBlock$$ViewInjector.reset(target);
    target.live = null;
    target.notificationContainer = null;
    target.notificationView = null;
  }
}
