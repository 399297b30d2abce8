/*
 * Lists mixed search results in one RecyclerView, drawing teams as club rows and fixtures as match
 * rows. The item list set through setItems is read by getObject, getItemViewType and
 * onBindViewHolder. The view type taken from an item's class decides both which layout
 * onCreateViewHolder inflates and which cast onBindViewHolder applies. onBindMatchViewHolder fills
 * match rows: it loads both club logos with Picasso and switches the score, day, time and state
 * views by the fixture's match state.
 */
package com.elleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.elleno.App;
import com.elleno.R;
import com.elleno.helper.PicassoHelper;
import com.elleno.model.Fixture;
import com.elleno.model.Team;
import com.elleno.util.DateUtils;

import java.util.Calendar;
import java.util.List;

import nl.fenralix.tagmanager.TagHelper;

public class SearchRecyclerAdapter extends BaseRecyclerAdapter {
    public final static int VIEWTYPE_CLUB = 0;
    public final static int VIEWTYPE_MATCH = 1;
    private Context mContext;
    /**
     * Holds Team and Fixture objects. It is null until setItems, and then getItemCount is zero and
     * getObject returns null.
     */
    private List<Object> mItems;

    public SearchRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a Fixture maps to VIEWTYPE_MATCH; any other object, and a null item, map to
        // VIEWTYPE_CLUB.
        Object item = getObject(position);
        int type = VIEWTYPE_CLUB;
        if (item != null) {
            if (item instanceof Fixture) type = VIEWTYPE_MATCH;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEWTYPE_CLUB ? new ClubViewHolder(LayoutInflater.from(mContext).inflate(R.layout.holder_search_club, parent, false)) : new MatchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.holder_search_match, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The type is recomputed from the same item, so each cast below matches the holder
        // onCreateViewHolder built for it; a null item leaves the recycled holder's views
        // unchanged.
        if (getItemViewType(position) == VIEWTYPE_CLUB) {
            Team club = (Team) mItems.get(position);
            if (club != null) {
                ((ClubViewHolder)holder).tvTitle.setText(club.getName());
                // The club placeholder is shown while the logo loads and also when loading fails.
                PicassoHelper.getPicasso(mContext).load(club.getLogo()).placeholder(R.drawable.placeholder_club).error(R.drawable.placeholder_club).noFade().into(((ClubViewHolder)holder).ivLogo);
            }
        } else {
            Fixture f = (Fixture) mItems.get(position);
            if (f != null) {
                onBindMatchViewHolder(f, (MatchViewHolder) holder);
            }
        }
    }

    @Override
    public Object getObject(int position) {
        return (mItems != null ? mItems.get(position) : null);
    }

    private void onBindMatchViewHolder(Fixture match, MatchViewHolder vh) {
        // Each state branch below sets the visibility of score, day, time and the state label plus
        // the container alpha, so nothing from a previously bound fixture survives recycling.
        vh.matchContainer.setBackgroundResource(match.isMatch_of_the_week() ? R.drawable.listitem_motw_selector : R.drawable.listitem_selector);
        PicassoHelper.getPicasso(mContext).load(match.getClub_home().getLogo()).placeholder(R.drawable.placeholder_club).error(R.drawable.placeholder_club).noFade().into(vh.logoHome);
        PicassoHelper.getPicasso(mContext).load(match.getClub_away().getLogo()).placeholder(R.drawable.placeholder_club).error(R.drawable.placeholder_club).noFade().into(vh.logoAway);
        vh.clubHome.setText(match.getClub_home().getName());
        vh.clubAway.setText(match.getClub_away().getName());
        // The calendar from App is set to the kick-off time and then feeds both the day label and,
        // for upcoming matches, the time string.
        Calendar c = App.getCalander();
        c.setTime(match.getStarting_time());
        vh.day.setText(DateUtils.getDayOrDate(mContext, c, 2, 2));
        vh.liveglow.setVisibility(match.isStreamOnAir() ? View.VISIBLE : View.GONE);
        // In this state the label reads postponed for "postponed", discontinued for "discontinued"
        // and cancelled for any other state. Only "postponed" gets the postponed colour. INVISIBLE
        // keeps the hidden views' space in the layout, and the whole row is drawn at half opacity.
        if (match.getMatchState() == Fixture.MatchState.other) {
            vh.score.setVisibility(View.INVISIBLE);
            vh.day.setVisibility(View.INVISIBLE);
            vh.time.setVisibility(View.INVISIBLE);
            vh.exceptionalState.setVisibility(View.VISIBLE);
            TagHelper.setText(vh.exceptionalState, match.getState().equals("postponed") ? R.string.tag_match_postponed : match.getState().equals("discontinued") ? R.string.tag_match_discontinued : R.string.tag_match_cancelled);
            vh.exceptionalState.setTextColor(mContext.getResources().getColor(match.getState().equals("postponed") ? R.color.state_postponed : R.color.state_cancelled));
            vh.matchContainer.setAlpha(0.5f);
        } else if (match.getMatchState() == Fixture.MatchState.upcoming) {
            vh.score.setVisibility(View.GONE);
            vh.time.setVisibility(View.VISIBLE);
            // The same calendar fills all three format arguments of R.string.time.
            vh.time.setText(mContext.getString(R.string.time, c, c, c));
            vh.day.setVisibility(View.VISIBLE);
            vh.exceptionalState.setVisibility(View.GONE);
            vh.matchContainer.setAlpha(1);
        } else {
            vh.exceptionalState.setVisibility(View.GONE);
            vh.matchContainer.setAlpha(1);
            vh.day.setVisibility(View.VISIBLE);
            vh.score.setVisibility(View.VISIBLE);
            vh.time.setVisibility(View.GONE);
            // If either score is -1 only " - " is shown, e.g. 2 and -1 gives " - " while 2 and 1
            // gives "2 - 1".
            if(match.getScore_home() != -1 && match.getScore_away() != -1)
                vh.score.setText(match.getScore_home() + " - " + match.getScore_away());
            else
                vh.score.setText(" - ");
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Only swaps the list reference; no change notification is sent from here.
     */
    public void setItems(List items) {
        this.mItems = items;
    }

    /**
     * Every field is optional, so binding leaves a field null when holder_search_match lacks that
     * id.
     */
    class MatchViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.logo_home) @Optional
        ImageView logoHome;
        @InjectView(R.id.logo_away) @Optional
        ImageView logoAway;
        @InjectView(R.id.club_home) @Optional
        TextView clubHome;
        @InjectView(R.id.club_away) @Optional
        TextView clubAway;
        @InjectView(R.id.time) @Optional
        TextView time;
        @InjectView(R.id.day) @Optional
        TextView day;
        @InjectView(R.id.score) @Optional
        TextView score;
        @InjectView(R.id.liveglow) @Optional
        View liveglow;
        @InjectView(R.id.block_match) @Optional
        View matchContainer;
        @InjectView(R.id.state) @Optional
        TextView exceptionalState;

        public MatchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Both views are required, so inflating a layout without title or logo fails in inject.
     */
    class ClubViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.title)
        TextView tvTitle;
        @InjectView(R.id.logo)
        ImageView ivLogo;

        public ClubViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
