/*
 * Binds a goal row's views to a PlaylistGoalAdapter.GoalViewHolder. inject first runs the base
 * injection, which requires the shared views and wires the row click. It then looks up ten more
 * views, each of which may be absent, and stores null for any that are missing. reset clears the
 * fields in the same order.
 */
package com.elleno.adapter.playlist;

import butterknife.ButterKnife;

import com.elleno.R;

public class PlaylistGoalAdapter$GoalViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlaylistGoalAdapter.GoalViewHolder target, Object source) {
    // The base call fills the base-class fields; logoA and logoB below fill the holder's own
    // same-named fields from the same ids, so both pairs point at the same views.
    PlaylistBaseAdapter$ViewHolder$$ViewInjector.inject(finder, target, source);
    android.view.View view;
    view = finder.findOptionalView(source, R.id.playlist_item_logoA);
    target.logoA = (android.widget.ImageView) view;
    view = finder.findOptionalView(source, R.id.playlist_item_scoreA);
    target.scoreA = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.playlist_item_time);
    target.time = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.playlist_item_date);
    target.date = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.playlist_item_logoB);
    target.logoB = (android.widget.ImageView) view;
    view = finder.findOptionalView(source, R.id.playlist_item_scoreB);
    target.scoreB = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.playlist_item_selected);
    target.selectedHighlight = view;
    view = finder.findOptionalView(source, R.id.playlist_item_player);
    target.player = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.playlist_item_index_selected);
    target.selectedPlay = view;
    view = finder.findOptionalView(source, R.id.playlist_item_index);
    target.videoIndex = (android.widget.TextView) view;
  }
  /**
   * Base fields are cleared first, then the goal holder's own, including its separate logoA and
   * logoB.
   */
  public static void reset(PlaylistGoalAdapter.GoalViewHolder target) {
    PlaylistBaseAdapter$ViewHolder$$ViewInjector.reset(target);
    target.logoA = null;
    target.scoreA = null;
    target.time = null;
    target.date = null;
    target.logoB = null;
    target.scoreB = null;
    target.player = null;
    target.selectedHighlight = null;
    target.selectedPlay = null;
    target.videoIndex = null;
  }
}
