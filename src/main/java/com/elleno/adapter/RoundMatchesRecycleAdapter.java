/*
 * Shows a list of Fixture objects in a RecyclerView, where each row is a match block layout whose
 * MatchBlock view renders the whole match. setMatches replaces the list and refreshes all rows.
 * The item count is 0 until a list is set, so binding runs only once one exists.
 */
package com.elleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elleno.R;
import com.elleno.model.Fixture;
import com.elleno.view.MatchBlock;

import java.util.List;

public class RoundMatchesRecycleAdapter extends RecyclerView.Adapter<RoundMatchesRecycleAdapter.ViewHolder> {

    private Context mCtx;
    private List<Fixture> matches;

    public RoundMatchesRecycleAdapter(Context ctx) {
        mCtx = ctx;
    }

    @Override
    public RoundMatchesRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the parent but not attached, because RecyclerView attaches rows itself.
        View v = LayoutInflater.from(mCtx).inflate(R.layout.matchblock_result, parent, false);
        ViewHolder holder = new ViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {
        // pos is always below getItemCount, so matches is non-null here.
        Fixture m = matches.get(pos);
        viewHolder.m.setMatch(m);
    }

    @Override
    public int getItemCount() {
        if (matches != null)
            return matches.size();
        return 0;
    }

    public void setMatches(List<Fixture> items) {
        matches = items;
        // The list must not be null. Its size may differ from the previous list's.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.matchblock)
        MatchBlock m;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
