/*
 * Binds a match row's views to a PlaylistMatchAdapter.PlaylistMatchViewHolder. inject runs the
 * base injection first, which requires the shared views and wires the row click. It then looks up
 * eight views, each of which may be absent. reset clears base fields first, then the holder's own.
 */
package com.elleno.adapter.playlist;

import butterknife.ButterKnife;

import com.elleno.R;

public class PlaylistMatchAdapter$PlaylistMatchViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlaylistMatchAdapter.PlaylistMatchViewHolder target, Object source) {
    PlaylistBaseAdapter$ViewHolder$$ViewInjector.inject(finder, target, source);
    android.view.View view;
    // Fills the holder's own matchContainer, which hides the base field of the same name that the
    // base injection already set from this id.
    view = finder.findOptionalView(source, R.id.playlist_item_match_container);
    target.matchContainer = view;
    view = finder.findOptionalView(source, R.id.playlist_item_teamA);
    target.teamA = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.playlist_item_time);
    target.time = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.playlist_item_date);
    target.date = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.playlist_item_teamB);
    target.teamB = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.playlist_item_selected);
    target.selectedHighlight = view;
    view = finder.findOptionalView(source, R.id.playlist_item_index_selected);
    target.selectedPlay = view;
    // Stores null when the layout has no index view, because the lookup is optional.
    view = finder.findOptionalView(source, R.id.playlist_item_index);
    target.videoIndex = (android.widget.TextView) view;
  }
  public static void reset(PlaylistMatchAdapter.PlaylistMatchViewHolder target) {
    PlaylistBaseAdapter$ViewHolder$$ViewInjector.reset(target);
    target.matchContainer = null;
    target.teamA = null;
    target.time = null;
    target.date = null;
    target.teamB = null;
    target.selectedHighlight = null;
    target.selectedPlay = null;
    target.videoIndex = null;
  }
}
