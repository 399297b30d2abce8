/*
 * Builds and displays the rows of a match detail list from one Fixture. setMatch flattens the
 * fixture into an ordered list of Item objects, each pairing a data object with a VIEW_TYPE, then
 * notifies the list. getView maps each type to a layout, inflates it through createView only when
 * no recycled view is given, and hands it to a bind method that reads the ButterKnife holder
 * stored in the view's tag. Revealing a spoiler rebuilds the list through setMatch, and
 * setPlayingId redraws the rows so the playing video is marked.
 */
package com.elleno.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.elleno.App;
import com.elleno.R;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.helper.DaoHelper;
import com.elleno.helper.MatchFactsHelper;
import com.elleno.helper.PicassoHelper;
import com.elleno.model.Fixture;
import com.elleno.model.Highlight;
import com.elleno.model.MatchVideo;
import com.elleno.util.LocaleUtils;
import com.elleno.view.CheckableRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

import nl.fenralix.util.BaseUtils;
import nl.fenralix.widget.CapitalsTextView;

public class MatchDetailAdapter extends BaseAdapter {
    private MatchDetailActivity mParent;
    private Fixture mFixture;
    /**
     * Id of the video whose row shows as checked; it stays -1 until setPlayingId is called.
     */
    private long playingId = -1;

    private ArrayList<Item> items = new ArrayList<>();
    private App app;
    /**
     * Raised by one for each highlight that setMatch adds, and read by bindMatchStartedView, which
     * shows the match line only when it is above zero.
     */
    private int mHighlightCount = 0;
    /**
     * The row at this position gets weight sum 2 on its separator instead of 1; setMatch sets it
     * to 1.
     */
    private int firstMinute2MinuteItemPosition = 0;

    public MatchDetailAdapter(MatchDetailActivity parent, Fixture match) {
		super();
		this.mParent = parent;
        this.mFixture = match;
        // The application context is cast to App, so the activity must run under that application
        // class.
        app = (App) parent.getApplicationContext();
	}

	/**
	 * Rebuilds every row from match. Without a spoiler the order is competition, score, one row
	 * per highlight and start, followed by details and videos; with showSpoiler true, a single
	 * spoiler row takes the place of the competition, score, highlight and start rows. Example: a
	 * match whose state is neither upcoming nor postponed, with two highlights and one video,
	 * gives seven rows: COMPETITION, SCORE, two highlight rows, START, DETAILS, VIDEO. The same
	 * match with showSpoiler gives SPOILER, DETAILS, VIDEO.
	 */
	public void setMatch(Fixture match, boolean showSpoiler) {
        items.clear();
		// A null match leaves the list empty and mFixture unchanged. A match with a null state
		// still gets a score row, because "upcoming".equals(null) is false, but it gets no start
		// row.
		if (match != null) {
            mFixture = match;

            // competition
            if(!showSpoiler)
                items.add(new Item<>(match, VIEW_TYPE.COMPETITION));

			// score
            if (!"upcoming".equals(match.getState()) && !showSpoiler)
				items.add(new Item<>(match, VIEW_TYPE.SCORE));

            firstMinute2MinuteItemPosition = 1;

            if (!showSpoiler) {
                if (match.getHighlights() != null) {

                    // minute-by-minute highlights
                    for (Highlight item : match.getHighlights()) {
                        mHighlightCount++;
                        // Each highlight becomes a GOAL row when its formatted type is GOAL and a
                        // NORMAL row otherwise, which chooses between the video and plain layouts
                        // in getView.
                        items.add(new Item<>(item, item.getFormattedType() == Highlight.TYPE.GOAL ? VIEW_TYPE.GOAL : VIEW_TYPE.NORMAL));
                    }
                }

                // Upcoming and postponed matches get no start row, and the state is tested for
                // null first so equals is never called on null.
                if (match.getState() != null && (!match.getState().equals("upcoming") && !match.getState().equals("postponed")))
                    items.add(new Item<>(match, VIEW_TYPE.START));


            } else {
                items.add(new Item<>(match, VIEW_TYPE.SPOILER));
            }

            // match details
            items.add(new Item<>(match, VIEW_TYPE.DETAILS));

            // The null check is on getVideos, while the rows come from getSortedVideos in the
            // order that method returns.
            if (match.getVideos() != null) {
                for (MatchVideo item : match.getSortedVideos()) {
                    items.add(new Item<>(item, VIEW_TYPE.VIDEO));
                }
            }
		}
		// Reached on every path, including a null match, so the list redraws from whatever items
		// now holds.
		notifyDataSetChanged();
	}

    @Override
	public int getCount() {
		return items.size();
	}


	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so they change whenever setMatch reorders the rows.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The enum ordinal is the view type id the list uses to recycle views, so a row of one
		// type is only handed a recycled view of the same type, and the holder casts in the bind
		// methods line up.
		return getItem(position).getItemViewType().ordinal();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Score, start and details rows are never clickable, and a GOAL row is clickable when its
		// highlight's type is GOAL. All others, including NORMAL, VIDEO, SPOILER and COMPETITION,
		// fall back to BaseAdapter, which enables them.
		boolean enabled = false;
		if (getItemViewType(position) == VIEW_TYPE.DETAILS.ordinal() || getItemViewType(position) == VIEW_TYPE.START.ordinal()) {
			enabled = false;
		} else if (getItemViewType(position) == VIEW_TYPE.GOAL.ordinal()) {
			Item<Highlight> item = (Item<Highlight>) getItem(position);
			enabled = item.getData().getFormattedType() == Highlight.TYPE.GOAL;
		} else if (getItemViewType(position) == VIEW_TYPE.SCORE.ordinal()) {
			enabled = false;
		} else {
			enabled = super.isEnabled(position);
		}
		return enabled;
	}

	@Override
	public int getViewTypeCount() {
		// This must cover every ordinal that getItemViewType returns; using the enum's length
		// keeps the two in step when constants are added.
		return VIEW_TYPE.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = getItem(position);

		View view = convertView;

		// Each case inflates its layout only when no recycled view is passed, then binds it;
		// SHOOTOUT_STARTED inflates match_shootout with no holder and binds nothing.
		switch (item.getItemViewType()) {
		case NORMAL:
			if (view == null) {
				view = createView(R.layout.min2min_list_item, parent,
						new Min2MinViewHolder());
			}
			bindMin2MinView(view, (Highlight) item.getData(), position);
			break;
		case GOAL:
			if (view == null) {
				view = createView(R.layout.min2min_video_list_item, parent,
						new Min2MinViewHolder());
			}
			bindMin2MinView(view, (Highlight) item.getData(), position);
			break;
		case SHOOTOUT_STARTED:
			if (view == null) {
				view = createView(R.layout.match_shootout, parent, null);
			}
			break;
		// SHOOTOUT_SCORED and SHOOTOUT_MISSED share one layout and holder but remain separate view
		// types.
		case SHOOTOUT_SCORED:
		case SHOOTOUT_MISSED:
			if (view == null) {
				view = createView(R.layout.min2min_shootout_item, parent,
						new Min2MinViewHolder());
			}
			bindMin2MinView(view, (Highlight) item.getData(), position);
			break;
		case VIDEO:
			if (view == null) {
				view = createView(R.layout.video_list_item, parent,
						new VideoViewHolder());
			}
			bindVideoView(view, (MatchVideo) item.getData());
			break;
		case SCORE:
			if (view == null) {
				view = createView(R.layout.score_list_item, parent,
						new ScoreViewHolder());
			}
			bindScoreView(view, (Fixture) item.getData());
			break;
            case COMPETITION:
                if (view == null) {
                    // The root of the competition layout is itself the TextView, so it is cast
                    // directly and needs no holder; the league name is looked up again on every
                    // bind.
                    view = createView(R.layout.match_competition_info, parent, null);
                }
                ((TextView)view).setText(DaoHelper.getLeagueName(App.getLeaguesDao(), null, ((Fixture)item.getData()).getLeague_id()));
                break;
			case DETAILS:
				if (view == null) {
					view = createView(R.layout.match_details_list_item, parent,
							new MatchDetailsViewHolder());
				}
                bindMatchDetailsView(view, (Fixture) item.getData());
                break;
			case START:
				if (view == null) {
					view = createView(R.layout.match_started_list_item, parent, new MatchStartedViewHolder());
				}
                bindMatchStartedView(view, (Fixture) item.getData());
                break;
			case SPOILER:
				if (view == null) {
					view = createView(R.layout.spoiler_list_item, parent, new SpoilerViewHolder());
				}
                bindSpoilerView(view, (Fixture) item.getData());
                break;
		}

		return view;
	}

	/**
	 * Inflates res against parent without attaching it, since the list adds the row itself. When a
	 * holder is given, ButterKnife fills its fields from the new view, and the holder is stored
	 * under R.id.view_holder, the tag key every bind method reads back. A null holder leaves that
	 * tag unset.
	 */
	private View createView(int res, ViewGroup parent, Object holder) {
		View view = LayoutInflater.from(parent.getContext()).inflate(res,
				parent, false);
		if (holder != null) {
			ButterKnife.inject(holder, view);
			view.setTag(R.id.view_holder, holder);
		}
		return view;
	}

    /**
     * The side chosen by isHome decides which minute and player labels show. INVISIBLE rather than
     * GONE keeps the hidden side's space, so both columns stay in place. Both sides get the same
     * texts, and only their visibility differs.
     */
    private void bindMin2MinView(View view, Highlight data, int position) {
        // Team "home" (or none, as for kick-off) puts the event on the left side. Any other value puts it on the right.
        boolean home = data.isHome();
        Min2MinViewHolder holder = (Min2MinViewHolder) view.getTag(R.id.view_holder);
        holder.homePlayer.setVisibility(home ? View.VISIBLE : View.INVISIBLE);
        holder.awayPlayer.setVisibility(!home ? View.VISIBLE : View.INVISIBLE);
        holder.homeMinute.setVisibility(!home ? View.INVISIBLE : View.VISIBLE);
        holder.awayMinute.setVisibility(!home ? View.VISIBLE : View.INVISIBLE);
        holder.homeMinute.setText(data.getFormatted_minute());
        holder.awayMinute.setText(data.getFormatted_minute());
        holder.homePlayer.setText(data.getPlayer_name());
        holder.awayPlayer.setText(data.getPlayer_name());

        // A highlight counts as a video when its locales array is non-empty.
        boolean isVideo = !BaseUtils.isEmptyArray(data.getLocales());

        // The goal glow backgrounds are used only when the layout has a play view and the
        // highlight is a video; otherwise the plain glows are used. Passing 0 removes the
        // background on the unused side, which matters when a recycled row switches sides.
        if(holder.play != null && isVideo) { // play icon
            if(holder.playOverlay != null)
                holder.playOverlay.setVisibility(View.VISIBLE);

            holder.homeLayout.setBackgroundResource(home ? R.drawable.min2min_goal_glow : 0);
            holder.awayLayout.setBackgroundResource(!home ? R.drawable.min2min_goal_glow_right : 0);

        } else { // no play icon
            holder.homeLayout.setBackgroundResource(home ? R.drawable.m2m_glow_links : 0);
            holder.awayLayout.setBackgroundResource(home ? 0 : R.drawable.m2m_glow_rechts);
            if(holder.playOverlay != null)
                holder.playOverlay.setVisibility(View.GONE);
        }



        // Maps the highlight type to an icon. SHOOTOUT_SCORED reuses the goal icon, and any type
        // not listed leaves resId at 0.
        int resId = 0;
        switch (data.getFormattedType()) {
            case GOAL:
                resId = R.drawable.ic_goal;
                break;
            case SHOOTOUT_SCORED:
                resId = R.drawable.ic_goal;
                break;
            case RED_CARD:
                resId = R.drawable.ic_rode_kaart;
                break;
            case YELLOW_CARD:
                resId = R.drawable.ic_gele_kaart;
                break;
            case SECOND_YELLOW_CARD:
                resId = R.drawable.ic_geel_rood_kaart;
                break;
            case SUBSTITUTION_EXIT:
                resId = R.drawable.ic_wissel_uit;
                break;
            case SUBSTITUTION_IN:
                resId = R.drawable.ic_wissel_in;
                break;
        }

        // Only layouts that contain an icon view show the icon.
        if(holder.icon != null)
            holder.icon.setImageResource(resId);


        // The play icon appears on the home or away side to match the event, and is gone on both
        // sides when the highlight has no video.
        if (holder.play != null) {
            holder.play.setVisibility(isVideo && home ? View.VISIBLE : View.GONE);
        }
        if (holder.play_away != null) {
            holder.play_away.setVisibility(isVideo && !home ? View.VISIBLE : View.GONE);
        }

        // Example: with firstMinute2MinuteItemPosition at 1, the row at position 1 gets weight sum
        // 2 and every other row gets 1.
        holder.separatorLayout.setWeightSum(position == firstMinute2MinuteItemPosition ? 2 : 1);
    }
	
	/**
	 * The minute label shows for the live and result states; in other states it is hidden but
	 * keeps its space. A score of -1 shows as empty text, so scores of 2 and -1 display "2" and
	 * nothing.
	 */
	public void bindScoreView(View convertView, Fixture data) {
		ScoreViewHolder holder = (ScoreViewHolder) convertView
				.getTag(R.id.view_holder);
        if (data.getMatchState() == Fixture.MatchState.live) {
			holder.minute.setVisibility(View.VISIBLE);
			holder.minute.setText(data.getFormatted_minute());
        } else if (data.getMatchState() == Fixture.MatchState.result) {
			holder.minute.setVisibility(View.VISIBLE);
			holder.minute.setText(data.getFormatted_minute());
		} else {
			holder.minute.setVisibility(View.INVISIBLE);
		}
		holder.scoreHome.setText((data.getScore_home()== -1) ? "" : String.valueOf(data.getScore_home()));
        holder.scoreAway.setText((data.getScore_away()== -1) ? "" : String.valueOf(data.getScore_away()));
	}
	
	/**
	 * Picasso shows placeholder_vidthumb while the thumbnail loads and again if loading fails. The
	 * row is checked when playingId equals the video id, so after setPlayingId redraws the list
	 * only the matching video stays checked.
	 */
	public void bindVideoView(View view, MatchVideo data) {
		VideoViewHolder holder = (VideoViewHolder) view
				.getTag(R.id.view_holder);
		holder.duration.setText(data.getFormatted_duration());

        PicassoHelper.getPicasso(view.getContext())
            .load(data.getThumbnail())
            .error(R.drawable.placeholder_vidthumb)
            .placeholder(R.drawable.placeholder_vidthumb)
            .into(holder.image);

        holder.description.setText(data.getTitle(mParent, mFixture));

        holder.checkable.setChecked(playingId == data.getId());

        // The date_short string is filled with the calendar for both of its arguments and then
        // passed through String.format with the app's default locale. A missing date clears the
        // text, so a recycled row does not keep an old date.
        if(data.getPublication_date() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(data.getPublication_date());
            holder.publicationDate.setText(String.format(LocaleUtils.getDefaultLocale(), view.getContext().getString(R.string.date_short, c, c)));
        } else {
            holder.publicationDate.setText("");
        }
	}
	
	/**
	 * Referee and venue go through emptyFactToUnknown, and both form strings go through
	 * formatForm, each with the activity as context. Club logos load through Picasso, showing
	 * placeholder_club while loading and on error, and only for a club that is set.
	 */
	public void bindMatchDetailsView(View view, Fixture data) {
		MatchDetailsViewHolder holder = (MatchDetailsViewHolder) view.getTag(R.id.view_holder);
		holder.referee.setText(MatchFactsHelper.emptyFactToUnknown(mParent, data
				.getReferee()));
		holder.formHome.setText(MatchFactsHelper.formatForm(mParent, data.getForm_home()));

		holder.stadium.setText(MatchFactsHelper.emptyFactToUnknown(mParent, data
				.getVenue()));
        holder.formAway.setText(MatchFactsHelper.formatForm(mParent, data.getForm_away()));
        if (data.getClub_home() != null) {
            PicassoHelper.getPicasso(view.getContext())
                .load(data.getClub_home().getLogo())
                .error(R.drawable.placeholder_club)
                .placeholder(R.drawable.placeholder_club)
                .into(holder.ivFormHome);
        }
        if (data.getClub_away() != null) {
            PicassoHelper.getPicasso(view.getContext())
                .load(data.getClub_away().getLogo())
                .error(R.drawable.placeholder_club)
                .placeholder(R.drawable.placeholder_club)
                    .into(holder.ivFormAway);
        }
	}

    public void bindMatchStartedView(View view, Fixture data) {
        MatchStartedViewHolder holder = (MatchStartedViewHolder) view.getTag(R.id.view_holder);
        // The calendar from App.getCalander has its time overwritten with the starting time before
        // the time string uses it for all three format arguments.
        Calendar c = App.getCalander();
        c.setTime(data.getStarting_time());
        holder.time.setText(view.getContext().getString(R.string.time, c, c, c));
        // The match line shows only after setMatch has counted at least one highlight.
        holder.line.setVisibility(mHighlightCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Each bind replaces any earlier listener with a new one. On click, the list is first rebuilt
     * without the spoiler from the same fixture, and only then is revealStats called on the
     * activity.
     */
    public void bindSpoilerView(View view, final Fixture data) {
        SpoilerViewHolder holder = (SpoilerViewHolder) view.getTag(R.id.view_holder);
        holder.competition.setText(DaoHelper.getLeagueName(App.getLeaguesDao(), null, data.getLeague_id()));
        holder.bReveal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMatch(data, false);
                mParent.revealStats();
            }
        });
    }

    /**
     * Stores the playing video id and redraws every row so bindVideoView can move the checked
     * state.
     */
    public void setPlayingId(long id) {
        playingId = id;
        notifyDataSetChanged();
    }

    /**
     * Pairs one row's data with its VIEW_TYPE. getView uses the type both to choose the layout and
     * to decide what to cast getData to, so the two must be set together, as setMatch does.
     */
    public static class Item<T> {
		VIEW_TYPE viewType;
		T data;

		VIEW_TYPE getItemViewType() {
			return viewType;
		}

		public T getData() {
			return data;
		}

		public Item(T data, VIEW_TYPE viewType) {
			super();
			this.data = data;
			this.viewType = viewType;
		}

	}

	/**
	 * The ordinals double as the list's view type ids and set getViewTypeCount, so the order of
	 * the constants fixes those ids.
	 */
	public static enum VIEW_TYPE {
		TEAMS, SCORE, GOAL, DETAILS, VIDEO, START, SPOILER, SHOOTOUT_MISSED, SHOOTOUT_SCORED, SHOOTOUT_STARTED, NORMAL, COMPETITION
	}

    static class MatchStartedViewHolder {
        @InjectView(R.id.time)
        CapitalsTextView time;
        @InjectView(R.id.llMatchlineContainer)
        View line;
    }

    static class SpoilerViewHolder {
        @InjectView(R.id.bReveal)
        Button bReveal;


        @InjectView(R.id.tvMessage)
        CapitalsTextView tvMessage;

        @InjectView(R.id.competition)
        TextView competition;
    }

	static class Min2MinViewHolder {
		@InjectView(R.id.play) @Optional ImageView play;
		@InjectView(R.id.play_away) @Optional ImageView play_away;
        @InjectView(R.id.icon) @Optional ImageView icon;
        @InjectView(R.id.icon_overlay) @Optional ImageView playOverlay;
		@InjectView(R.id.home_minute) TextView homeMinute;
		@InjectView(R.id.home_player_name) TextView homePlayer;
		@InjectView(R.id.away_minute) TextView awayMinute;
		@InjectView(R.id.away_player_name) TextView awayPlayer;
		@InjectView(R.id.home_layout) View homeLayout;
		@InjectView(R.id.away_layout) View awayLayout;
        @InjectView(R.id.separator_layout) LinearLayout separatorLayout;
	}

	static class ScoreViewHolder {
		@InjectView(R.id.score_home) TextView scoreHome;
        @InjectView(R.id.score_away) TextView scoreAway;
        @InjectView(R.id.minute) TextView minute;
	}

	public static class VideoViewHolder {
		@InjectView(R.id.image) public ImageView image;
		@InjectView(R.id.duration) public TextView duration;
		@InjectView(R.id.description) public TextView description;
		@InjectView(R.id.checkable) public CheckableRelativeLayout checkable;
        @InjectView(R.id.publication_date) public TextView publicationDate;
	}

	static class MatchDetailsViewHolder {
		@InjectView(R.id.stadium) TextView stadium;
		@InjectView(R.id.referee) TextView referee;
		@InjectView(R.id.form_home) TextView formHome;
		@InjectView(R.id.form_away) TextView formAway;
        @InjectView(R.id.form_icon_home) ImageView ivFormHome;
        @InjectView(R.id.form_icon_away) ImageView ivFormAway;
	}
}
