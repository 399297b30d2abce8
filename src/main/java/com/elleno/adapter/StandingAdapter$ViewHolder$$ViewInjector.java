/*
 * Binds each widget of a standings row to a field of a StandingAdapter.ViewHolder by view ID, and
 * clears those bindings again. inject looks up every ID in source through the Finder and casts the
 * view to the field's declared widget type. Required lookups carry a field description that is
 * reported when the view is missing, while the two scroll lookups are optional and may leave their
 * fields null. reset sets all fifteen fields back to null so the holder drops its references to
 * the row's views.
 */
package com.elleno.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.widget.ReportingHorizontalScrollView;

import nl.fenralix.widget.CapitalsTextView;

public class StandingAdapter$ViewHolder$$ViewInjector
{
  public static void inject(final ButterKnife.Finder finder, final com.elleno.adapter.StandingAdapter.ViewHolder target, Object source)
  {
    View view;
    // grade is stored as a plain View, so the layout may use any widget for it; the casts below
    // instead throw ClassCastException if the layout uses a different widget type.
    view = finder.findRequiredView(source, R.id.grade, "field 'grade'");
    target.grade = view;

    view = finder.findRequiredView(source, R.id.position, "field 'position'");
    target.position = (CapitalsTextView) view;

    view = finder.findRequiredView(source, R.id.club_name, "field 'name'");
    target.name = (CapitalsTextView) view;

    view = finder.findRequiredView(source, R.id.points, "field 'points'");
    target.points = (CapitalsTextView) view;

    view = finder.findRequiredView(source, R.id.won, "field 'won'");
    target.won = (CapitalsTextView) view;

    view = finder.findRequiredView(source, R.id.lost, "field 'lost'");
    target.lost = (CapitalsTextView) view;

    view = finder.findRequiredView(source, R.id.games, "field 'played'");
    target.played = (CapitalsTextView) view;

    view = finder.findRequiredView(source, R.id.draw, "field 'draw'");
    target.draw = (CapitalsTextView) view;

    // label also stays a plain View; StandingAdapter checks instanceof ImageView before setting an
    // arrow image on it.
    view = finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = view;

    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = (ImageView) view;

    // scroll and scroll_container are looked up as optional, so a row layout without them leaves
    // these fields null instead of failing, and the adapter null-checks them when binding.
    view = finder.findOptionalView(source, R.id.scroll);
    target.scrollView = (ReportingHorizontalScrollView) view;

    view = finder.findOptionalView(source, R.id.scroll_container);
    target.scrollContainer = (LinearLayout) view;

    view = finder.findRequiredView(source, R.id.goals_for, "field 'goalsFor'");
    target.goalsFor = (CapitalsTextView) view;

    view = finder.findRequiredView(source, R.id.goals_against, "field 'goalsAgainst'");
    target.goalsAgainst = (CapitalsTextView) view;

    view = finder.findRequiredView(source, R.id.goals_diff, "field 'goalsDiff'");
    target.goalsDiff = (CapitalsTextView) view;
  }

  public static void reset(com.elleno.adapter.StandingAdapter.ViewHolder target)
  {
    target.grade = null;
    target.position = null;
    target.name = null;
    target.points = null;
    target.won = null;
    target.lost = null;
    target.played = null;
    target.draw = null;
    target.label = null;
    target.logo = null;
    target.scrollView = null;
    target.scrollContainer = null;
    target.goalsFor = null;
    target.goalsAgainst = null;
    target.goalsDiff = null;
  }
}
