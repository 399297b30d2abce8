/*
 * Shows one competition's page: a fading banner, a now-on block of live or promoted matches,
 * upcoming and result blocks, a standings grid and two playlist tiles. onResume starts a polling
 * loop that asks the sports service for the league. Its callback reloads the league row from the
 * DAO and calls populateView, which reads fixtures and standings from local tables and refills
 * each block. onCreate must run first, because it sets the id, the cached league and the callback.
 * In arrange mode an overlay takes taps and long presses and hands them to the parent
 * ArrangeModeListener.
 */
package com.elleno.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
import com.elleno.bus.event.Dropzone;
import com.elleno.bus.event.EditMode;
import com.elleno.bus.event.ScaleEvent;
import com.elleno.helper.CoachmarksHelper;
import com.elleno.helper.DaoHelper;
import com.elleno.helper.PicassoHelper;
import com.elleno.helper.SoundPoolHelper;
import com.elleno.model.Fixture;
import com.elleno.model.League;
import com.elleno.model.LeagueExtra;
import com.elleno.model.LeagueStanding;
import com.elleno.model.LeagueStandingPosition;
import com.elleno.receiver.ConnectivityStateReceiver;
import com.elleno.util.TrackingManager;
import com.elleno.view.MatchBlock;
import com.elleno.view.Top10Playlist;
import com.elleno.view.drag.CompetitionDragBuilder;
import com.elleno.widget.ReportingScrollView;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.fenralix.anim.GoneOnEnd;
import nl.fenralix.anim.VisibleOnStart;
import nl.fenralix.beta.BetaBoost;
import nl.fenralix.beta.model.IncrementalCondition;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CompetitionFragment extends ClubLeagueBaseFragment implements ReportingScrollView.ScrollListener, View.OnLongClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConnectivityStateReceiver.ConnectivityListener {
    private static final String TAG = "CompetitionFragment";

    /**
     * Implemented by the parent fragment that holds the competition pages; each position argument
     * is this page's hub position as returned by getPosition.
     */
    public interface ArrangeModeListener {
        boolean isCompetitionItemDraggable(int position);
        void toggleDropArea(boolean enableDropAreaState);
        void exitEditMode(boolean animate);
        boolean isCurrentItemVisible(int position);
        boolean isCurrentItemDropzone();
        void setCurrentItem(int position);
        boolean isCurrentItemHome();
    }

    /**
     * Competition id read from the "id" argument. It keys the service request, the DAO lookup, the
     * fixture filters and the drag clip text.
     */
    private int id;

    @InjectView(R.id.banner) ImageView banner;
    /**
     * Recomputed on every scroll from the scroll offset; it can go negative, which scrollBanner
     * clamps to zero.
     */
    private float mCalculatedBannerAlpha = 0.8f;
    /**
     * Upper bound on banner opacity. populateView resets it for each fill and raises it to 1.0
     * when a promotion has no match to show.
     */
    private float mMaxBannerAlpha = C.DEFAULT_MAX_BANNER_ALPHA;

    @InjectView(R.id.scroll)
    ReportingScrollView scrollView;
    /**
     * Banner height in pixels, which is the scroll distance over which the banner fades from full
     * to zero.
     */
    private float mScrollPadding;

    @InjectView(R.id.overlay) View overlay;

    /**
     * Built in onCreate and reused by every poll, so each response lands in the same success or
     * failure handler.
     */
    private League.Callback callback;
    private League competition;

    @InjectView(R.id.block_standings) GridLayout standingsGrid;
    @InjectView(R.id.playlist_recaps) Top10Playlist playlistRecaps;
    @InjectView(R.id.playlist_goals) Top10Playlist playlistGoals;
    @InjectView(R.id.showall_nowon) View showallNowon;
    @InjectView (R.id.header_nowon) View headerNowon;
    @InjectView(R.id.container_nowon) FrameLayout containerNowon;
    @InjectView(R.id.header_upcoming) View headerUpcoming;
    @InjectView (R.id.header_results) View headerResults;
    @InjectView (R.id.header_standings) View headerStandings;
    @InjectView(R.id.container_upcoming) FrameLayout containerUpcoming;
    @InjectView(R.id.container_result) FrameLayout containerResult;
    /**
     * Set only when the parent fragment implements ArrangeModeListener; it stays null otherwise.
     */
    private ArrangeModeListener listener;

    /**
     * Block shown in the now-on container when no match is live. It is kept between fills so it is
     * only re-added after a rebuild, and is nulled once live matches take the container.
     */
    private MatchBlock promotionMatchBlock;
    /**
     * Root of the currently inflated live layout; its match blocks are found by the tags match1,
     * match2 and so on.
     */
    private View nowonMatches;

    private MainMenuFragment.MenuListener mMenuListener;
    private Handler serviceHandler = new Handler();

    /**
     * Remembers which live layout is inflated, so a refresh with the same live count reuses it
     * instead of inflating again.
     */
    private InflatedMatchState liveState = InflatedMatchState.none;
    private int position;
    /**
     * Match-of-the-week blocks gathered during populateView and cleared at its start;
     * checkForTopMatchCoachmark looks for the first visible one.
     */
    private List<View> mTopMatchViews = new ArrayList<View>();
    /**
     * Read from preferences in onCreate. While true, no top-match blocks are collected, so the
     * coachmark check finds nothing.
     */
    private boolean mTopMatchShown = false;

    /**
     * Requests the league, then reposts itself after the league refresh interval. The loop runs
     * until onPause removes it. The two counts differ between large and other screens, for example
     * 7 and 3 against 4 and 4.
     */
    private Runnable autoUpdater = new Runnable() {
        @Override
        public void run() {
            app.getSportsService().getLeague(id, isLargeScreen ? 7 : 4, isLargeScreen ? 3 : 4, callback);
            serviceHandler.postDelayed(this, C.SERVICE_REFRESH_TIME.LEAGUE);
        }
    };

    /**
     * Arguments travel in a Bundle so they survive the fragment being recreated; onCreate and
     * onCheckedChanged read them back by the same keys.
     */
    public static CompetitionFragment getInstance(final int competitionId, boolean pinchEnabled, boolean isSingleCompetition) {
        CompetitionFragment f = new CompetitionFragment();
        Bundle args = new Bundle();
        args.putInt("id", competitionId);
        args.putBoolean("pinchEnabled", pinchEnabled);
        args.putBoolean("isSingleCompetition", isSingleCompetition);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept only when the activity implements MenuListener, and cleared in onDetach;
        // onClickNowon checks it for null.
        if (activity instanceof MainMenuFragment.MenuListener) {
            mMenuListener = (MainMenuFragment.MenuListener)activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMenuListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for connectivity changes so onNetworkConnected can restart polling after a
        // network failure.
        registerConnectivityStateReceiver(this);
        id  = getArguments().getInt ("id");
        // May be null when the league is not stored yet; populateView then returns without
        // touching the views until a response reloads it.
        competition = app.getLeaguesDao ().queryForId(id);
        if (getParentFragment() instanceof ArrangeModeListener)
            listener = (ArrangeModeListener)getParentFragment();

        mTopMatchShown = BetaBoost.getInstance().getPrefs().getBoolean("coachmark_top match", false);

        callback = new League.Callback(getActivity ()) {
            @Override
            public void success(League league, Response response) {
                super.success(league, response);
                mNetworkUnavailable = false;

                // Responses can arrive after the view is destroyed. The error text, state and
                // views are updated only while a view exists.
                if (getView () != null) {
                    mErrorExtra = "";
                    state = SERVICE_STATE.Finished;
                    // Reloads the row from the DAO rather than using the league argument, so
                    // populateView reads the stored data.
                    competition = app.getLeaguesDao ().queryForId(id);
                    populateView();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mNetworkUnavailable = retrofitError.isNetworkError();

                if (getView () != null) {
                    if (retrofitError.getResponse() != null) {
                        // Error detail combines the HTTP status and reason; with no response, as
                        // on a network error, it is empty.
                        mErrorExtra = getString(R.string.formatted_error, retrofitError.getResponse().getStatus(), retrofitError.getResponse().getReason());
                    } else {
                        mErrorExtra = "";
                    }
                    state = retrofitError.isNetworkError() ? SERVICE_STATE.NetworkError : SERVICE_STATE.Error;
                    populateView();
                }
            }
        };

        // Count and track opening a single competition
        if (getArguments().getBoolean("isSingleCompetition")) {
            new IncrementalCondition("add league", 1).increment();
            // Tracking needs the league name, so it is skipped when the league is not cached yet.
            if (competition != null)
                TrackingManager.sendView(TrackingManager.TRACKER_ALL, String.format("arrange/%s", competition.name));
        }

    }

    public int getCompetitionId() {
         return id;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    public int getPosition() {
        return position;
    }

    /**
     * Gives LeagueExtra that corresponds to this Fragment
     * @return LeagueExtra
     */
    public LeagueExtra getHubCompetitionExtra() {
        // Builds a new LeagueExtra holding only the league id, the key "HubOrber" and the position
        // as text; at position 2 the value is "2".
        LeagueExtra competitionExtra = new LeagueExtra();
        competitionExtra.league = new League();
        competitionExtra.league.id = id;
        competitionExtra.key = "HubOrber";
        competitionExtra.value = String.valueOf(position);
        return competitionExtra;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Position is restored from this bundle in onCreateView.
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_competition, container, false);
        // Injection must come first, because the lines below use scrollView and overlay.
        ButterKnife.inject(this, v);

        // Scrolling logic
        scrollView.setScrollListener(this);
        mScrollPadding = getResources().getDimensionPixelSize(R.dimen.competition_banner_height);

        // Onclick event for overlay - placed over views during arrange mode
        overlay.setOnClickListener(this);
        overlay.setOnLongClickListener(this);

        if (savedInstanceState != null) {
            position = savedInstanceState.getInt ("position");
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the page from locally stored data at once, before the first network response.
        populateView();
    }

    @Override
    public void onResume () {
        super.onResume ();
        app.getBus().register(this);
        // post runs the updater on the next loop pass, so a resume fetches at once and then every
        // interval.
        serviceHandler.post(autoUpdater);

        // Refreshes the cached league from the database in case it changed while the page was
        // paused.
        if (competition != null)
            app.getLeaguesDao().refresh(competition);
    }

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser) {
        super.setUserVisibleHint (isVisibleToUser);
        // This can be called before a view exists; checkForTopMatchCoachmark checks getView and
        // the listener first.
        if (isVisibleToUser)
            checkForTopMatchCoachmark();
    }

    @Override
    public void onPause () {
        app.getBus().unregister(this);
        // Stops the poll loop so no requests run while paused; onResume starts it again.
        serviceHandler.removeCallbacks(autoUpdater);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // After the reset the injected fields are null. Setting isDetached makes the next
        // populateView build fresh now-on blocks in the new containers instead of reusing blocks
        // from the old view.
        ButterKnife.reset(this);
        isDetached = true;
        super.onDestroyView();
    }

    @Override
    public void onScrollEnd() {
        checkForTopMatchCoachmark();
    }

    @Override
    public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
        scrollBanner(t);
    }

    /**
     * Parallax-scroll the banner and fade it out while scrolling.
     * @param t scroll amount
     */
    private void scrollBanner(int t) {
        if (banner != null) {
            // With a banner 300 px high and t = 150, the banner moves up 30 px and the alpha
            // becomes (300 - 150) / 300 = 0.5, capped at mMaxBannerAlpha. At t = 300 or more the
            // alpha reaches zero or below and the banner becomes fully transparent.
            banner.setTranslationY(t / -5f);
            mCalculatedBannerAlpha = (mScrollPadding - t) / mScrollPadding;

            if (mCalculatedBannerAlpha <= 0) {
                banner.setAlpha(0f);
            } else {
                banner.setAlpha(Math.min(mCalculatedBannerAlpha, mMaxBannerAlpha));
            }
        }
    }

    /**
     * Populate view with data.
     */
    public void populateView() {
        // Without a cached league nothing is drawn, and any views already shown are left as they
        // are.
        if (competition == null)
            return;

        mTopMatchViews.clear();

        // Show promotion image, set to default if it is not set
        if (banner != null) {
            if (competition.getPromotion() != null && competition.getPromotion().getImage() != null) {
                // Only reload when no banner is set yet or the image changed
                if (!mBannerIsSet || !competition.getPromotion().getImage().equals(banner.getTag(R.id.tag_url))) {
                    banner.setTag(R.id.tag_url, competition.getPromotion().getImage());

                    // Load the banner bypassing the memory cache
                    PicassoHelper.getPicasso(getActivity()).load(competition.getPromotion().getImage()).skipMemoryCache().placeholder(R.drawable.banner_comp).error(R.drawable.banner_comp).into(banner);
                    mBannerIsSet = true;
                }
            } else {
                // No promotion image: show the default banner and mark it unset, so a later image
                // always loads.
                banner.setImageResource(R.drawable.banner_comp);
                mBannerIsSet = false;
            }
        }

        playlistGoals.setThumb(competition.getPlaylistGoalsThumbnail());
        playlistRecaps.setThumb(competition.getPlaylistRecapsThumbnail());

        // Load Standings
        standingsGrid.removeAllViews();
        List<LeagueStandingPosition> standingItems = null;

        // Takes the first standing returned for this league, then up to 10 positions on large
        // screens or 5 otherwise.
        List<LeagueStanding> standing = app.getLeagueStandingsDao().query(DaoHelper.prepareStandingQuery(app.getLeagueStandingsDao(), competition.getId(), 1L));
        if(standing != null && standing.size() >= 1) {
            standingItems = app.getLeagueStandingsPositionDao().query(DaoHelper.prepareStandingPositionQuery(app.getLeagueStandingsPositionDao(), standing.get(0).getId(), isLargeScreen ? 10L : 5L));
        }

        if (standingItems != null && standingItems.size() > 0) {
            setContainerVisibility(ViewBlock.Standings, View.VISIBLE);
            final List<LeagueStandingPosition> finalStandingItems = standingItems;
            // Posting defers the work until the grid has been measured, because item width depends
            // on it. For example, 900 px over 3 columns gives 300 px per item. At most columns
            // times rows items are shown, so a 3 by 2 grid with 10 positions shows 6.
            standingsGrid.post(new Runnable() {
                @Override
                public void run() {
                    // The page may have left the hub (and its views) before this runs, or have been
                    // filled by an earlier post of a second load.
                    if (standingsGrid == null) return;
                    standingsGrid.removeAllViews();
                    int width = standingsGrid.getMeasuredWidth() / standingsGrid.getColumnCount();
                    for (int i = 0; i < Math.min(standingsGrid.getColumnCount() * standingsGrid.getRowCount(), finalStandingItems.size()); i++) {
                        View v = LayoutInflater.from(getActivity()).inflate(R.layout.competition_standing_list_item, standingsGrid, false);

                        // Set the width of a grid item based on layout measurements and setup view
                        v.getLayoutParams().width = width;
                        ((TextView) v.findViewById(R.id.position)).setText(finalStandingItems.get(i).getFormatted_position());
                        PicassoHelper.getPicasso(getActivity()).load(finalStandingItems.get(i).getClub().getLogo()).error(R.drawable.placeholder_club).placeholder(R.drawable.placeholder_club).into((ImageView) v.findViewById(R.id.logo));
                        ((TextView) v.findViewById(R.id.club_name)).setText(finalStandingItems.get(i).getClub().getName());
                        ((TextView) v.findViewById(R.id.points)).setText(String.valueOf(finalStandingItems.get(i).getPoints()));
                        // The grade marker appears only on the first three positions, indexes 0 to
                        // 2.
                        v.findViewById(R.id.grade).setVisibility(i < 3 ? View.VISIBLE : View.GONE);
                        standingsGrid.addView(v);
                    }
                }
            });
        } else {
            setContainerVisibility(ViewBlock.Standings, View.GONE);
        }

        // Fetch fixtures for League
        List<Fixture> upcoming = app.getFixtureDao().query(prepareQuery("upcoming"));
        List<Fixture> results = app.getFixtureDao().query(prepareQuery("result"));
        List<Fixture> live = app.getFixtureDao().query(prepareQuery("live"));
        // Reset for this fill; only the promotion-without-match case below raises the cap.
        mMaxBannerAlpha = C.DEFAULT_MAX_BANNER_ALPHA;

        // Build the now-on block based on live match count, existence of a promotion and screen size
        if (containerNowon != null) {

            if (live.size() == 0) {
                showallNowon.setVisibility(View.GONE);
                headerNowon.setVisibility(View.GONE);

                // With nothing live, the now-on area shows one promotion block when there is a
                // promotion or any upcoming fixture.
                if (competition.getPromotion() != null || upcoming.size() > 0) {
                    containerNowon.setVisibility(View.VISIBLE);
                    boolean promotionBlockAddedAlready = true;

                    // A new block is made when none exists or the views were rebuilt. The flag
                    // ensures only a new block is added to the container, so a reused one is never
                    // added twice.
                    if (promotionMatchBlock == null || isDetached) {
                        containerNowon.removeAllViews();

                        promotionMatchBlock = new MatchBlock(getActivity());
                        promotionBlockAddedAlready = false;
                    }

                    promotionMatchBlock.setStatus(MatchBlock.Status.PROMOTION_LEAGUE, true);

                    // A promotion with a match fades the block in. A promotion without one fades
                    // it out and lets the banner reach full opacity.
                    if (competition.getPromotion() != null) {
                        if (competition.getPromotion().getMatch() != null) {
                            promotionMatchBlock.setMatch(competition.getPromotion().getMatch(), app.getFixtureExtraDao());

                            // Fade the promotion block in
                            promotionMatchBlock.animate().alpha(1.0f).setDuration(500).setListener(new VisibleOnStart(promotionMatchBlock)).start();
                            promotionMatchBlock.setOnCheckedChangeListener(this);
                        } else {
                            mMaxBannerAlpha = 1.0f;
                            promotionMatchBlock.animate().alpha(0.0f).setDuration(500).setListener(new GoneOnEnd(promotionMatchBlock)).start();
                        }
                    } else {
                        boolean removed = false;
                        // Without a promotion, the first fixture whose state is upcoming fills the
                        // block. It is removed from the upcoming list so the upcoming section does
                        // not show it twice, and the removed flag stops the loop after that one.
                        for(Iterator<Fixture> it = upcoming.iterator(); it.hasNext() && !removed; ) {
                            Fixture f = it.next();
                            if (f.getMatchState() == Fixture.MatchState.upcoming) {
                                promotionMatchBlock.setMatch(f, app.getFixtureExtraDao());
                                promotionMatchBlock.setVisibility(View.VISIBLE);
                                promotionMatchBlock.setOnCheckedChangeListener(this);
                                mMaxBannerAlpha = C.DEFAULT_MAX_BANNER_ALPHA;
                                removed = true;
                                // This match is shown in the promotion block, so drop it from upcoming
                                it.remove();
                            }
                        }

                        if (!removed) {
                            promotionMatchBlock.animate().alpha(0.0f).setDuration(500).setListener(new GoneOnEnd(promotionMatchBlock)).start();
                        }
                    }

                    headerNowon.setVisibility(View.GONE);

                    if (!promotionBlockAddedAlready)
                        containerNowon.addView(promotionMatchBlock);
                } else {
                    // Neither a promotion nor upcoming fixtures: the container is emptied but left
                    // visible.
                    promotionMatchBlock = null;
                    containerNowon.removeAllViews();
                    containerNowon.setVisibility(View.VISIBLE);
                    headerNowon.setVisibility(View.GONE);
                }
            } else {
                // Live matches replace the promotion block, so it is dropped and a later no-live
                // fill builds a new one.
                promotionMatchBlock = null;
                headerNowon.setVisibility(View.VISIBLE);
                // Layout choice: 1 live uses single, 2 uses double, and 3 or more uses more. Large
                // screens use double for any count of 2 or more. For example, 5 live gives double
                // on a large screen and more otherwise.
                if (live.size() == 1) {
                    if (liveState != InflatedMatchState.oneMatch || isDetached) {
                        containerNowon.removeAllViews();
                        nowonMatches = LayoutInflater.from(getActivity()).inflate(R.layout.block_nowon_single, containerNowon, true);
                        liveState = InflatedMatchState.oneMatch;
                    }
                    headerNowon.setVisibility(View.GONE);
                } else if (live.size() == 2 || (live.size() >= 2 && isLargeScreen)) {
                    if (liveState != InflatedMatchState.doubleMatch || isDetached) {
                        containerNowon.removeAllViews();
                        nowonMatches = LayoutInflater.from(getActivity()).inflate(R.layout.block_nowon_double_competition, containerNowon, true);
                        liveState = InflatedMatchState.doubleMatch;
                    }
                } else if (live.size() >= 3) {
                    if (liveState != InflatedMatchState.moreMatches || isDetached) {
                        containerNowon.removeAllViews();
                        nowonMatches = LayoutInflater.from(getActivity()).inflate(R.layout.block_nowon_more, containerNowon, true);
                        liveState = InflatedMatchState.moreMatches;
                    }
                }

                // Show-all appears when more are live than fit: 2 on large screens, 3 otherwise.
                // For example, 4 live on a small screen shows the link and fills 3 blocks.
                showallNowon.setVisibility(live.size() > (isLargeScreen ? 2 : 3) ? View.VISIBLE : View.GONE);
                for (int i = 0; i < Math.min(live.size(), isLargeScreen ? 2 : 3); i++) {
                    MatchBlock matchblock = (MatchBlock) nowonMatches.findViewWithTag("match" + (i + 1));
                    if (matchblock != null) {

                        // Status styling and top-match collection apply only on small screens. A
                        // single live match gets the promotion style; otherwise each block is
                        // styled by its fixture's state.
                        if (!isLargeScreen) {
                            if (live.size() == 1) {
                                matchblock.setStatus(MatchBlock.Status.PROMOTION_LEAGUE, true);
                            } else {
                                if (live.get(i).getMatchState() == Fixture.MatchState.upcoming)
                                    matchblock.setStatus(MatchBlock.Status.UPCOMING, true);
                                else
                                    matchblock.setStatus(MatchBlock.Status.LIVE, true);

                                if (!mTopMatchShown && live.get(i).isMatch_of_the_week())
                                    mTopMatchViews.add(matchblock);
                            }
                        }

                        matchblock.setVisibility(View.VISIBLE);
                        matchblock.setMatch(live.get(i), app.getFixtureExtraDao());
                    }
                }
            }
        }

        // Fill new Upcoming Items
        if (containerUpcoming != null) {
            // Upcoming here may be one shorter than the query result when the promotion block took
            // a fixture.
            setContainerVisibility(ViewBlock.Upcoming, upcoming.size() == 0 ? View.GONE : View.VISIBLE);
            if (upcoming.size() > 0) {
                // Large screen layouts have all 6 blocks laid out already
                if (isLargeScreen) {
                    // Large layouts have six tagged blocks. Unfilled ones show the empty state up
                    // to 3 blocks, or up to 6 when there are more than 3 fixtures, and the rest
                    // are hidden. For example, 2 fixtures fill blocks 1 and 2, leave 3 empty and
                    // hide 4 to 6.
                    for (int i = 0; i < 6; i++) {
                        MatchBlock matchblock = (MatchBlock) containerUpcoming.findViewWithTag("match" + (i + 1));
                        if (matchblock != null) {
                            if (i < upcoming.size()) {
                                matchblock.setStatus(MatchBlock.Status.UPCOMING, true);
                                matchblock.setMatch(upcoming.get(i));

                                if (!mTopMatchShown && upcoming.get(i).isMatch_of_the_week())
                                    mTopMatchViews.add(matchblock);
                            } else {
                                if (i < (upcoming.size() <= 3 ? 3 : 6)) {
                                    matchblock.setStatus(MatchBlock.Status.EMPTY, true);
                                } else {
                                    matchblock.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {

                    // Lay in a new layout if current item count is different than dataset item count
                    if (upcoming.size() >= 3) {
                        // Small screens pick a layout by count: 3 or more use triple, then double
                        // and single. The loop below looks up blocks in upcomingMatches and fills
                        // at most 3.
                        inflateLayoutIfNeeded(containerUpcoming, "upcoming", R.layout.block_triple, upcomingState, InflatedMatchState.threeMatches);
                    } else if (upcoming.size() == 2) {
                        inflateLayoutIfNeeded(containerUpcoming, "upcoming", R.layout.block_double, upcomingState, InflatedMatchState.doubleMatch);
                    } else if (upcoming.size() == 1) {
                        inflateLayoutIfNeeded(containerUpcoming, "upcoming", R.layout.block_single, upcomingState, InflatedMatchState.oneMatch);
                    }

                    // Populate the matches for Upcoming
                    for (int i = 0; i < Math.min(upcoming.size(), 3); i++) {
                        MatchBlock matchblock = (MatchBlock) upcomingMatches.findViewWithTag("match" + (i + 1));
                        if (matchblock != null) {
                            matchblock.setVisibility(View.VISIBLE);
                            matchblock.setStatus(MatchBlock.Status.UPCOMING, true);
                            matchblock.setMatch(upcoming.get(i));

                            if (!mTopMatchShown && upcoming.get(i).isMatch_of_the_week())
                                mTopMatchViews.add(matchblock);
                        }
                    }
                }
            }
        }

        // Insert new Result Items
        if (containerResult != null) {
            setContainerVisibility(ViewBlock.Results, results.size() == 0 ? View.GONE : View.VISIBLE);
            if (results.size() > 0) {
                if (isLargeScreen) {
                    // Shows the match row and hides the empty text. All three blocks are filled,
                    // and any without a result get the empty-result state.
                    containerResult.findViewById(R.id.matches).setVisibility(View.VISIBLE);
                    containerResult.findViewById(R.id.empty_text).setVisibility(View.GONE);
                    // Fill all 3 blocks, the ones without a result get the empty state
                    for (int i = 0; i < 3; i++) {
                        MatchBlock matchblock = (MatchBlock) containerResult.findViewWithTag("match" + (i + 1));
                        if (matchblock != null) {
                            if (i < results.size()) {
                                matchblock.setStatus(MatchBlock.Status.RESULT, true);
                                matchblock.setMatch(results.get(i));

                                if (!mTopMatchShown && results.get(i).isMatch_of_the_week())
                                    mTopMatchViews.add(matchblock);
                            }
                            else {
                                matchblock.setStatus(MatchBlock.Status.EMPTY_RESULT, true);
                            }
                        }
                    }
                } else {
                    if (results.size() >= 4) {
                        // 4 or more results use the four-block layout, which the following chain
                        // does not replace, because it only handles exactly 3, 2 or 1. The loop
                        // fills at most 4 blocks.
                        inflateLayoutIfNeeded(containerResult, "result", R.layout.block_quatro, resultState, InflatedMatchState.moreMatches);
                    }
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

                            if (!mTopMatchShown && results.get(i).isMatch_of_the_week())
                                mTopMatchViews.add(matchblock);
                        }
                    }
                }
            }
        }

        // Views are built now
        isDetached = false;
    }

    /**
     * Prepare query for live, result or upcoming items
     * @param state upcoming, result or any other
     * @return built query
     */
    private PreparedQuery<Fixture> prepareQuery(String state) {
        // Returns null if building the query throws SQLException. Every query is limited to this
        // league's fixtures marked in-league, with the state filter chosen by the argument.
        PreparedQuery<Fixture> query = null;
        QueryBuilder<Fixture, Integer> qb = app.getFixtureDao().queryBuilder();
        Where<Fixture, Integer> where = qb.where();
        try {

            // Filter on match state
            if (state.equals("upcoming")) {
                where.and(
                    where.eq("stream_on_air", false),
                    where.or(
                        where.eq("state", "postponed"),
                        where.eq("state", "upcoming")
                    )
                );
            } else {
                if (state.equals("result")) {
                    where.or(
                        where.eq("state", "result"),
                        where.eq("state", "cancelled")
                    );
                } else {
                    where.or(
                        where.and(
                            where.eq("stream_on_air", true),
                            where.eq("state", "upcoming")
                        ),
                        where.eq("state", "live"),
                        where.eq("state", "discontinued")
                    );
                }
            }

            // Do the ordering, ascending except for results
            qb.orderBy("sort_order_league", !state.equals("result"))
                .orderBy("starting_time", !state.equals("result"))
                .orderBy("id", true);

            where.and().eq("external_league_id", competition.getId())
                .and().eq("is_in_league", true).prepare();
            query = qb.prepare();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return query;
    }

    /**
     * Click event handler for Results
     */
    @OnClick(R.id.showall_results)
    public void onClickResults() {
        DetailActivity.start(getActivity(), DetailActivity.TYPE_COMP_RESULTS, getCompetitionId());
    }

    /**
     * Click event handler for Standings
     */
    @OnClick ({R.id.showall_standings, R.id.block_standings})
    public void onClickStandings (View v) {
        // The tap sound plays only for the grid, not the show-all link, which shares this handler.
        if (v.getId() == R.id.block_standings) {
            app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
        }
        DetailActivity.start(getActivity(), DetailActivity.TYPE_COMP_STANDINGS, getCompetitionId());
    }

    /**
     * Click event handler for Upcoming
     */
    @OnClick(R.id.showall_upcoming)
    public void onClickUpcoming() {
        DetailActivity.start(getActivity(), DetailActivity.TYPE_COMP_UPCOMING, getCompetitionId());
    }

    /**
     * Click event handler for Nowon
     */
    @OnClick(R.id.showall_nowon)
    public void onClickNowon() {
        // Opens the watch center through the activity, and does nothing when the activity is not a
        // MenuListener.
        if (mMenuListener != null)
            mMenuListener.onWatchcenterClicked(false);
    }

    /**
     * Click event handler for recaps
     */
    @OnClick(R.id.playlist_recaps)
    public void onPlaylistRecapsClick() {
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
        PlaylistActivity.startCompetitionInstance(getActivity(), this.getCompetitionId(), PlaylistActivity.PlaylistType.CompetitionRecaps);
    }

    /**
     * Click event handler for goals
     */
    @OnClick(R.id.playlist_goals)
    public void onPlaylistGoalsClick() {
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
        PlaylistActivity.startCompetitionInstance(getActivity(), this.getCompetitionId(), PlaylistActivity.PlaylistType.CompetitionGoals);
    }

    /**
     * Drag event handler for EditMode
     * @param editMode EditMode event
     */
    @Subscribe
    public void onReceiveEditMode(EditMode editMode) {
        // The overlay covers the page while editing, so taps reach onClick and onLongClick instead
        // of the blocks.
        overlay.setVisibility(editMode.isInEditMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Drag event handler for Dropzone
     * @param dropzone Dropzone event
     */
    @Subscribe
    public void onReceiveDropzone (Dropzone dropzone) {
        overlay.setVisibility(dropzone.enterDropzone ? View.VISIBLE : View.GONE);
    }

    /**
     * Drag event handler for OnLongClick
     * @param view view that has been long clicked
     * @return event swallowed
     */
    @Override
    public boolean onLongClick(View view) {
        boolean result = true;
        // A draggable page plays a grab sound, stores its position on the league and shows the
        // drop area. It then starts a drag with the id as plain text and a LeagueDragState, and
        // hides the page. A page that cannot be dragged returns false, so the long press is not
        // consumed.
        if (listener.isCompetitionItemDraggable(getPosition())) {
            app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_GRAB);
            competition.pos = getPosition();
            listener.toggleDropArea(true);
            view.startDrag(ClipData.newPlainText("Competition", String.valueOf(id)), new CompetitionDragBuilder(getView()), new LeagueDragState(competition, getView()), 0);
            getView().setAlpha(0.0f);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Click event handler for overlay
     * @param view view that has been clicked
     */
    @Override
    public void onClick(View view) {
        // Tapping selects this page when the current item is the dropzone or this page cannot be
        // dragged; otherwise the tap leaves edit mode with animation.
        if (listener.isCurrentItemDropzone() || !listener.isCompetitionItemDraggable(getPosition())) {
            listener.setCurrentItem(getPosition());
        } else {
            listener.exitEditMode(true);
        }
    }

    /**
     * Show watchlist coachmark when a match block gets checked
     * @param compoundButton compound button view
     * @param checked is checked or not
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The watchlist coachmark is offered only inside the hub, not when one competition is
        // opened alone.
        if (checked && !getArguments().getBoolean("isSingleCompetition"))
            CoachmarksHelper.checkForCoachmark(getActivity(), "watchlist", getActivity().findViewById(R.id.btn_menu));
    }

    /**
     * Scaling event handler for page - disable reporting scrollview
     * @param scaleEvent Scaling event
     */
    @Subscribe
    public void onScaleEventChanged(ScaleEvent scaleEvent) {
        // Scrolling is disabled while a pinch scale is in progress, so the gesture is not taken as
        // a scroll.
        scrollView.setEnabled(!scaleEvent.isScaling);
    }

    @Override
    public void onNetworkConnected () {
        // Restarts polling only if the last result was a network error and the fragment is
        // resumed; a paused one polls again from onResume. Removing first keeps a single loop.
        if (mNetworkUnavailable && isResumed()) {
            mNetworkUnavailable = false;
            serviceHandler.removeCallbacks(autoUpdater);
            serviceHandler.post(autoUpdater);
        }
    }

    /**
     * Show top match coachmark when visible and ArrangeModeListener is initialised
     */
    private void checkForTopMatchCoachmark() {
        // Runs only for the visible page. The first collected top-match block with any part on
        // screen gets the coachmark, and the loop then stops, so at most one is shown per check.
        if (getView() != null && listener != null && listener.isCurrentItemVisible(getPosition())) {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);

            for (View v : mTopMatchViews) {
                if (v.getLocalVisibleRect(scrollBounds)) {
                    CoachmarksHelper.checkForCoachmark(getActivity(), "top match", v);
                    break;
                }
            }
        }
    }

    /**
     * Header and body are toggled together, so a section never shows a title without content.
     */
    private void setContainerVisibility(ViewBlock viewBlock, int visibility) {
        if (viewBlock == ViewBlock.Results) {
            headerResults.setVisibility(visibility);
            containerResult.setVisibility(visibility);
        }
        else if (viewBlock == ViewBlock.Upcoming) {
            headerUpcoming.setVisibility(visibility);
            containerUpcoming.setVisibility(visibility);
        }

        else if (viewBlock == ViewBlock.Standings) {
            headerStandings.setVisibility(visibility);
            standingsGrid.setVisibility(visibility);
        }
    }

    private enum ViewBlock {
        Results,
        Upcoming,
        Standings
    }

    /**
     * Local state passed along with a competition drag
     */
    public static class LeagueDragState {
        public League league;
        public View parentView;

        /**
         * Constructor to set all vars
         */
        public LeagueDragState(League league, View parentView) {
            this.league = league;
            this.parentView = parentView;
        }
    }
}
