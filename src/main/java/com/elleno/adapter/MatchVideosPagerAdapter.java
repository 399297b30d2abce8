/*
 * Splits a fixture's videos into pages holding a fixed number each. setItems takes the fixture's
 * sorted videos, and getCount rounds the number of pages up. instantiateItem builds one horizontal
 * LinearLayout per page with one inflated item per slot, and leaves unfilled slots invisible so
 * they still take their share of the page. A tap passes the video to a VODListener, which is the
 * context when the context implements the interface. Because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged, including the one in setPlayingId, rebuilds every
 * page.
 */
package com.elleno.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.helper.PicassoHelper;
import com.elleno.model.BaseVideo;
import com.elleno.model.Fixture;
import com.elleno.model.MatchVideo;
import com.elleno.util.LocaleUtils;

import java.util.Calendar;

public class MatchVideosPagerAdapter extends PagerAdapter {
    private Context ctx;
    private Fixture fixture;
    private MatchVideo[] videos;
    /**
     * Read from resources, so it can differ by configuration.
     */
    private int VIDEOS_PER_PAGE;
    private VODListener listener;
    /**
     * Id of the video whose checkbox is shown checked. It starts at -1.
     */
    private long playingId = -1L;

    public MatchVideosPagerAdapter(Context ctx, Fixture fixture) {
        this.ctx = ctx;
        this.fixture = fixture;
        VIDEOS_PER_PAGE = ctx.getResources().getInteger(R.integer.videos_per_page);
        if (ctx instanceof VODListener) {
            listener = (VODListener) ctx;
        }

    }

    @Override
    public int getCount() {
        // Example: 7 videos at 3 per page gives ceil(2.33) = 3 pages. The count is 0 until
        // setItems supplies videos.
        return fixture == null || videos == null ? 0 : (int) Math.ceil((double) videos.length / VIDEOS_PER_PAGE);
    }

    public void setItems(Fixture fixture) {
        this.fixture = fixture;
        // When the new fixture has no videos, the previous array is cleared.
        if (fixture != null && fixture.getVideos() != null) {
            videos = fixture.getSortedVideos();
        } else {
            videos = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout ll = new LinearLayout(container.getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        // Page p covers slots p*N to p*N+N-1. With N = 3, page 1 covers slots 3 to 5.
        for (int i = position * VIDEOS_PER_PAGE; i < VIDEOS_PER_PAGE + position * VIDEOS_PER_PAGE; i++) {
            View v = LayoutInflater.from(ctx).inflate(R.layout.video_list_item, ll, false);
            if (i < videos.length) {
                final MatchVideo video = videos[i];

                MatchDetailAdapter.VideoViewHolder viewHolder = new MatchDetailAdapter.VideoViewHolder();
                ButterKnife.inject(viewHolder, v);

                if (video.getPublication_date() != null) {
                    final Calendar c = Calendar.getInstance();
                    c.setTime(video.getPublication_date());
                    // The date_short string is formatted with the Calendar passed twice, and the
                    // result is formatted again in the app's default locale.
                    viewHolder.publicationDate.setText(String.format(LocaleUtils.getDefaultLocale(),
                            v.getContext().getString(R.string.date_short, c, c)));
                } else {
                    viewHolder.publicationDate.setText("");
                }
                viewHolder.description.setText(video.getTitle(v.getContext(), fixture));
                viewHolder.duration.setText(video.getFormatted_duration());
                viewHolder.checkable.setChecked(playingId == video.getId());
                PicassoHelper.getPicasso(v.getContext()).load(video.getThumbnail())
                        .error(R.drawable.placeholder_vidthumb)
                        .placeholder(R.drawable.placeholder_vidthumb)
                        .into(viewHolder.image);

                // The video is stored on the view, and the click handler reads it back from the
                // tapped view.
                v.setTag(R.id.tag_video, video);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Playback is asked to start at offset 0.
                            listener.playVod((MatchVideo) view.getTag(R.id.tag_video), 0L);
                        }
                    }
                });
            } else {
                // Unfilled slots stay in the layout but invisible, so the last page keeps the same
                // item widths.
                v.setVisibility(View.INVISIBLE);
            }
            ll.addView(v);
        }
        container.addView(ll);
        return ll;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page layout that instantiateItem returned as the key object.
        container.removeView((View) object);
    }

    public void setPlayingId(long playingId) {
        this.playingId = playingId;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface VODListener {
        void playVod(BaseVideo video, long seekTime);
    }
}
