/*
 * Renders whole-match clips in the playlist: each row shows home and away club names and logos,
 * match date, clip length and its position number. onCreateViewHolder inflates the match layout
 * into a PlaylistMatchViewHolder. onBindViewHolder lets the base class record the playing holder,
 * then fills content and toggles the selected-state views. Logos load at full opacity, without the
 * dimming used for goals.
 */
package com.elleno.adapter.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.elleno.R;
import com.elleno.helper.PicassoHelper;
import com.elleno.model.PlaylistVideo;
import com.elleno.util.DateUtils;
import com.elleno.widget.video.BaseVideoPlayer;

public class PlaylistMatchAdapter extends PlaylistBaseAdapter {

    /**
     * Its matchContainer hides the base field, so code reading matchContainer through the base
     * type gets the base one.
     */
    public static class PlaylistMatchViewHolder extends PlaylistBaseAdapter.ViewHolder {

        @InjectView(R.id.playlist_item_teamA) @Optional TextView teamA;
        @InjectView(R.id.playlist_item_match_container) @Optional View matchContainer;
        @InjectView(R.id.playlist_item_time) @Optional TextView time;
        @InjectView(R.id.playlist_item_date) @Optional TextView date;
        @InjectView(R.id.playlist_item_teamB) @Optional TextView teamB;
        @InjectView(R.id.playlist_item_selected) @Optional View selectedHighlight;
        @InjectView(R.id.playlist_item_index_selected) @Optional View selectedPlay;
        @InjectView(R.id.playlist_item_index) @Optional TextView videoIndex;

        public PlaylistMatchViewHolder(View itemView, PlaylistOnItemClickListener listener) {
            super(itemView, listener);
        }
    }

    public PlaylistMatchAdapter(Context ctx, BaseVideoPlayer videoPlayer) {
        mCtx = ctx;
        mVideoplayer = videoPlayer;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(mCtx).inflate(R.layout.video_list_item_match, parent, false);
        return new PlaylistMatchViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Lets the base class note this holder when it shows the playing video.
        super.onBindViewHolder(viewHolder, position);
        PlaylistVideo video = items.get(position);
        ((PlaylistMatchViewHolder) viewHolder).videoIndex.setText(String.valueOf(position + 1));
        boolean playing = video.getId() == getPlayingId();

        ((PlaylistMatchViewHolder) viewHolder).time.setText(video.getFormatted_duration());
        // Unlike the goal adapter, home and away clubs are read without null checks, so a match
        // here must carry both.
        if (video.getMatch() != null) {
            if (video.getMatch().getStarting_time() != null) {
                ((PlaylistMatchViewHolder) viewHolder).date.setText(DateUtils.format(
                    mCtx.getString(R.string.date_short),
                    video.getMatch().getStarting_time(),
                    video.getMatch().getStarting_time()
                ));
            }
            ((PlaylistMatchViewHolder) viewHolder).teamA.setText(video.getMatch().getClub_home().getName());
            ((PlaylistMatchViewHolder) viewHolder).teamB.setText(video.getMatch().getClub_away().getName());
            // The placeholder shows while loading and again on failure; logoA here is the base
            // field.
            PicassoHelper.getPicasso(mCtx).load(video.getMatch().getClub_home().getLogo())
                         .error(R.drawable.placeholder_club).placeholder(R.drawable.placeholder_club)
                         .into(viewHolder.logoA);
            PicassoHelper.getPicasso(mCtx).load(video.getMatch().getClub_away().getLogo())
                         .error(R.drawable.placeholder_club).placeholder(R.drawable.placeholder_club)
                         .into(viewHolder.logoB);
        }

        // Uses the base matchContainer, which the base injection always sets.
        viewHolder.matchContainer.setBackgroundResource(selectBackgroundResource(playing));
        
        if (((PlaylistMatchViewHolder) viewHolder).selectedHighlight != null) {
            ((PlaylistMatchViewHolder) viewHolder).selectedHighlight.setVisibility(playing ? View.VISIBLE : View.GONE);
        }

        // Progress and buffer become INVISIBLE, not GONE, so rows keep their bar space whether or
        // not they play.
        viewHolder.progress.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        viewHolder.buffer.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        ((PlaylistMatchViewHolder) viewHolder).selectedPlay.setVisibility(playing ? View.VISIBLE : View.GONE);
        ((PlaylistMatchViewHolder) viewHolder).videoIndex.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

}
