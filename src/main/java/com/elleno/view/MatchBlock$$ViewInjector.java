/*
 * Binds the MatchBlock view fields to views found under a source by resource id, and clears them
 * again. Each lookup is optional, so a field is null when the inflated layout lacks that id. The
 * watch button's click is wired to onWatchClicked only when the button exists. reset nulls every
 * field that inject sets, so the block holds no views from an old layout.
 */
package com.elleno.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchBlock$$ViewInjector {
  /**
   * Runs once for each lookup, and lookup order does not matter. The single view variable is
   * reused, and the null check that follows must read it right after the btn_watch lookup, before
   * the state lookup overwrites it.
   */
  public static void inject(ButterKnife.Finder finder, final MatchBlock target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.logo_away);
    target.logo_away = (ImageView) view;
    view = finder.findOptionalView(source, R.id.logo_home);
    target.logo_home = (ImageView) view;
    view = finder.findOptionalView(source, R.id.name_home);
    target.club_home = (TextView) view;
    view = finder.findOptionalView(source, R.id.name_away);
    target.club_away = (TextView) view;
    view = finder.findOptionalView(source, R.id.play);
    target.play = (TextView) view;
    view = finder.findOptionalView(source, R.id.day);
    target.day = (TextView) view;
    view = finder.findOptionalView(source, R.id.date);
    target.date = (TextView) view;
    view = finder.findOptionalView(source, R.id.minute);
    target.minute = (TextView) view;
    view = finder.findOptionalView(source, R.id.time);
    target.time = (TextView) view;
    view = finder.findOptionalView(source, R.id.match_addtolist_checkbox);
    target.addtolistCheckbox = (CheckBox) view;
    view = finder.findOptionalView(source, R.id.block_match_thumb);
    target.resultThumb = (ImageView) view;
    view = finder.findOptionalView(source, R.id.score_home);
    target.scoreHome = (TextView) view;
    view = finder.findOptionalView(source, R.id.score_away);
    target.scoreAway = (TextView) view;
    view = finder.findOptionalView(source, R.id.btn_watch);
    target.watchButton = (Button) view;
    // Skipping the listener when the button is missing lets block layouts without a watch button
    // inject without a NullPointerException.
    if (view != null) {
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(
            View p0
          ) {
            target.onWatchClicked();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.state);
    target.state = (TextView) view;
    view = finder.findOptionalView(source, R.id.block_match);
    target.match_container = view;
    view = finder.findOptionalView(source, R.id.center);
    target.center = view;
  }

  /**
   * Clears the same seventeen fields that inject assigns. The watch button's click listener is
   * left on the view itself.
   */
  public static void reset(MatchBlock target) {
    target.logo_away = null;
    target.logo_home = null;
    target.club_home = null;
    target.club_away = null;
    target.play = null;
    target.day = null;
    target.date = null;
    target.minute = null;
    target.time = null;
    target.addtolistCheckbox = null;
    target.resultThumb = null;
    target.scoreHome = null;
    target.scoreAway = null;
    target.watchButton = null;
    target.state = null;
    target.match_container = null;
    target.center = null;
  }
}
