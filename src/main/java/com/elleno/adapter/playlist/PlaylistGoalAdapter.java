/*
 * Renders goal clips in the playlist: each row shows the scorer with minute and team, clip length,
 * match date, running score and both club logos. The scoring side is emphasised. onBindViewHolder
 * first lets the base class record the playing holder, then fills the content and switches the
 * selected-state visuals. highlightScorer works out from the goal's team which side scored and
 * colours the scores. Its result also picks which club name to append and which logo to dim
 * through AlphaCallback.
 */
package com.elleno.adapter.playlist;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.elleno.R;
import com.elleno.helper.PicassoHelper;
import com.elleno.model.PlaylistVideo;
import com.elleno.util.DateUtils;
import com.elleno.widget.video.BaseVideoPlayer;

import nl.fenralix.tagmanager.TagHelper;

public class PlaylistGoalAdapter extends PlaylistBaseAdapter {

    /**
     * Its logoA and logoB hide the base fields of the same name, and this adapter reads them
     * through the GoalViewHolder cast.
     */
    public static class GoalViewHolder extends PlaylistBaseAdapter.ViewHolder {

        @InjectView(R.id.playlist_item_logoA) @Optional ImageView logoA;
        @InjectView(R.id.playlist_item_scoreA) @Optional TextView scoreA;
        @InjectView(R.id.playlist_item_time) @Optional TextView time;
        @InjectView(R.id.playlist_item_date) @Optional TextView date;
        @InjectView(R.id.playlist_item_logoB) @Optional ImageView logoB;
        @InjectView(R.id.playlist_item_scoreB) @Optional TextView scoreB;
        @InjectView(R.id.playlist_item_selected) @Optional View selectedHighlight;
        @InjectView(R.id.playlist_item_player) @Optional TextView player;
        @InjectView(R.id.playlist_item_index_selected) @Optional View selectedPlay;
        @InjectView(R.id.playlist_item_index) @Optional TextView videoIndex;

        public GoalViewHolder(View itemView, PlaylistOnItemClickListener listener) {
            super(itemView, listener);
        }
    }

    /**
     * The player is kept for the base progress loop; setListener must be called before rows are
     * created for clicks to be reported.
     */
    public PlaylistGoalAdapter(Context ctx, BaseVideoPlayer videoPlayer) {
        mCtx = ctx;
        mVideoplayer = videoPlayer;
    }

    @Override
    public PlaylistBaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.video_list_item_goal, parent, false);
        return new GoalViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(PlaylistBaseAdapter.ViewHolder viewHolder, int position) {
        // Runs first so the base class can record this holder if it shows the playing video.
        super.onBindViewHolder(viewHolder, position);
        // Reads items directly, so setItems must have supplied a list before binding; the index
        // text numbers rows from 1.
        PlaylistVideo video = items.get(position);
        ((GoalViewHolder) viewHolder).videoIndex.setText(String.valueOf(position + 1));
        boolean playing = video.getId() == getPlayingId();

        boolean isLeftScoring = false;
        // The team must be non-null here because highlightScorer calls equals on it.
        if (video.getGoal_data() != null && video.getGoal_data().getTeam() != null) {
            isLeftScoring = highlightScorer(video, (GoalViewHolder) viewHolder);
            // Builds text such as "<minute> <player name>", and the scoring club's name is
            // appended in parentheses when both clubs are known.
            String playerName = video.getGoal_data().getFormatted_minute() + " " + video.getGoal_data().getPlayer_name();

            if (video.getMatch() != null && video.getMatch().getClub_home() != null && video.getMatch().getClub_away() != null) {
                // add team to player
                String team = isLeftScoring ? video.getMatch().getClub_home().getName() : video.getMatch().getClub_away().getName();
                playerName += " ("+ team +")";
            }

            ((GoalViewHolder) viewHolder).player.setText(playerName);
        } else {
            // Without goal data or a team, the player line shows the tag_unknown string.
            TagHelper.setText(((GoalViewHolder) viewHolder).player, R.string.tag_unknown);
        }
        ((GoalViewHolder) viewHolder).time.setText(video.getFormatted_duration());

        if (video.getMatch() != null) {
            if (video.getMatch().getStarting_time() != null) {
                ((GoalViewHolder) viewHolder).date.setText(DateUtils.format(
                    mCtx.getString(R.string.date_short),
                    video.getMatch().getStarting_time(),
                    video.getMatch().getStarting_time()
                ));
            }
            // A score of -1 shows as an empty string, and any other value, such as 2, shows as
            // "2"; with no goal data both scores are cleared.
            if (video.getGoal_data() != null) {
                ((GoalViewHolder) viewHolder).scoreA.setText(String.valueOf(video.getGoal_data().getCurrent_home_score() == -1
                    ? "" : video.getGoal_data().getCurrent_home_score()));
                ((GoalViewHolder) viewHolder).scoreB.setText(String.valueOf(video.getGoal_data().getCurrent_away_score() == -1
                    ? "" : video.getGoal_data().getCurrent_away_score()));
            } else {
                ((GoalViewHolder) viewHolder).scoreA.setText("");
                ((GoalViewHolder) viewHolder).scoreB.setText("");
            }
            // A missing club shows the placeholder logo. The side that did not
            // score gets alpha 170 of 255. With no goal data, both logos get 255.
            PicassoHelper.getPicasso(mCtx).load(video.getMatch().getClub_home() != null ? video.getMatch().getClub_home().getLogo() : null)
                         .error(R.drawable.placeholder_club).placeholder(R.drawable.placeholder_club)
                         .into(((GoalViewHolder) viewHolder).logoA, new AlphaCallback(((GoalViewHolder) viewHolder).logoA, !isLeftScoring && video.getGoal_data() != null ? 170 : 255, R.drawable.placeholder_club));
            // When goal data exists but has no team, isLeftScoring stays false, so this away logo
            // stays at 255 while the home logo is dimmed to 170.
            PicassoHelper.getPicasso(mCtx).load(video.getMatch().getClub_away() != null ? video.getMatch().getClub_away().getLogo() : null)
                         .error(R.drawable.placeholder_club).placeholder(R.drawable.placeholder_club)
                         .into(((GoalViewHolder) viewHolder).logoB, new AlphaCallback(((GoalViewHolder) viewHolder).logoB, isLeftScoring && video.getGoal_data() != null ? 170 : 255, R.drawable.placeholder_club));
        }

        // matchContainer is a required base view, so it is set whenever injection succeeded and
        // needs no null check.
        viewHolder.matchContainer.setBackgroundResource(selectBackgroundResource(playing));

        // This view is optional in the layout, hence the check.
        if (((GoalViewHolder) viewHolder).selectedHighlight != null) {
            ((GoalViewHolder) viewHolder).selectedHighlight.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
        // INVISIBLE rather than GONE keeps the bars' layout space in rows that are not playing.
        viewHolder.progress.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        viewHolder.buffer.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        ((GoalViewHolder) viewHolder).selectedPlay.setVisibility(playing ? View.VISIBLE : View.GONE);
        ((GoalViewHolder) viewHolder).videoIndex.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns true when the goal's team is "home"; the caller guarantees goal data and team are
     * non-null.
     */
    private boolean highlightScorer(PlaylistVideo video, GoalViewHolder holder) {
        boolean isLeftScoring = video.getGoal_data().getTeam().equals("home");

        // Only the colour and gravity changes depend on this check; the returned side does not.
        if (holder.player.getCompoundDrawables() != null) {
            Resources res = mCtx.getResources();
            if (isLeftScoring) {
                // The scoring side's score is white and the other side's uses
                // text_white_transparent.
                holder.scoreA.setTextColor(res.getColor(android.R.color.white));
                holder.scoreB.setTextColor(res.getColor(R.color.text_white_transparent));
            } else {
                holder.scoreA.setTextColor(res.getColor(R.color.text_white_transparent));
                holder.scoreB.setTextColor(res.getColor(android.R.color.white));
            }
            holder.player.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        return isLeftScoring;
    }

}
