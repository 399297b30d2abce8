/*
 * Binds TOSFragment's two paragraph TextViews from source, both required, and nulls them in reset
 * so the fragment drops its references to released views.
 */
package com.elleno.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class TOSFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TOSFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTOSUpperPart, "field 'tvFirstParagraph'");
    target.tvFirstParagraph = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTOSLowerPart, "field 'tvSecondParagraph'");
    target.tvSecondParagraph = (TextView) view;
  }

  public static void reset(TOSFragment target) {
    target.tvFirstParagraph = null;
    target.tvSecondParagraph = null;
  }
}
