/*
 * Binds BaseActivity's optional cast button by id and leaves the field null when no such view
 * exists; reset clears it again.
 */
package com.elleno.activity;

import android.support.v7.app.MediaRouteButton;
import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class BaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseActivity target, Object source) {

    View view;
    view = finder.findOptionalView(source, R.id.btn_cast);
    target.mMediaRouteButton = (MediaRouteButton) view;
  }

  public static void reset(BaseActivity target) {
    target.mMediaRouteButton = null;
  }
}
