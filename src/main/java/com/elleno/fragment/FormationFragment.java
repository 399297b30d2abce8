/*
 * Shows one team's lineup for a match. getInstance packs the side, match id and formation code
 * into the arguments, and onCreate reads them back. onCreateView queries the lineup tables, draws
 * the starters on the pitch view when the formation is complete or as a text list otherwise, and
 * fills the bench grid with substitutes. On layouts with team logos, only the shown team's logo
 * and close button are visible, and a close tap posts a CloseDetails event on the app bus.
 */
package com.elleno.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.elleno.App;
import com.elleno.R;
import com.elleno.helper.CoachmarksHelper;
import com.elleno.model.Lineup;
import com.elleno.model.Player;
import com.elleno.model.TeamFormation;
import com.elleno.view.MatchFieldView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nl.fenralix.tagmanager.TagHelper;

public class FormationFragment extends BaseFragment {
    @InjectView(R.id.lineup_field)
    MatchFieldView field;
    @InjectView(R.id.lineup_field_list)
    LinearLayout player_list;
    @InjectView(R.id.lineup_bench)
    TableLayout bench;
    @Optional @InjectView(R.id.btn_close_details_away)
    View closeAway;
    @Optional @InjectView(R.id.logo_away) View logoAway;
    @Optional @InjectView(R.id.btn_close_details_home) View closeHome;
    @Optional @InjectView(R.id.logo_home) View logoHome;

    /**
     * Built only when the layout has the optional logo views. When they stay null, the visibility
     * toggling is skipped.
     */
    List<View> awayViews;
    List<View> homeViews;

    private long matchId;
    private boolean isHome;
    private String formationCode;
    private Lineup[] lineup;

    /**
     * Use this factory, because onCreate reads every value from the arguments and fails on a
     * fragment created without them.
     */
    public static FormationFragment getInstance(boolean home, long fixtureId, String formationCode) {
        FormationFragment f = new FormationFragment();

        Bundle args = new Bundle();
        args.putBoolean("isHome", home);
        args.putLong("match_id", fixtureId);
        args.putString("formation", formationCode);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isHome = getArguments().getBoolean("isHome");
        matchId = getArguments().getLong("match_id");
        // A null or missing formation code becomes an empty string.
        formationCode = getArguments().getString("formation", "");
        // Viewing a lineup turns off the lineup coachmark.
        CoachmarksHelper.setCoachmarkEnabled("lineup", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.formation_fragment, container, false);
        ButterKnife.inject(this, v);

        if (logoAway != null) {
            awayViews = new ArrayList<View>();
            awayViews.add(logoAway);
            awayViews.add(closeAway);

            homeViews = new ArrayList<View>();
            homeViews.add(logoHome);
            homeViews.add(closeHome);
        }

        if (awayViews != null) {
            // When the home side is shown, the away logo and close button are hidden and the home
            // ones are shown; for the away side it is the reverse.
            ButterKnife.apply(isHome ? awayViews : homeViews, new ButterKnife.Setter<View, Integer>() {
                @Override
                public void set(View view, Integer value, int index) {
                    view.setVisibility(value);
                }
            }, View.GONE);
            ButterKnife.apply(isHome ? homeViews : awayViews, new ButterKnife.Setter<View, Integer>() {
                @Override
                public void set(View view, Integer value, int index) {
                    view.setVisibility(value);
                }
            }, View.VISIBLE);
        }

        // This first fetch leaves out starters whose formation place is -1, so only players with a
        // pitch slot feed the formation.
        this.lineup = getPlayers(false);
        TeamFormation formation;

        if (this.lineup == null) {
            formation = new TeamFormation();
        } else {
            formation = new TeamFormation(this.lineup, formationCode);
        }
        field.setFormation(formation);

        // With no lineup, or with a complete formation, the pitch view is left as it is. Otherwise
        // every starter, including those without a place, is listed as text.
        if (lineup == null || formation.isFormationComplete()) {
        } else {
            Lineup[] list = getPlayers(true);
            // An empty list hides the text list and keeps the pitch. A non-empty list replaces the
            // pitch.
            if (list.length == 0) {
                player_list.setVisibility(LinearLayout.GONE);
            } else {
                player_list.setVisibility(LinearLayout.VISIBLE);
                field.setVisibility(LinearLayout.GONE);
            }

            int position = 0;
            int color = 1;
            if (list != null) {
                for(Lineup l: list) {
                    if (l.isSub()) continue;

                    View row = inflater.inflate(R.layout.listitem_lineup, player_list, false);
                    ((TextView)row.findViewById(R.id.tvPlayerName)).setText(l.getPlayer().getFieldName());
                    ((TextView)row.findViewById(R.id.tvPlayerNumber)).setText(String.valueOf(l.getPlayer().getShirt_number() <= 0 ? "" : l.getPlayer().getShirt_number()));
                    // A position label appears only when a row's position differs from the
                    // previous row's and is not -1, so it acts as a group header. For example,
                    // positions 1, 2, 2, 3 label the first, second and fourth rows.
                    if (l.getFormattedPosition() == position || l.getFormattedPosition() == -1) {
                        // Nothing here
                    } else {
                        TextView positionLabel = (TextView)row.findViewById(R.id.tvPlayerType);
                        TagHelper.setText(positionLabel, l.getFormattedPosition());
                    }
                    position = l.getFormattedPosition();
                    player_list.addView(row);
                    // color alternates 1, 0, 1 and so on, so the first, third and fifth rows get
                    // blue_dark and the others are transparent.
                    row.setBackgroundColor(getResources().getColor(color>0 ? R.color.blue_dark : android.R.color.transparent));
                    color = color>0 ? 0 : 1;
                }
            }
        }

        populateBench();

        return v;
    }


    /**
     * Lays out substitutes four per row. The inner loop advances rowIndex after each of the first
     * three cells and the outer loop after the fourth, so rowIndex walks the reserves array. With
     * 5 reserves, row one holds indices 0 to 3, and row two holds index 4 followed by three empty
     * cells.
     */
    private void populateBench() {
        bench.removeAllViews();

        Lineup[] reserves = getSubs();

        // With no substitutes, the bench shows the empty_reserves layout instead.
        if (reserves == null || reserves.length == 0) {
            LayoutInflater.from(getActivity()).inflate(R.layout.empty_reserves, this.bench, true);
        } else {
            // A weight of 1 on every cell splits each row into four equal columns.
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            params.weight = 1.0f;

            for (int rowIndex = 0; rowIndex < reserves.length; rowIndex++) {
                TableRow row = new TableRow(getActivity());
                for (int cellIndex = 0; cellIndex < 4; cellIndex++) {
                    View cell = View.inflate(getActivity(), R.layout.match_lineup_cell, null);
                    cell.setLayoutParams(params);
                    if (rowIndex < reserves.length) {
                        Player player = reserves[rowIndex].getPlayer();
                        ((TextView)ButterKnife.findById(cell, R.id.lineup_player_number)).setText(String.valueOf(player.getShirt_number() <= 0 ? "-" : player.getShirt_number()));
                        ((TextView)ButterKnife.findById(cell, R.id.lineup_player_name)).setText(player.getFieldName());
                    }
                    row.addView(cell);
                    if (cellIndex != 3) {
                        rowIndex++;
                    }
                }

                bench.addView(row);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound views so the fragment keeps no references to the destroyed layout.
        ButterKnife.reset(this);
    }


    /**
     * Both close buttons post the same event. It carries the side this fragment shows, not which
     * button was tapped.
     */
    @OnClick({R.id.btn_close_details_away, R.id.btn_close_details_home})
    @Optional public void onCloseClicked(View view) {
        App.getBus().post(new CloseDetails(isHome));
    }


    /**
     * Returns this side's non-substitute lineup entries for the match, ordered by the order column
     * and joined with Player, which is ordered by shirt number. includeStiffs true keeps entries
     * whose formation_place is -1, and false drops them.
     */
    private Lineup[] getPlayers(boolean includeStiffs) {
        PreparedQuery<Lineup> lineupQuery = null;
        try {
            QueryBuilder<Player, Integer> playerQb = App.getPlayerDao().queryBuilder().orderBy("shirt_number", true);

            QueryBuilder<Lineup, Integer> qb = App.getLineupDao().queryBuilder();
            Where<Lineup, Integer> where = qb.orderBy("order", true).join(playerQb).where();

            where
                .eq("team", isHome ? "home" : "away")
                .and()
                .eq("fixture_id", matchId)
                .and()
                .eq("sub", false);
            if (!includeStiffs) {
                where.and().not().eq("formation_place", -1);
            }
            lineupQuery = qb.prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        List<Lineup> lineup = App.getLineupDao().query(lineupQuery);
        return (lineup == null) ? null : lineup.toArray(new Lineup[lineup.size()]);
    }


    /**
     * Uses the same join and team and match filters as getPlayers, but selects substitutes and
     * sets no ordering on the lineup builder itself.
     */
    private Lineup[] getSubs() {
        PreparedQuery<Lineup> lineupQuery = null;
        try {
            QueryBuilder<Player, Integer> playerQb = App.getPlayerDao().queryBuilder().orderBy("shirt_number", true);

            QueryBuilder<Lineup, Integer> qb = App.getLineupDao().queryBuilder();
            Where<Lineup, Integer> where = qb.join(playerQb).where();

            lineupQuery = where
                    .eq("team", isHome ? "home" : "away")
                    .and()
                    .eq("fixture_id", matchId)
                    .and()
                    .eq("sub", true)
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        List<Lineup> lineup = App.getLineupDao().query(lineupQuery);
        return (lineup == null) ? null : lineup.toArray(new Lineup[lineup.size()]);
    }


    /**
     * Bus event posted by onCloseClicked. isHome is the side shown by the fragment that posted it.
     */
    public static final class CloseDetails {
        private boolean isHome;

        public CloseDetails(boolean isHome) {
            this.isHome = isHome;
        }

        public boolean isHome() {
            return isHome;
        }
    }
}
