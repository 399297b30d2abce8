/*
 * Binds the competition layout's views to CompetitionFragment fields and wires their click
 * listeners, then clears those fields again. inject runs once for each created view. Every lookup
 * is required, so a layout lacking any of these ids fails at bind time rather than later. Click
 * listeners forward to the fragment's handlers. reset only nulls fields and leaves the listeners
 * on views that are being discarded.
 */
package com.elleno.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.view.Top10Playlist;
import com.elleno.widget.ReportingScrollView;

public class CompetitionFragment$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, and the quoted text names the field or method that
   * needed the view. The cast on each assignment must match the layout's element type, or it
   * throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final CompetitionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = (ImageView) view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'scrollView'");
    target.scrollView = (ReportingScrollView) view;
    view = finder.findRequiredView(source, R.id.overlay, "field 'overlay'");
    target.overlay = view;
    // The standings grid is both a field and a click target. It shares onClickStandings with the
    // show-all standings link below, and the clicked view is passed on so the handler can tell the
    // two apart.
    view = finder.findRequiredView(source, R.id.block_standings, "field 'standingsGrid' and method 'onClickStandings'");
    target.standingsGrid = (GridLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickStandings(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.playlist_recaps, "field 'playlistRecaps' and method 'onPlaylistRecapsClick'");
    target.playlistRecaps = (Top10Playlist) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          // The playlist handlers take no argument, so the clicked view is dropped here.
          target.onPlaylistRecapsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.playlist_goals, "field 'playlistGoals' and method 'onPlaylistGoalsClick'");
    target.playlistGoals = (Top10Playlist) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onPlaylistGoalsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.showall_nowon, "field 'showallNowon' and method 'onClickNowon'");
    target.showallNowon = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickNowon();
        }
      });
    view = finder.findRequiredView(source, R.id.header_nowon, "field 'headerNowon'");
    target.headerNowon = view;
    view = finder.findRequiredView(source, R.id.container_nowon, "field 'containerNowon'");
    target.containerNowon = (FrameLayout ) view;
    view = finder.findRequiredView(source, R.id.header_upcoming, "field 'headerUpcoming'");
    target.headerUpcoming = view;
    view = finder.findRequiredView(source, R.id.header_results, "field 'headerResults'");
    target.headerResults = view;
    view = finder.findRequiredView(source, R.id.header_standings, "field 'headerStandings'");
    target.headerStandings = view;
    view = finder.findRequiredView(source, R.id.container_upcoming, "field 'containerUpcoming'");
    target.containerUpcoming = (FrameLayout ) view;
    view = finder.findRequiredView(source, R.id.container_result, "field 'containerResult'");
    target.containerResult = (FrameLayout ) view;
    // The show-all results, standings and upcoming links are bound only for clicks, and no field
    // keeps them.
    view = finder.findRequiredView(source, R.id.showall_results, "method 'onClickResults'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickResults();
        }
      });
    view = finder.findRequiredView(source, R.id.showall_standings, "method 'onClickStandings'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickStandings(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.showall_upcoming, "method 'onClickUpcoming'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickUpcoming();
        }
      });
  }
  /**
   * Nulls exactly the fields inject set. Fragment code that runs after the view is gone, such as a
   * posted runnable, must therefore check them for null.
   */
  public static void reset(CompetitionFragment target) {
    target.banner = null;
    target.scrollView = null;
    target.overlay = null;
    target.standingsGrid = null;
    target.playlistRecaps = null;
    target.playlistGoals = null;
    target.showallNowon = null;
    target.headerNowon = null;
    target.containerNowon = null;
    target.headerUpcoming = null;
    target.headerResults = null;
    target.headerStandings = null;
    target.containerUpcoming = null;
    target.containerResult = null;
  }
}
