/*
 * Feeds a RecyclerView one MatchBlock row per Fixture. setMatches stores the list and refreshes
 * the view, onCreateViewHolder inflates a row whose holder binds its MatchBlock, and
 * onBindViewHolder hands the fixture at each position to that block.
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

public class LeagueMatchesRecycleAdapter extends RecyclerView.Adapter<LeagueMatchesRecycleAdapter.ViewHolder> {

	private Context mCtx;
	public final static String TAG = "LeagueMatchesRecycleAdapter";
	private List<Fixture> matches;

	public LeagueMatchesRecycleAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
		View v = LayoutInflater.from(mCtx).inflate(R.layout.watchcenter_match, parent, false);
		ViewHolder holder = new ViewHolder(v);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		viewHolder.matchBlock.setMatch(matches.get(position));
	}

	@Override
	public long getItemId(int position) {
		return matches != null ? matches.size() : super.getItemId(position);
	}

	@Override
	public int getItemCount() {
		// A null list, the state before setMatches, counts as empty, so no rows are bound until
		// then.
		return (matches != null) ? matches.size() : 0;
	}

	public void setMatches(List<Fixture> items) {
		matches = items;
		notifyDataSetChanged();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.matchblock)
		MatchBlock matchBlock;

		public ViewHolder(View itemView) {
			// The view lookup runs once per holder here, so onBindViewHolder only has to set data
			// on the MatchBlock that was already found.
			super(itemView);
			ButterKnife.inject(this, itemView);
		}
	}

}
