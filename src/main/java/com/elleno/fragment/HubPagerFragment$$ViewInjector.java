/*
 * Binds the views of an inflated hub layout to the fields of a HubPagerFragment, routes their
 * click and item-click events to its methods, and later clears those fields. inject looks up each
 * view by resource id through the Finder, casts it to the field's declared type and stores it. For
 * the competitions list and the three buttons it also attaches anonymous listeners that forward
 * their arguments to the matching fragment method. reset sets the thirteen view fields back to
 * null but leaves the listeners on the views, so it only drops the fragment's references.
 */
package com.elleno.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class HubPagerFragment$$ViewInjector {
  /**
   * Every lookup is a required one, and its description string names every field and method tied
   * to that id, so a missing view can be traced to the binding that needed it; the fragment calls
   * this right after inflating, before any field is read.
   */
  public static void inject(ButterKnife.Finder finder, final HubPagerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drop_info, "field 'dropInfoContainer'");
    target.dropInfoContainer = view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (com.elleno.widget.NGSNViewPager) view;
    // The list id carries three bindings at once: the field, a short-click listener and a
    // long-click listener, all set on the same view object.
    view = finder.findRequiredView(source, R.id.competitions_list, "field 'competitionsList', method 'onItemClick', and method 'onItemLongClick'");
    target.competitionsList = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    ((android.widget.AdapterView<?>) view).setOnItemLongClickListener(
      new android.widget.AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          return target.onItemLongClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.bin, "field 'competitionRemover'");
    target.competitionRemover = view;
    view = finder.findRequiredView(source, R.id.competition_frame, "field 'singleCompetitionFrame'");
    target.singleCompetitionFrame = view;
    view = finder.findRequiredView(source, R.id.single_competition_actionbar_title, "field 'actionBarTitle'");
    target.actionBarTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.arrange_area, "field 'arrangeArea'");
    target.arrangeArea = view;
    view = finder.findRequiredView(source, R.id.arrange_area_next, "field 'arrangeAreaNext'");
    target.arrangeAreaNext = view;
    view = finder.findRequiredView(source, R.id.arrange_area_prev, "field 'arrangeAreaPrev'");
    target.arrangeAreaPrev = view;
    view = finder.findRequiredView(source, R.id.competitions_thumbs_container, "field 'competitionsThumbsContainer'");
    target.competitionsThumbsContainer = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.competitions_thumbs_hsv, "field 'competitionsThumbsHsv'");
    target.competitionsThumbsHsv = (com.elleno.widget.InterceptableHorizontalScrollView) view;
    // The arrange button is both stored and wired, so edit mode can be entered from it while the
    // fragment also toggles its enabled state.
    view = finder.findRequiredView(source, R.id.btn_edit_mode, "field 'btnArrange' and method 'enterEditMode'");
    target.btnArrange = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.enterEditMode(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cast, "field 'castButton'");
    target.castButton = (android.support.v7.app.MediaRouteButton) view;
    // The back, match-center and search buttons are bound only to methods and get no field, which
    // is why reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBackButtonClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // onBackButtonClicked takes no view, so the clicked view p0 is dropped here, while
          // onSearchClicked below receives it.
          target.onBackButtonClicked(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_matchcenter, "method 'onMatchcenterClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onMatchcenterClick(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onSearchClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSearchClicked(p0
          );
        }
      });
  }

  /**
   * Must run only after the fragment stops touching its views; any later access to these fields
   * finds null.
   */
  public static void reset(HubPagerFragment target) {
    target.dropInfoContainer = null;
    target.pager = null;
    target.competitionsList = null;
    target.competitionRemover = null;
    target.singleCompetitionFrame = null;
    target.actionBarTitle = null;
    target.arrangeArea = null;
    target.arrangeAreaNext = null;
    target.arrangeAreaPrev = null;
    target.competitionsThumbsContainer = null;
    target.competitionsThumbsHsv = null;
    target.btnArrange = null;
    target.castButton = null;
  }
}
