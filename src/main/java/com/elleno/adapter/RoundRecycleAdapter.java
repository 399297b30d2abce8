/*
 * Shows one row per league round, each with a header and a horizontal list of that round's
 * finished or cancelled fixtures read from the fixture DAO. setRounds supplies the rows. Binding a
 * row formats its header, marks the current round, queries its fixtures through prepareRoundQuery
 * and hands them to that row's inner adapter. Each row's horizontal scroll state is kept in two
 * sparse arrays keyed by row position: it is written when an inner list stops scrolling and
 * replayed when that position is bound again, so a recycled row reopens where it was left.
 */
package com.elleno.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.elleno.App;
import com.elleno.R;
import com.elleno.model.Fixture;
import com.elleno.util.Log;
import com.elleno.view.DividerItemDecoration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nl.fenralix.tagmanager.TagHelper;

public class RoundRecycleAdapter extends RecyclerView.Adapter<RoundRecycleAdapter.ViewHolder> {
    private List<RoundInfo> rounds;
    private Context mCtx;
    /**
     * Maps a row position to its first visible inner item index; scrollOffsets holds that item's
     * decorated left edge in pixels under the same key.
     */
    private SparseIntArray scrollPositions = new SparseIntArray();
    private SparseIntArray scrollOffsets = new SparseIntArray();
    private long league_id;
    private int mCurrentRound;

    public static class RoundInfo {
        private final String round;
        private final String game_week;
        private final String round_name;

        public RoundInfo(String round, String game_week, String round_name) {
            this.round = round;
            this.game_week = game_week;
            this.round_name = round_name;
        }

        public String getGame_week() {
            return game_week;
        }

        public String getRound() {
            return round;
        }

        public String getRound_name() {
            return round_name;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.round)
        TextView round;
        @InjectView(R.id.round_extra)
        TextView roundExtra;
        @InjectView(R.id.recycler_matches) @Optional
        RecyclerView matchesRecyler;
        LinearLayoutManager lm;
        RoundMatchesRecycleAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // Each holder owns its inner adapter and horizontal layout manager; the outer adapter
            // later reads lm to save and restore the row's scrolling.
            adapter = new RoundMatchesRecycleAdapter(itemView.getContext());
            lm = new LinearLayoutManager(itemView.getContext());
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            matchesRecyler.setLayoutManager(lm);
            matchesRecyler.setHasFixedSize(true);
            matchesRecyler.setAdapter(adapter);
        }
    }

    public RoundRecycleAdapter(Context context, long league_id, int currentRound) {
        this.mCtx = context;
        this.league_id = league_id;
        mCurrentRound = currentRound;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.results_round, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        holder.matchesRecyler.addItemDecoration(new DividerItemDecoration(mCtx,
                LinearLayoutManager.HORIZONTAL, mCtx.getResources().getDimensionPixelSize(R.dimen.matchblock_result_divider)));
        holder.matchesRecyler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling settles, the first visible item and its left edge, decoration
                // included, are stored under this row's current adapter position for
                // onBindViewHolder to replay.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int offset = holder.lm.getDecoratedLeft(holder.lm.findViewByPosition(holder.lm.findFirstVisibleItemPosition()));
                    scrollPositions.put(holder.getAdapterPosition(), holder.lm.findFirstVisibleItemPosition());
                    scrollOffsets.put(holder.getAdapterPosition(), offset);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // Grouped as (game week set and not "0") or round name null or empty. Week "5" with name
        // "Final" sends "5 Final" to TagHelper under the round-number tag, and week "5" with no
        // name sends "5". Week "0" with name "Playoffs" shows "Playoffs" as plain text.
        if (rounds.get(position).getGame_week() != null && !rounds.get(position).getGame_week().equals("0") || rounds.get(position).getRound_name() == null ||
                rounds.get(position).getRound_name().isEmpty()) {
            if (rounds.get(position).getRound_name() != null) {
                TagHelper.setText(vh.round, R.string.tag_header_round_number, rounds.get(position).getGame_week() + " " + rounds.get(position).getRound_name());
            } else {
                TagHelper.setText(vh.round, R.string.tag_header_round_number, "" + rounds.get(position).getGame_week());
            }
        } else {
            vh.round.setText(rounds.get(position).getRound_name());
        }
        try {
            // Only the round whose numeric value equals mCurrentRound shows the extra label, e.g.
            // round "12" with current round 12; a non-numeric round such as "12a" falls into the
            // catch and hides it.
            vh.roundExtra.setVisibility(Integer.parseInt(rounds.get(position).getRound()) == mCurrentRound ? View.VISIBLE : View.GONE);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            vh.roundExtra.setVisibility(View.GONE);
        }
        // The query runs inside every bind, so each rebind of a row re-reads its round's fixtures.
        vh.adapter.setMatches(((App) mCtx.getApplicationContext()).getFixtureDao().query(prepareRoundQuery(rounds.get(position).getRound())));
        // Positions never saved default to item 0 at offset 0, so a fresh row starts at its left
        // edge.
        vh.lm.scrollToPositionWithOffset(scrollPositions.get(position, 0), scrollOffsets.get(position, 0));
    }

    @Override
    public int getItemCount() {
        return rounds != null ? rounds.size() : 0;
    }

    /**
     * Replaces the whole list and redraws every row; the saved scroll arrays are not cleared and
     * stay keyed by position.
     */
    public void setRounds(ArrayList<RoundInfo> rounds) {
        this.rounds = rounds;
        notifyDataSetChanged();
    }

    /**
     * Builds (state = "result" OR state = "cancelled") AND external_league_id = league_id AND
     * round = round, newest starting_time first, then descending id. If building or preparing
     * throws SQLException, the trace is printed and null is returned.
     */
    private PreparedQuery<Fixture> prepareRoundQuery(String round) {
        PreparedQuery<Fixture> query = null;
        QueryBuilder<Fixture, Integer> qb = ((App) mCtx.getApplicationContext()).getFixtureDao().queryBuilder();
        Where where = qb.where();
        try {
            where.or(where.eq("state", "result"), where.eq("state", "cancelled")).and().eq("external_league_id", league_id).and().eq("round", round);
            Log.i("Statement", "Where statement: " + where.getStatement());
            query = qb.orderBy("starting_time", false).orderBy("id", false).prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }
}
