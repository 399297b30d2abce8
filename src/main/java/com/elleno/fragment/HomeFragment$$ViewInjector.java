/*
 * Binds HomeFragment's fields and click handlers to the views of its inflated layout. Each id is
 * looked up through the finder on the source. Required lookups carry a description that the finder
 * uses to report a missing view, while optional lookups may give null. `inject` must run after the
 * layout exists and before the fragment touches any bound field. `reset` drops the field
 * references again.
 */
package com.elleno.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.view.MatchBlock;
import com.elleno.view.SpecialPlaylistBlock;
import com.elleno.view.Top10Playlist;
import com.elleno.widget.ReportingScrollView;
import com.elleno.widget.VideoBackgroundView;

public class HomeFragment$$ViewInjector {
  /**
   * Lookups run in a fixed sequence, with `view` reused for each one. Any cast fails if the layout
   * holds a different widget type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    View view;
    // Optional: stays null when the layout lacks this id, and the fragment checks for that before
    // using `goalsPlaylist`.
    view = finder.findOptionalView(source, R.id.playlists_goals);
    target.goalsPlaylist = (SpecialPlaylistBlock) view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = (VideoBackgroundView) view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = (ReportingScrollView) view;
    // The overlay handler receives the clicked view, while every other handler here takes no
    // argument.
    view = finder.findRequiredView(source, R.id.overlay, "field 'overlay' and method 'onOverlayClick'");
    target.overlay = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onOverlayClick(p0);
        }
      });
    view = finder.findOptionalView(source, R.id.playlist_goals_eu);
    target.playlistGoalsEu = view;
    view = finder.findOptionalView(source, R.id.playlist_goals_sa);
    target.playlistGoalsSa = view;
    view = finder.findRequiredView(source, R.id.playlist_recaps, "field 'playlistRecaps' and method 'onPlaylistRecapsClick'");
    target.playlistRecaps = (Top10Playlist) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onPlaylistRecapsClick();
        }
      });
    // The id `playlist_goals` fills the field `playlistMatches`, and its click opens the goals
    // playlist.
    view = finder.findRequiredView(source, R.id.playlist_goals, "field 'playlistMatches' and method 'onPlaylistGoalsClick'");
    target.playlistMatches = (Top10Playlist) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onPlaylistGoalsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.header_nowon, "field 'headerNowon'");
    target.headerNowon = view;
    // At most one of `three_blocks` and `max_blocks` is needed. `populateView` prefers
    // `maxLiveBlock` whenever it is non-null.
    view = finder.findOptionalView(source, R.id.three_blocks);
    target.threeLiveViewHolder = view;
    view = finder.findOptionalView(source, R.id.max_blocks);
    target.maxLiveBlock = view;
    view = finder.findRequiredView(source, R.id.promotion, "field 'promotionMatchBlock'");
    target.promotionMatchBlock = (MatchBlock) view;
    view = finder.findRequiredView(source, R.id.showall_nowon, "field 'moreNowon' and method 'onClickNowon'");
    target.moreNowon = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickNowon();
        }
      });
    view = finder.findRequiredView(source, R.id.channels, "field 'vChannels'");
    target.vChannels = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.header_channels, "field 'headerChannels'");
    target.headerChannels = view;
    // This button gets no field, only a listener. It shares `onClickNowon` with `showall_nowon`,
    // so both open the same screen.
    view = finder.findRequiredView(source, R.id.btn_watchcenter_matches, "method 'onClickNowon'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickNowon();
        }
      });
    // The listener is attached only when the optional button exists in this layout.
    view = finder.findOptionalView(source, R.id.playlist_button);
    if (view != null) {
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(
            View p0
          ) {
            target.onPlaylistContinentClick();
          }
        });
    }
  }

  /**
   * Clears only the field references. The click listeners set in `inject` stay on their views.
   */
  public static void reset(HomeFragment target) {
    target.goalsPlaylist = null;
    target.banner = null;
    target.scrollView = null;
    target.overlay = null;
    target.playlistGoalsEu = null;
    target.playlistGoalsSa = null;
    target.playlistRecaps = null;
    target.playlistMatches = null;
    target.headerNowon = null;
    target.threeLiveViewHolder = null;
    target.maxLiveBlock = null;
    target.promotionMatchBlock = null;
    target.moreNowon = null;
    target.vChannels = null;
    target.headerChannels = null;
  }
}
