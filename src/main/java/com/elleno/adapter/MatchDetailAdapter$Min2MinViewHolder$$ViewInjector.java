/*
 * Fills a MatchDetailAdapter.Min2MinViewHolder for any of the minute-by-minute layouts the adapter
 * inflates with it. The seven layout and text views are required, so a layout lacking one fails at
 * lookup. The four image views are fetched with findOptionalView and stay null when the layout
 * lacks them, which the adapter's bindMin2MinView checks before touching them. reset clears all
 * eleven fields.
 */
package com.elleno.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchDetailAdapter$Min2MinViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.adapter.MatchDetailAdapter.Min2MinViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_layout, "field 'homeLayout'");
    target.homeLayout = view;
    view = finder.findRequiredView(source, R.id.away_layout, "field 'awayLayout'");
    target.awayLayout = view;
    view = finder.findRequiredView(source, R.id.home_minute, "field 'homeMinute'");
    target.homeMinute = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_player_name, "field 'homePlayer'");
    target.homePlayer = (TextView) view;
    view = finder.findRequiredView(source, R.id.away_minute, "field 'awayMinute'");
    target.awayMinute = (TextView) view;
    view = finder.findRequiredView(source, R.id.away_player_name, "field 'awayPlayer'");
    target.awayPlayer = (TextView) view;
    view = finder.findRequiredView(source, R.id.separator_layout, "field 'separatorLayout'");
    target.separatorLayout = (LinearLayout) view;
    // Unlike findRequiredView, no field description is passed, since a missing view is not an
    // error here.
    view = finder.findOptionalView(source, R.id.play);
    target.play = (ImageView) view;
    view = finder.findOptionalView(source, R.id.play_away);
    target.play_away = (ImageView) view;
    view = finder.findOptionalView(source, R.id.icon);
    target.icon = (ImageView) view;
    // The icon_overlay view lands in the field playOverlay, not in a field named after the id.
    view = finder.findOptionalView(source, R.id.icon_overlay);
    target.playOverlay = (ImageView) view;
  }

  public static void reset(com.elleno.adapter.MatchDetailAdapter.Min2MinViewHolder target) {
    target.homeLayout = null;
    target.awayLayout = null;
    target.homeMinute = null;
    target.homePlayer = null;
    target.awayMinute = null;
    target.awayPlayer = null;
    target.separatorLayout = null;
    target.play = null;
    target.play_away = null;
    target.icon = null;
    target.playOverlay = null;
  }
}
