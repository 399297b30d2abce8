/*
 * Connects ClubFragment to its inflated layout. inject looks up each required view by ID in
 * source, casts it to the field's declared type and stores it on the fragment, and attaches click
 * listeners that forward to the fragment's handlers. ClubFragment.onCreateView calls it through
 * ButterKnife.inject after inflating club_fragment, so each field is non-null once that call
 * returns. reset sets the same twelve fields back to null.
 */
package com.elleno.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class ClubFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.fragment.ClubFragment target, Object source) {
    View view;
    // Each lookup throws rather than returning null when the ID is missing; the string names the
    // field or method for that error message.
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'scrollView'");
    target.scrollView = (com.elleno.widget.ReportingScrollView) view;
    // Each playlist block is both stored in a field and made clickable, so one view holds the
    // thumbnail and acts as the button.
    view = finder.findRequiredView(source, R.id.playlist_recaps, "field 'playlistRecaps' and method 'onPlaylistRecapsClick'");
    target.playlistRecaps = (com.elleno.view.Top10Playlist) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onPlaylistRecapsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.playlist_goals, "field 'playlistGoals' and method 'onPlaylistGoalsClick'");
    target.playlistGoals = (com.elleno.view.Top10Playlist) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onPlaylistGoalsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.match_live, "field 'topMatchBlock'");
    target.topMatchBlock = (com.elleno.view.MatchBlock) view;
    view = finder.findRequiredView(source, R.id.container_upcoming, "field 'containerUpcoming'");
    target.containerUpcoming = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.container_result, "field 'containerResult'");
    target.containerResult = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.container_players, "field 'containerPlayers'");
    target.containerPlayers = (android.widget.GridLayout) view;
    view = finder.findRequiredView(source, R.id.header_upcoming, "field 'headerUpcoming'");
    target.headerUpcoming = view;
    view = finder.findRequiredView(source, R.id.header_result, "field 'headerResults'");
    target.headerResults = view;
    view = finder.findRequiredView(source, R.id.header_players, "field 'headerPlayers'");
    target.headerPlayers = view;
    view = finder.findRequiredView(source, R.id.logo, "field 'ivClubLogo'");
    target.ivClubLogo = (android.widget.ImageView) view;
    // The show-all buttons only get listeners and are kept in no field, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.showall_results, "method 'onClickResults'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onClickResults();
      }
    });
    view = finder.findRequiredView(source, R.id.showall_upcoming, "method 'onClickUpcoming'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onClickUpcoming();
      }
    });
  }

  /**
   * After reset the fragment holds no references to these views; handlers that touch them before
   * the next inject would see null.
   */
  public static void reset(com.elleno.fragment.ClubFragment target) {
    target.banner = null;
    target.scrollView = null;
    target.playlistRecaps = null;
    target.playlistGoals = null;
    target.topMatchBlock = null;
    target.containerUpcoming = null;
    target.containerResult = null;
    target.containerPlayers = null;
    target.headerUpcoming = null;
    target.headerResults = null;
    target.headerPlayers = null;
    target.ivClubLogo = null;
  }
}
