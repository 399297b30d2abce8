/*
 * Binds MainActivity's view fields and click handlers to views looked up in a source through the
 * finder. The parent activity's binding runs first. inject resolves each id, casts it to the
 * field's type and stores it, or attaches a listener that calls the matching MainActivity method.
 * Required lookups carry a description naming the field or method they serve; optional lookups may
 * come back null. reset mirrors inject: it runs the parent's reset and then nulls every field that
 * inject assigned.
 */
package com.elleno.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.cast.MiniController;
import com.elleno.view.WatchButton;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    // The parent binding comes first, so fields declared in BaseActivity are set before this
    // class's own.
    BaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.miniController, "field 'mMiniController'");
    target.mMiniController = (MiniController) view;
    view = finder.findRequiredView(source, R.id.drawer, "field 'drawer'");
    target.drawer = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.frame_menu, "field 'menuFrame'");
    target.menuFrame = view;
    view = finder.findRequiredView(source, R.id.frame_center, "field 'centerFrame'");
    target.centerFrame = view;
    view = finder.findRequiredView(source, R.id.frame_menu_bg, "field 'menuFrameBg'");
    target.menuFrameBg = view;
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionBar'");
    target.actionBar = view;
    view = finder.findRequiredView(source, R.id.actionbar_title, "field 'actionBarTitle'");
    target.actionBarTitle = (TextView) view;
    // One lookup serves both the field and the click binding, so its description names both.
    view = finder.findRequiredView(source, R.id.btn_matchcenter, "field 'bWatch' and method 'onWatchcenterClicked'");
    target.bWatch = (WatchButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onWatchcenterClicked();
        }
      });
    // spotlights is optional, so the field can be left null; MainActivity checks it before use in
    // onDrawerSlide.
    view = finder.findOptionalView(source, R.id.spotlights);
    target.spotlights = view;
    view = finder.findRequiredView(source, R.id.frame_content, "field 'content'");
    target.content = view;
    // No field holds the logo; it is bound only for clicks, and the null check skips the listener
    // when the layout has no such view.
    view = finder.findOptionalView(source, R.id.ivLogo);
    if (view != null) {
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onLogoClicked();
        }
      });
    }
    // The menu and search buttons are bound for clicks only, with no field to hold them.
    view = finder.findRequiredView(source, R.id.btn_menu, "method 'onMenuClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onMenuClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onSearchClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // Unlike the other handlers, the search handler receives the view from onClick, which
          // MainActivity uses as the shared element of the search transition.
          target.onSearchClick(p0);
        }
      });
  }

  /**
   * Only fields are cleared; the click listeners set in inject stay attached to their views.
   */
  public static void reset(MainActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.mMiniController = null;
    target.drawer = null;
    target.menuFrame = null;
    target.centerFrame = null;
    target.menuFrameBg = null;
    target.actionBar = null;
    target.actionBarTitle = null;
    target.bWatch = null;
    target.spotlights = null;
    target.content = null;
  }
}
