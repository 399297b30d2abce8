/*
 * Binds DetailActivity's title, content frame and toolbar after the base bindings, and wires the
 * optional back and watch center buttons to the activity's handlers. reset clears the same fields.
 */
package com.elleno.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class DetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DetailActivity target, Object source) {
    // The base bindings run first, so the cast button field is set as well.
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.title);
    target.tvTitle = (TextView) view;
    // A missing required view fails with the given field description, while a missing optional
    // view just leaves the field null.
    view = finder.findRequiredView(source, R.id.frame_content, "field 'content'");
    target.content = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findOptionalView(source, R.id.btn_back);
    // The listener is attached only when the button exists in the layout.
    if (view != null) {
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(
            android.view.View p0
          ) {
            target.onBackClicked();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.btn_watchcenter);
    if (view != null) {
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(
            android.view.View p0
          ) {
            target.onWatchcenterClicked();
          }
        });
    }
  }

  public static void reset(DetailActivity target) {
    // Only fields are cleared here; click listeners set during inject stay on their views.
    BaseActivity$$ViewInjector.reset(target);

    target.tvTitle = null;
    target.content = null;
    target.toolbar = null;
  }
}
