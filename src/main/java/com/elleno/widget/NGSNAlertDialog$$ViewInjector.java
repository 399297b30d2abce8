/*
 * Binds an NGSNAlertDialog to its inflated layout: inject looks up each required view by id inside
 * source through the finder, casts it to the field's type and stores it on the target, and hooks
 * both buttons' clicks to the target's handlers. reset nulls the same five fields, so inject must
 * run before they are read and reset once the views are no longer used.
 */
package com.elleno.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class NGSNAlertDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NGSNAlertDialog target, Object source) {
    View view;
    // findRequiredView raises an error naming the quoted field when the id is absent, so every
    // binding here is mandatory.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.bPositive, "field 'bPositive' and method 'onPositiveClicked'");
    target.bPositive = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onPositiveClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.bNegative, "field 'bNegative' and method 'onNegativeClicked'");
    target.bNegative = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onNegativeClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.vBackground, "field 'vBackground'");
    // Kept as a plain View with no cast, since only its animation is used.
    target.vBackground = view;
  }

  public static void reset(NGSNAlertDialog target) {
    target.tvTitle = null;
    target.tvMessage = null;
    target.bPositive = null;
    target.bNegative = null;
    target.vBackground = null;
  }
}
