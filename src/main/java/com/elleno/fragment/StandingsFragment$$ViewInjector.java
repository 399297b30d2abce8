/*
 * Binds StandingsFragment's fields to views in source and clears them all in reset. The list, the
 * empty view and the header container are required, so a missing id fails the bind. The two
 * competition name views and the scrolling header use findOptionalView and stay null when a layout
 * lacks them, which is why the fragment null-checks those three before use.
 */
package com.elleno.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.widget.ReportingHorizontalScrollView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StandingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StandingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = (StickyListHeadersListView) view;
    view = finder.findOptionalView(source, R.id.competition);
    target.competitionNameTablet = (TextView) view;
    view = finder.findOptionalView(source, R.id.title);
    target.competitionName = (TextView) view;
    view = finder.findOptionalView(source, R.id.scrolling_header);
    target.scrollingHeader = (ReportingHorizontalScrollView) view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.container_header, "field 'headerContainer'");
    target.headerContainer = view;
  }

  public static void reset(StandingsFragment target) {
    target.list = null;
    target.competitionNameTablet = null;
    target.competitionName = null;
    target.scrollingHeader = null;
    target.empty = null;
    target.headerContainer = null;
  }
}
