/*
 * Binds the six match blocks of a `NowOnViewHolder` by id inside the Now On container that
 * `populateView` passes in. Every lookup is required, so a container missing any of the six blocks
 * fails during `inject` with the given field description. `reset` nulls all six fields.
 */
package com.elleno.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.view.MatchBlock;

public class HomeFragment$NowOnViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeFragment.NowOnViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.block_single1, "field 'single1'");
    target.single1 = (MatchBlock) view;
    view = finder.findRequiredView(source, R.id.block_single2, "field 'single2'");
    target.single2 = (MatchBlock) view;
    view = finder.findRequiredView(source, R.id.block_double1_1, "field 'double_1_1'");
    target.double_1_1 = (MatchBlock) view;
    view = finder.findRequiredView(source, R.id.block_double1_2, "field 'double_1_2'");
    target.double_1_2 = (MatchBlock) view;
    view = finder.findRequiredView(source, R.id.block_double2_1, "field 'double_2_1'");
    target.double_2_1 = (MatchBlock) view;
    view = finder.findRequiredView(source, R.id.block_double2_2, "field 'double_2_2'");
    target.double_2_2 = (MatchBlock) view;
  }

  public static void reset(HomeFragment.NowOnViewHolder target) {
    target.single1 = null;
    target.single2 = null;
    target.double_1_1 = null;
    target.double_1_2 = null;
    target.double_2_1 = null;
    target.double_2_2 = null;
  }
}
