/*
 * Binds the playlist screen's views to its fields after the base screen's views are bound, and
 * clears them again in reset. findRequiredView stops injection when the layout lacks the view,
 * while findOptionalView leaves the field null, so the background, container, empty view, close
 * button and top lights may be null at runtime. The close button gets its click listener only when
 * it exists, and reset nulls every field bound here after resetting the base fields.
 */
package com.elleno.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.widget.video.BaseVideoPlayer;

public class PlaylistActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.activity.PlaylistActivity target, Object source) {
    // Base fields are bound first, so the base class's views are already usable while the fields
    // below are being set.
    BaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.video_player, "field 'videoPlayer'");
    target.videoPlayer = (BaseVideoPlayer) view;
    view = finder.findRequiredView(source, R.id.list_horizontal_video_index, "field 'videoIndex'");
    target.videoIndex = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_horizontal_video_title, "field 'videoTitle'");
    target.videoTitle = (TextView) view;
    view = finder.findOptionalView(source, R.id.video_player_background);
    target.videoBackground = (ImageView) view;
    view = finder.findOptionalView(source, R.id.playlist_data_container);
    target.playlistContainer = view;
    view = finder.findOptionalView(source, R.id.empty);
    target.empty = view;
    view = finder.findOptionalView(source, R.id.btn_close);
    target.bClose = (ImageButton) view;
    // The listener is attached only when the layout includes a close button, so phone and tablet
    // layouts can differ here.
    if (view != null) {
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            target.closeView();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.video_player_top_lights);
    target.topLights = view;
  }

  public static void reset(com.elleno.activity.PlaylistActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.recycler = null;
    target.videoPlayer = null;
    target.videoIndex = null;
    target.videoTitle = null;
    target.videoBackground = null;
    target.playlistContainer = null;
    target.empty = null;
    target.bClose = null;
    target.topLights = null;
  }
}
