/*
 * Binds the drop target view to the fragment's dropArea field and fails if the layout lacks it.
 * reset clears the field again.
 */
package com.elleno.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class DropCompetitionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.elleno.fragment.DropCompetitionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drop_area, "field 'dropArea'");
    target.dropArea = view;
  }

  public static void reset(com.elleno.fragment.DropCompetitionFragment target) {
    target.dropArea = null;
  }
}
