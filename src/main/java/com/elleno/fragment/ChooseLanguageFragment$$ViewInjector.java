/*
 * Binds the language chooser's views. vBackground gets a click listener that calls onClose,
 * languages is cast to a LinearLayout, and reset clears both fields.
 */
package com.elleno.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class ChooseLanguageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.fragment.ChooseLanguageFragment target, Object source) {
    View view;
    // findRequiredView throws, using this description, when the ID is absent from source.
    view = finder.findRequiredView(source, R.id.vBackground, "field 'vBackground' and method 'onClose'");
    target.vBackground = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onClose();
      }
    });
    target.languages = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.languages, "field 'languages'");
  }

  public static void reset(com.elleno.fragment.ChooseLanguageFragment target) {
    target.vBackground = null;
    target.languages = null;
  }
}
