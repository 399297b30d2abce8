/*
 * Binds the lineup screen's views to FormationFragment. The field view, starter list and bench
 * table must exist, while the two team logos and close buttons are looked up optionally because
 * only some layouts contain them. Both close buttons forward clicks to onCloseClicked. reset nulls
 * every bound field.
 */
package com.elleno.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.view.MatchFieldView;

public class FormationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.fragment.FormationFragment target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.logo_away);
    target.logoAway = view;
    view = finder.findOptionalView(source, R.id.btn_close_details_away);
    target.closeAway = view;
    // Optional lookups return null when the id is absent, so the listener is attached only when
    // the button exists.
    if (view != null) {
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(
            View p0
          ) {
            target.onCloseClicked(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.logo_home);
    target.logoHome = view;
    view = finder.findOptionalView(source, R.id.btn_close_details_home);
    target.closeHome = view;
    if (view != null) {
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(
            View p0
          ) {
            target.onCloseClicked(p0);
          }
        });
    }
    // The casts require these ids to be a MatchFieldView, a LinearLayout and a TableLayout in the
    // layout.
    view = finder.findRequiredView(source, R.id.lineup_field, "field 'field'");
    target.field = (MatchFieldView) view;
    view = finder.findRequiredView(source, R.id.lineup_field_list, "field 'player_list'");
    target.player_list = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.lineup_bench, "field 'bench'");
    target.bench = (TableLayout) view;
  }

  public static void reset(com.elleno.fragment.FormationFragment target) {
    target.logoAway = null;
    target.closeAway = null;
    target.logoHome = null;
    target.closeHome = null;
    target.field = null;
    target.player_list = null;
    target.bench = null;
  }
}
