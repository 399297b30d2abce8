/*
 * Connects the views of one live-match row to the public fields of
 * LiveMatchesRecycleAdapter.ViewHolder by resource id, and later releases them. inject looks up
 * each view from the source through the Finder and casts it to the field's type. findRequiredView
 * fails when an id is absent, so the row layout must contain all seven ids. reset nulls every
 * field so the holder keeps no view references.
 */
package com.elleno.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class LiveMatchesRecycleAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.adapter.LiveMatchesRecycleAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.minute, "field 'minute'");
    target.minute = (nl.fenralix.widget.CapitalsTextView) view;
    view = finder.findRequiredView(source, R.id.score_home, "field 'scoreHome'");
    target.scoreHome = (nl.fenralix.widget.CapitalsTextView) view;
    view = finder.findRequiredView(source, R.id.score_away, "field 'scoreAway'");
    target.scoreAway = (nl.fenralix.widget.CapitalsTextView) view;
    view = finder.findRequiredView(source, R.id.logo_home, "field 'logoHome'");
    target.logoHome = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.logo_away, "field 'logoAway'");
    target.logoAway = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.notification_overlay_match, "field 'notification'");
    // The overlay stays a plain View, so no cast is needed.
    target.notification = view;
    view = finder.findRequiredView(source, R.id.notify, "field 'notifyCb'");
    target.notifyCb = (android.widget.CheckBox) view;
  }

  public static void reset(com.elleno.adapter.LiveMatchesRecycleAdapter.ViewHolder target) {
    target.minute = null;
    target.scoreHome = null;
    target.scoreAway = null;
    target.logoHome = null;
    target.logoAway = null;
    target.notification = null;
    target.notifyCb = null;
  }
}
