/*
 * Binds the views of MoreFragment's layout to its fields, wires click handlers and clears those
 * fields again. inject looks up each id in source through the finder and casts it to the field's
 * type. For the language, terms and coachmarks views it installs a listener that calls the
 * matching fragment method. reset nulls the four view fields so the fragment no longer holds views
 * from a released layout.
 */
package com.elleno.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.widget.SwitchCompat;

public class MoreFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MoreFragment target, Object source) {
    View view;
    // findRequiredView uses the description string to name this binding in its error when the id
    // is missing from source.
    view = finder.findRequiredView(source, R.id.settings_language, "field 'btLanguage' and method 'onLanguageClicked'");
    target.btLanguage = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onLanguageClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_tos, "field 'btTos' and method 'onTosClicked'");
    target.btTos = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onTosClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_sound, "field 'mSoundSwitch'");
    target.mSoundSwitch = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.settings_sound_container, "field 'soundContainer'");
    target.soundContainer = view;
    // Only a click listener is bound for coachmarks; there is no field, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.settings_coachmarks, "method 'onCoachmarksClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onCoachmarksClicked();
        }
      });
  }

  public static void reset(MoreFragment target) {
    target.btLanguage = null;
    target.btTos = null;
    target.mSoundSwitch = null;
    target.soundContainer = null;
  }
}
