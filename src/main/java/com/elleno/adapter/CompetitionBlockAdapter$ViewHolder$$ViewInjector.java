/*
 * Attaches the league_country text view and the league_logo image view found in the source onto
 * the country and logo fields of a CompetitionBlockAdapter.ViewHolder, and sets both fields back
 * to null on reset.
 */
package com.elleno.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class CompetitionBlockAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CompetitionBlockAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.league_country, "field 'country'");
    target.country = (TextView) view;
    view = finder.findRequiredView(source, R.id.league_logo, "field 'logo'");
    target.logo = (ImageView) view;
  }

  public static void reset(CompetitionBlockAdapter.ViewHolder target) {
    target.country = null;
    target.logo = null;
  }
}
