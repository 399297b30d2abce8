/*
 * Binds the views of a MatchNotificationsPager to its fields and wires their clicks. inject has to
 * run after the layout containing these ids is inflated, because every lookup is a required one.
 * reset clears the same five fields so the widget no longer holds references to its views.
 */
package com.elleno.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchNotificationsPager$$ViewInjector {
  /**
   * Each id is looked up in source, cast to the field's type and stored. The settings label and
   * the arrow both pass their clicks to onHideClicked, so tapping either one has the same effect.
   */
  public static void inject(ButterKnife.Finder finder, final com.elleno.widget.MatchNotificationsPager target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.matches_recycler, "field 'mRecycler'");
    target.mRecycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.competitions_pager, "field 'competitionsPager'");
    target.competitionsPager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.notificationpager_setnotification, "field 'setNotificationTv' and method 'onHideClicked'");
    target.setNotificationTv = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onHideClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.notificationpager_arrow, "field 'setNotificationArrow' and method 'onHideClicked'");
    target.setNotificationArrow = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onHideClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.empty_notificationpager, "field 'emptyView'");
    target.emptyView = view;
  }

  /**
   * Nulls every field that inject set. The click listeners stay attached to the views themselves.
   */
  public static void reset(com.elleno.widget.MatchNotificationsPager target) {
    target.mRecycler = null;
    target.competitionsPager = null;
    target.setNotificationTv = null;
    target.setNotificationArrow = null;
    target.emptyView = null;
  }
}
