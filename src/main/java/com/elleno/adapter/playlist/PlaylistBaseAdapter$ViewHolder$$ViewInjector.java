/*
 * Binds a playlist row's views to a PlaylistBaseAdapter.ViewHolder and unbinds them again. inject
 * looks up five views by id, fails if any is absent, and stores them in the holder's fields. It
 * also wires clicks on the row container to onVideoItemClicked. reset nulls those five fields but
 * leaves the click listener attached.
 */
package com.elleno.adapter.playlist;

import butterknife.ButterKnife;

import com.elleno.R;

public class PlaylistBaseAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlaylistBaseAdapter.ViewHolder target, Object source) {
    android.view.View view;
    view = finder.findRequiredView(source, R.id.playlist_item_match_container, "field 'matchContainer'");
    target.matchContainer = view;
    view = finder.findRequiredView(source, R.id.playlist_item_progress, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, R.id.playlist_item_buffer, "field 'buffer'");
    target.buffer = view;
    view = finder.findRequiredView(source, R.id.playlist_item_logoB, "field 'logoB'");
    target.logoB = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.playlist_item_logoA, "field 'logoA'");
    target.logoA = (android.widget.ImageView) view;
    // The container view itself is not stored; the anonymous listener captures the final target,
    // so clicks reach this holder.
    view = finder.findRequiredView(source, R.id.playlist_item_container, "method 'onVideoItemClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onVideoItemClicked();
        }
      });
  }
  public static void reset(PlaylistBaseAdapter.ViewHolder target) {
    target.matchContainer = null;
    target.progress = null;
    target.buffer = null;
    target.logoB = null;
    target.logoA = null;
  }
}
