/*
 * Binds the fragment's optional views by id from a source and clears them again: inject fills the
 * five view fields through the finder, and reset sets each of them back to null.
 */
package com.elleno.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MatchesListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.fragment.MatchesListFragment target, Object source) {
        View view;
        // Every lookup is optional, so an id missing from the inflated layout leaves its field
        // null instead of failing, and the fragment picks its container by which field is
        // non-null.
        view = finder.findOptionalView(source, com.elleno.R.id.recycler);
        target.recyclerView = (RecyclerView) view;
        view = finder.findOptionalView(source, com.elleno.R.id.list);
        target.list = (StickyListHeadersListView) view;
        view = finder.findOptionalView(source, com.elleno.R.id.matches_grid);
        target.gridview = (StickyGridHeadersGridView) view;
        view = finder.findOptionalView(source, com.elleno.R.id.empty);
        target.empty = view;
        view = finder.findOptionalView(source, com.elleno.R.id.loading);
        target.loadingFooter = view;
    }

  /**
   * Undoes inject field by field, covering the same five fields so that no view reference outlives
   * its layout.
   */
  public static void reset(com.elleno.fragment.MatchesListFragment target) {
    target.recyclerView = null;
    target.list = null;
    target.gridview = null;
    target.empty = null;
    target.loadingFooter = null;
  }
}
