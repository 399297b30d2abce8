/*
 * Binds the WatchcenterActivity view fields to views looked up by id through the finder, after the
 * base activity's own bindings, and makes a click on the close button call onCloseClick. reset
 * nulls those fields again.
 */
package com.elleno.activity;

import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.elleno.R;

public class WatchcenterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WatchcenterActivity target, Object source) {
    // The base activity's views are bound first, so its fields are set before the ones below.
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.container_matchcenter, "field 'container'");
    target.container = (ViewGroup) view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.btn_cast, "field 'bCast'");
    target.bCast = (MediaRouteButton) view;
    // The close button is not kept in a field; only its click listener is attached.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onCloseClick();
        }
      });
  }

  public static void reset(WatchcenterActivity target) {
    // Only the four fields are cleared here; the close button keeps its listener.
    BaseActivity$$ViewInjector.reset(target);

    target.container = null;
    target.empty = null;
    target.recycler = null;
    target.bCast = null;
  }
}
