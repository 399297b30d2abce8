/*
 * Shows one club's screen: a promotion banner that fades and slides while scrolling, the club logo
 * or its first live match, blocks of upcoming fixtures and results, two playlist tiles and a squad
 * grid. populateView reads all of this from the local Fixture, Team and Player DAOs. It runs once
 * the view exists and again after every network reply. While the fragment is resumed, a Handler
 * repeats the club request every 30 seconds. The club field and the inherited service-state fields
 * carry each reply into the next redraw.
 */
package com.elleno.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.elleno.App;
import com.elleno.C;
import com.elleno.R;
import com.elleno.activity.DetailActivity;
import com.elleno.activity.PlaylistActivity;
import com.elleno.helper.PicassoHelper;
import com.elleno.helper.SoundPoolHelper;
import com.elleno.model.Fixture;
import com.elleno.model.Player;
import com.elleno.model.Team;
import com.elleno.service.callbacks.ClubCallback;
import com.elleno.util.TrackingManager;
import com.elleno.view.MatchBlock;
import com.elleno.view.Top10Playlist;
import com.elleno.widget.ReportingScrollView;

import java.sql.SQLException;
import java.util.List;

import nl.fenralix.anim.VisibleOnStart;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClubFragment extends ClubLeagueBaseFragment implements ReportingScrollView.ScrollListener {
	public static final String TAG = "ClubFragment";

	/**
	 * onCreate reads the ID back from these arguments, so instances must be created through this
	 * method.
	 */
	public static ClubFragment getInstance(long clubId) {
		ClubFragment f = new ClubFragment();
		Bundle args = new Bundle();
		args.putLong("clubId", clubId);
		f.setArguments(args);
		return f;
	}

	@InjectView(R.id.banner) ImageView banner;
	@InjectView(R.id.scroll) ReportingScrollView scrollView;
	@InjectView(R.id.playlist_recaps) Top10Playlist playlistRecaps;
	@InjectView(R.id.playlist_goals) Top10Playlist playlistGoals;
	@InjectView(R.id.match_live) MatchBlock topMatchBlock;
	@InjectView(R.id.container_upcoming) FrameLayout containerUpcoming;
	@InjectView(R.id.container_result) FrameLayout containerResult;
	@InjectView(R.id.container_players) GridLayout containerPlayers;
	@InjectView(R.id.header_upcoming) View headerUpcoming;
	@InjectView(R.id.header_result) View headerResults;
	@InjectView(R.id.header_players) View headerPlayers;
	@InjectView(R.id.logo) ImageView ivClubLogo;

	/**
	 * mScrollPadding is the banner height in pixels, set in onCreateView. mMaxBannerAlpha caps
	 * banner opacity while scrolling and is reset to the default on every populateView.
	 */
	private float mScrollPadding, mCalculatedBannerAlpha = 0.8f, mMaxBannerAlpha = C.DEFAULT_MAX_BANNER_ALPHA;
	/**
	 * True once a promotion image has been requested. Together with the tag_url view tag, it stops
	 * the same image being reloaded on every refresh.
	 */
	private boolean mBannerIsSet = false;

	private long mClubId;
	private Team club;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClubId = getArguments().getLong("clubId");
		// club stays null if the team is not stored yet, and populateView then draws nothing; the
		// success callback re-reads it.
		club = app.getTeamDao().queryForId((int) mClubId);
		if (club != null) {
			TrackingManager.sendView(TrackingManager.TRACKER_ALL, String.format("club/%s",club.getName()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.club_fragment, container, false);
		ButterKnife.inject(this, v);
		scrollView.setScrollListener(this);
		// Must be set before scrolling starts, because onScrollChanged divides by it.
		mScrollPadding = getResources().getDimensionPixelSize(R.dimen.competition_banner_height);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		populateView();
	}

	private Handler serviceHandler = new Handler();
	/**
	 * Self-rescheduling poll: each run sends the club request and queues itself again 30000 ms
	 * later, without waiting for the previous reply.
	 */
	private Runnable autoUpdater = new Runnable() {
		@Override
		public void run() {
			// Passes 7 on large screens and 4 otherwise; replies arrive in callback below.
			app.getSportsService().getClub(mClubId, isLargeScreen ? 7 : 4, callback);
			serviceHandler.postDelayed(this, 30000L);
		}
	};

	@Override
	public void onPause() {
		// Removing the runnable ends the polling chain; without this, requests would keep firing
		// while the fragment is paused.
		serviceHandler.removeCallbacks(autoUpdater);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (detailListener != null && club != null)
			detailListener.setTitle(club.getName());
		// post makes the first refresh run right away on each resume.
		serviceHandler.post(autoUpdater);
	}

	/**
	 * Builds one section's fixture query. "upcoming" selects fixtures that are not on air and are
	 * postponed or upcoming. "result" selects results or cancelled matches. Any other string
	 * selects fixtures that are live, discontinued, or upcoming and already on air. Every branch
	 * also requires the club to be the home or away team. Returns null if building the query
	 * throws.
	 */
	private PreparedQuery<Fixture> prepareQuery(String state) {
		PreparedQuery<Fixture> query = null;
		QueryBuilder<Fixture, Integer> qb = app.getFixtureDao().queryBuilder();
		Where<Fixture, Integer> w = qb.where();
		try {
			if (state.equals("upcoming")) {
				w.and(w.eq("stream_on_air", false), w.or(w.eq("state", "postponed"), w.eq("state", "upcoming")), w.or(w.eq("club_home_id", mClubId), w.eq("club_away_id", mClubId)));
			} else if (state.equals("result")) {
				w.and(w.or(w.eq("state", "result"), w.eq("state", "cancelled")), w.or(w.eq("club_home_id", mClubId), w.eq("club_away_id", mClubId)));
			} else {
				w.and(w.or( w.and( w.eq( "stream_on_air", true ), w.eq( "state", "upcoming" ) ), w.eq( "state", "live" ), w.eq( "state", "discontinued" ) ), w.or(w.eq("club_home_id", mClubId), w.eq("club_away_id", mClubId)));
			}
			// Upcoming and live fixtures sort by earliest start; results sort by latest start. id
			// breaks ties so the order stays stable between refreshes.
			qb.orderBy("starting_time", !state.equals("result")).orderBy("id", true);
			// and() with no arguments joins this clause to the condition above, so is_in_club
			// applies to every branch.
			w.and().eq("is_in_club", true);
			query = qb.prepare();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return query;
	}

	/**
	 * Redraws every section from the database and does nothing while club is null. banner,
	 * containerUpcoming and containerResult are null-checked; the other injected views are used
	 * directly.
	 */
	public void populateView() {
		if (club != null) {
			if (banner != null) {
				if (club.getPromotion() != null && club.getPromotion().getImage() != null) {
					// Loads only when no image has been set yet or the URL differs from the one in
					// the tag; a refresh with the same URL skips Picasso.
					if (!mBannerIsSet || !club.getPromotion().getImage().equals(banner.getTag(R.id.tag_url))) {
						banner.setTag(R.id.tag_url, club.getPromotion().getImage());
						PicassoHelper.getPicasso(getActivity())
								.load(club.getPromotion().getImage()).skipMemoryCache()
								.placeholder(R.drawable.banner_comp).error(R.drawable.banner_comp)
								.into(banner);
						mBannerIsSet = true;
					}
				} else {
					// Without a promotion image the default drawable is shown and the flag is
					// cleared, so a later promotion triggers a load.
					banner.setImageResource(R.drawable.banner_comp);
					mBannerIsSet = false;
				}	
			}

			PicassoHelper.getPicasso(getActivity()).load(club.getLogo()).into(ivClubLogo);
			playlistGoals.setThumb(club.getPlaylistGoalsThumbnail());
			playlistRecaps.setThumb(club.getPlaylistRecapsThumbnail());

			List<Fixture> upcoming = app.getFixtureDao().query(prepareQuery("upcoming"));
			List<Fixture> results = app.getFixtureDao().query(prepareQuery("result"));
			List<Fixture> live = app.getFixtureDao().query(prepareQuery("live"));

			mMaxBannerAlpha = C.DEFAULT_MAX_BANNER_ALPHA;
			// The first live fixture, if any, replaces the club logo; with none, the match block
			// is hidden and the logo comes back.
			if (live.size() == 0) {
				topMatchBlock.setVisibility(View.GONE);
				ivClubLogo.setVisibility(View.VISIBLE);
			} else {
				ivClubLogo.setVisibility(View.GONE);
				topMatchBlock.setMatch(live.get(0), app.getFixtureExtraDao());
				topMatchBlock.animate().alpha(1).setDuration(500).setListener(new VisibleOnStart(topMatchBlock)).start();
			}

			if (containerUpcoming != null) {
				// Large layouts have six fixed upcoming slots tagged match1 to match6. With 2
				// fixtures, match1 and match2 are filled and the other four are set to EMPTY.
				if (isLargeScreen) {
					if (upcoming.size() == 0) {
						setContainerVisibility(ViewBlock.Upcoming, View.GONE);
					} else {
						setContainerVisibility(ViewBlock.Upcoming, View.VISIBLE);
						containerUpcoming.findViewById(R.id.matches).setVisibility(View.VISIBLE);
						containerUpcoming.findViewById(R.id.empty_text).setVisibility(View.GONE);
						for (int i = 0; i < 6; i++) {
							MatchBlock matchblock = (MatchBlock) containerUpcoming.findViewWithTag("match" + (i + 1));
							if (matchblock != null) {
								if (i < upcoming.size()) {
									matchblock.setStatus(MatchBlock.Status.UPCOMING, true);
									matchblock.setMatch(upcoming.get(i));
								} else {
									matchblock.setStatus(MatchBlock.Status.EMPTY, true);
								}
							}
						}
					}
				} else {
					if (upcoming.size() == 0) {
						setContainerVisibility(ViewBlock.Upcoming, View.GONE);
					} else {
						setContainerVisibility(ViewBlock.Upcoming, View.VISIBLE);
						// Small layouts choose a one-, two- or three-slot block from the count.
						// For 5 fixtures the triple block is used and only the first three are
						// shown.
						if (upcoming.size() >= 3) {
							inflateLayoutIfNeeded(containerUpcoming, "upcoming", R.layout.block_triple, upcomingState, InflatedMatchState.threeMatches);
						} else if (upcoming.size() == 2) {
							inflateLayoutIfNeeded(containerUpcoming, "upcoming", R.layout.block_double, upcomingState, InflatedMatchState.doubleMatch);
						} else if (upcoming.size() == 1) {
							inflateLayoutIfNeeded(containerUpcoming, "upcoming", R.layout.block_single, upcomingState, InflatedMatchState.oneMatch);
						}
						for (int i = 0; i < Math.min(upcoming.size(), 3); i++) {
							MatchBlock matchblock = (MatchBlock) upcomingMatches.findViewWithTag("match" + (i + 1));
							if (matchblock != null) {
								matchblock.setVisibility(View.VISIBLE);
								matchblock.setStatus(MatchBlock.Status.UPCOMING, true);
								matchblock.setMatch(upcoming.get(i));
							}
						}
					}
				}
			}

			if (containerResult != null) {
				if (isLargeScreen) {
					if (results.size() == 0) {
						setContainerVisibility(ViewBlock.Results, View.GONE);
					} else {
						setContainerVisibility(ViewBlock.Results, View.VISIBLE);
						containerResult.findViewById(R.id.matches).setVisibility(View.VISIBLE);
						containerResult.findViewById(R.id.empty_text).setVisibility(View.GONE);
						// Large layouts show three result slots; unused slots get EMPTY_RESULT.
						for (int i = 0; i < 3; i++) {
							MatchBlock matchblock = (MatchBlock) containerResult.findViewWithTag("match" + (i + 1));
							if (matchblock != null) {
								if (i < results.size()) {
									matchblock.setStatus(MatchBlock.Status.RESULT, true);
									matchblock.setMatch(results.get(i));
								} else {
									matchblock.setStatus(MatchBlock.Status.EMPTY_RESULT, true);
								}
							}
						}
					}
				} else {
					if (results.size() == 0) {
						setContainerVisibility(ViewBlock.Results, View.GONE);
						// The empty placeholder is rebuilt only if a match block was inflated
						// before or no empty_text view exists. Otherwise the existing text view
						// just gets a new message.
						if (resultState != InflatedMatchState.none || containerResult.findViewById(R.id.empty_text) == null)  {
							containerResult.removeAllViews();
							TextView empty = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.empty_competition_matches, containerResult, false);
							resultState = InflatedMatchState.none;
							containerResult.addView(empty);
							setEmptyMessage(empty, R.string.tag_loading_matches, R.string.tag_empty_matches);
						} else {
							setEmptyMessage((TextView) containerResult.findViewById(R.id.empty_text), R.string.tag_loading_matches, R.string.tag_empty_matches);
						}
					} else {
						setContainerVisibility(ViewBlock.Results, View.VISIBLE);
						// Four or more results use the four-slot block; the chain below matches
						// only counts of three or fewer, so it leaves that choice in place.
						if (results.size() >= 4)
							inflateLayoutIfNeeded(containerResult, "result", R.layout.block_quatro, resultState, InflatedMatchState.moreMatches);
						if (results.size() == 3) {
							inflateLayoutIfNeeded(containerResult, "result", R.layout.block_triple, resultState, InflatedMatchState.threeMatches);
						} else if (results.size() == 2) {
							inflateLayoutIfNeeded(containerResult, "result", R.layout.block_double, resultState, InflatedMatchState.doubleMatch);
						} else if (results.size() == 1) {
							inflateLayoutIfNeeded(containerResult, "result", R.layout.block_single, resultState, InflatedMatchState.oneMatch);
						}
						for (int i = 0; i < Math.min(results.size(), 4); i++) {
							MatchBlock matchblock = (MatchBlock) resultMatches.findViewWithTag("match" + (i + 1));
							if (matchblock != null) {
								matchblock.setVisibility(View.VISIBLE);
								matchblock.setStatus(MatchBlock.Status.RESULT, true);
								matchblock.setMatch(results.get(i));
							}
						}
					}
				}
			}

			List<Player> players = null;
			try {
				// Maps shirt number 0 to 9999 so it sorts after every real number, then sorts by
				// id. For example, numbers 7, 0, 3 come out as 3, 7, 0.
				players = app.getPlayerDao().queryRaw("SELECT * FROM player WHERE team_id IS " + mClubId + " ORDER BY CASE shirt_number WHEN 0 THEN 9999 ELSE shirt_number END, id", app.getPlayerDao().getRawRowMapper()).getResults();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// Clears the old player views first so repeated refreshes don't append duplicates.
			containerPlayers.removeAllViews();
			if (players != null && players.size() > 0) {
				setContainerVisibility(ViewBlock.Players, View.VISIBLE);
				final List<Player> finalPlayers = players;
				// Posted so the grid has been laid out; getMeasuredWidth can be 0 before the first
				// layout pass.
				containerPlayers.post(new Runnable() {
					@Override
					public void run() {
						// Rounds players divided by columns to the nearest integer: 8 players in 3
						// columns gives 2.67 + 0.5, truncated to 3.
						containerPlayers.setRowCount((int) ((float) finalPlayers.size() / containerPlayers.getColumnCount() + 0.5f));
						// Each cell gets an equal share of the width, so 900 px over 3 columns
						// gives 300 px per player.
						int width = containerPlayers.getMeasuredWidth() / containerPlayers.getColumnCount();
						for (Player player : finalPlayers) {
							// One row view per player; a shirt number of 0 or less is shown as
							// "-".
							View v = LayoutInflater.from(getActivity()).inflate(R.layout.club_item_player, containerPlayers, false);
							v.getLayoutParams().width = width;
							((TextView) v.findViewById(R.id.player_number)).setText(player.getShirt_number() <= 0 ? "-" : String.valueOf(player.getShirt_number()));
							((TextView) v.findViewById(R.id.player_name)).setText(player.getFieldName());
							containerPlayers.addView(v);
						}
					}
				});
			} else {
				setContainerVisibility(ViewBlock.Players, View.GONE);
			}
		}
	}
	
	/**
	 * Both paths skip the redraw when getView() is null, meaning the fragment currently has no
	 * view.
	 */
	private Callback<Team> callback = new ClubCallback() {
		@Override
		public void success(Team team, Response response) {
			super.success(team, response);
			mNetworkUnavailable = false;
			if (getView() != null) {
				mErrorExtra = "";
				state = SERVICE_STATE.Finished;
				// Re-reads the team from the DAO so populateView draws the newest stored data.
				club = app.getTeamDao().queryForId((int) mClubId);
				populateView();
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			// Set even without a view, so the flag is current when a view exists again.
			mNetworkUnavailable = retrofitError.isNetworkError();
			if (getView() != null) {
				// With an HTTP response, the status and reason are formatted into mErrorExtra; a
				// network failure has no response and clears it.
				if (retrofitError.getResponse() != null)
					mErrorExtra = getString(R.string.formatted_error, retrofitError.getResponse().getStatus(), retrofitError.getResponse().getReason());
				else mErrorExtra = "";
				// populateView still runs on failure, so sections redraw from whatever the
				// database already holds.
				state = retrofitError.isNetworkError() ? SERVICE_STATE.NetworkError : SERVICE_STATE.Error;
				populateView();
			}
		}
	};

	@Override
	public void onScrollEnd() {
	}
	
	@Override
	public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
		if (banner != null) {
			// The banner moves up at one fifth of the scroll distance: t = 100 shifts it by -20
			// px.
			banner.setTranslationY(t / -5f);
			// Opacity falls linearly from 1 at t = 0 to 0 at t = mScrollPadding. With a 200 px
			// banner and t = 50 it is 0.75, then capped by mMaxBannerAlpha; past the banner height
			// the ratio turns negative, hence the clamp to 0.
			mCalculatedBannerAlpha = ((mScrollPadding - t) / mScrollPadding);
			if (mCalculatedBannerAlpha <= 0) {
				banner.setAlpha(0);
			} else {
				banner.setAlpha(Math.min(mCalculatedBannerAlpha, mMaxBannerAlpha));
			}
		}
	}

  @OnClick(R.id.showall_results)
	public void onClickResults() {
		DetailActivity.start(getActivity(), DetailActivity.TYPE_CLUB_RESULTS, getClubId());
	}

  @OnClick(R.id.showall_upcoming)
	public void onClickUpcoming() {
		DetailActivity.start(getActivity(), DetailActivity.TYPE_CLUB_UPCOMING, getClubId());
	}

  @OnClick(R.id.playlist_recaps)
  public void onPlaylistRecapsClick() {
    // Plays the tap sound, then opens the club recaps playlist.
    app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
    PlaylistActivity.startClubInstance(getActivity(), getClubId(), PlaylistActivity.PlaylistType.ClubRecaps, false, -1);
  }

  @OnClick(R.id.playlist_goals)
  public void onPlaylistGoalsClick() {
    app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
    PlaylistActivity.startClubInstance(getActivity(), getClubId(), PlaylistActivity.PlaylistType.ClubGoals, false, -1);
  }

  public int getClubId() {
    return (int) mClubId;
  }
  
	enum ViewBlock {
		Results, Upcoming, Players
	}

	/**
	 * Each section's header and container always change visibility together, so a hidden section
	 * leaves no stray header.
	 */
	private void setContainerVisibility(ViewBlock viewBlock, int visibility) {
		if (viewBlock == ViewBlock.Results) {
			headerResults.setVisibility(visibility);
			containerResult.setVisibility(visibility);
		} else if (viewBlock == ViewBlock.Upcoming) {
			headerUpcoming.setVisibility(visibility);
			containerUpcoming.setVisibility(visibility);
		} else if (viewBlock == ViewBlock.Players) {
			headerPlayers.setVisibility(visibility);
			containerPlayers.setVisibility(visibility);
		}
	}

}
