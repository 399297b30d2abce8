/*
 * Binds the MatchStartedAlertDialog views from its inflated layout and wires the watch button to
 * onOpenMatch. reset clears the stored view fields afterwards.
 */
package com.elleno.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchStartedAlertDialog$$ViewInjector {
  /**
   * source is the dialog's content view, and every lookup is required. The watch button is not
   * stored in a field; only its click is passed on to onOpenMatch.
   */
  public static void inject(ButterKnife.Finder finder, final com.elleno.widget.MatchStartedAlertDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vBackground, "field 'vBackground'");
    target.vBackground = view;
    view = finder.findRequiredView(source, R.id.logo_home, "field 'ivLogoHome'");
    target.ivLogoHome = (ImageView) view;
    view = finder.findRequiredView(source, R.id.logo_away, "field 'ivLogoAway'");
    target.ivLogoAway = (ImageView) view;
    view = finder.findRequiredView(source, R.id.club_home, "field 'tvClubHome'");
    target.tvClubHome = (TextView) view;
    view = finder.findRequiredView(source, R.id.club_away, "field 'tvClubAway'");
    target.tvClubAway = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_watch, "method 'onOpenMatch'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onOpenMatch();
        }
      });
  }

  /**
   * Clears the five view fields. The watch button keeps its click listener.
   */
  public static void reset(com.elleno.widget.MatchStartedAlertDialog target) {
    target.vBackground = null;
    target.ivLogoHome = null;
    target.ivLogoAway = null;
    target.tvClubHome = null;
    target.tvClubAway = null;
  }
}
