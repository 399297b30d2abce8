/*
 * Binds the four view fields of LeagueRecycleAdapter.ViewHolder to views found by resource id in a
 * source, and clears them again in reset.
 */
package com.elleno.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class LeagueRecycleAdapter$ViewHolder$$ViewInjector {
    /**
     * Each lookup uses ButterKnife's findRequiredView, which fails when the id is absent and uses
     * the quoted field name in its error text. Each result is then cast to the field's declared
     * type.
     */
    public static void inject(ButterKnife.Finder finder, final LeagueRecycleAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.watchcenter_rounds, "field 'rounds'");
        target.rounds = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.watchcenter_rounds_container, "field 'roundsContainer'");
        // No cast is needed here because roundsContainer is declared as a plain View.
        target.roundsContainer = view;
        view = finder.findRequiredView(source, R.id.recycler_rounds, "field 'recyclerMatches'");
        target.recyclerMatches = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.competition_name, "field 'competitionName'");
        target.competitionName = (TextView) view;
    }

    /**
     * Nulling all four fields drops the holder's references to the inflated views.
     */
    public static void reset(LeagueRecycleAdapter.ViewHolder target) {
        target.rounds = null;
        target.roundsContainer = null;
        target.recyclerMatches = null;
        target.competitionName = null;
    }
}
