/*
 * Binds the four views of one timeline item to the fields of M2MAdapter.ViewHolder by id, casting
 * each to ImageView or TextView. reset nulls them again. Because every lookup is required, the
 * item view must contain all four ids.
 */
package com.elleno.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class M2MAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.adapter.M2MAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivPic, "field 'ivPic'");
    target.ivPic = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ivEventType, "field 'eventType'");
    target.eventType = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tvMinute, "field 'minute'");
    target.minute = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ivPlay, "field 'ivPlay'");
    target.ivPlay = (android.widget.ImageView) view;
  }

  public static void reset(com.elleno.adapter.M2MAdapter.ViewHolder target) {
    target.ivPic = null;
    target.eventType = null;
    target.minute = null;
    target.ivPlay = null;
  }
}
