/*
 * Shows the detail screen for one match. onCreate reads the match id from the intent's URI and
 * loads the fixture from the local database, the intent or the saved state. populateViews then
 * inflates one of three header stubs by match state: live stream, pre-match or result. It wires an
 * on-demand player (vod) and, for live matches, a second player (live). A handler-driven poll
 * calls the sports service. success stores the response in one batch, re-reads the fixture and
 * calls populateViews again, so every rendering step must tolerate repeated calls. Playback goes
 * through playVodAt and playLivestream, which register cast listeners and route through
 * VideoRouter; flipTopViews decides which of the two players is in front. Most methods branch on
 * isLargeDevice, because the large and phone layouts hold different @Optional views.
 */
package com.elleno.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.elleno.App;
import com.elleno.C;
import com.elleno.R;
import com.elleno.adapter.M2MAdapter;
import com.elleno.adapter.MatchDetailAdapter;
import com.elleno.adapter.MatchVideosPagerAdapter;
import com.elleno.bus.event.MatchNotificationSubscription;
import com.elleno.cast.CastFacade;
import com.elleno.cast.OnCastConnectionListenerImpl;
import com.elleno.cast.OnCastStartListenerImpl;
import com.elleno.conviva.ConvivaCustomValuesFactory;
import com.elleno.exo.NGSNExoUtil;
import com.elleno.fragment.FormationFragment;
import com.elleno.helper.CoachmarksHelper;
import com.elleno.helper.DaoHelper;
import com.elleno.helper.MatchFactsHelper;
import com.elleno.helper.PicassoHelper;
import com.elleno.listeners.MatchesOverviewListener;
import com.elleno.model.BaseVideo;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.model.Highlight;
import com.elleno.model.League;
import com.elleno.model.Lineup;
import com.elleno.model.Livestream;
import com.elleno.model.MatchNotification;
import com.elleno.model.MatchVideo;
import com.elleno.receiver.ConnectivityStateReceiver;
import com.elleno.service.OogstServiceWrapper;
import com.elleno.util.ConnectivityUtils;
import com.elleno.util.DateUtils;
import com.elleno.util.Debug;
import com.elleno.util.Log;
import com.elleno.util.PrefUtils;
import com.elleno.util.TrackingManager;
import com.elleno.util.UserUtils;
import com.elleno.util.VideoRouter;
import com.elleno.util.WatchListUtils;
import com.elleno.view.MatchNotificationView;
import com.elleno.widget.M2MListView;
import com.elleno.widget.MatchNotificationsPager;
import com.elleno.widget.ReportingScrollView;
import com.elleno.widget.VideoBackgroundView;
import com.elleno.widget.video.BaseVideoPlayer;
import com.elleno.widget.video.PlayerControls;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import nl.fenralix.anim.GoneOnEnd;
import nl.fenralix.beta.model.Condition;
import nl.fenralix.tagmanager.TagHelper;
import nl.fenralix.util.BaseUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the callbacks of the Retrofit fetch, both video players, the watch-list checkbox, the
 * notification views, the scroll view and the connectivity receiver, so all of them report into
 * this one activity and share the fields declared below.
 */
public class MatchDetailActivity extends BaseActivity implements
        retrofit.Callback<Fixture>, AdapterView.OnItemClickListener, BaseVideoPlayer
        .PrepareListener, CompoundButton.OnCheckedChangeListener,
        BaseVideoPlayer.NotificationsVideoListener, MatchNotificationView
        .MatchNotificationListener, ReportingScrollView.ScrollListener,
        MatchVideosPagerAdapter.VODListener, MediaPlayer.OnErrorListener,
        MatchesOverviewListener, BaseVideoPlayer.CompletionListener,
        ConnectivityStateReceiver.ConnectivityListener {

    private static final String TAG = "MatchDetailActivity";

    /**
     * Read in onCreate into mIsFromWatchcenter; when true, result-match auto-play prefers the full
     * "match" video over the "summary" one.
     */
    public static final String EXTRA_WATCHCENTER = "extra_watchcenter";

    /**
     * When true, score and match moments stay hidden until revealStats sets
     * mStatsHaveBeenRevealed.
     */
    public static final String EXTRA_SPOILER = "extra_spoiler";

    /**
     * When true, onCreate first tries the fixture JSON cached in a FixtureExtra row for this match
     * before reading the fixture table.
     */
    public static final String EXTRA_FROM_WATCHLIST_NOTIFICATION =
            "extra_from_notification";

    /**
     * Marks a launch from the cast controller; populateViews then brings the player named by
     * EXTRA_CHROMECAST_TYPE to the front.
     */
    public static final String EXTRA_FROM_CHROMECAST =
            "extra_from_chromecast_controller";

    /**
     * Holds CastFacade.TYPE_VOD or CastFacade.TYPE_LIVE; -1 means no type, and then neither cast
     * branch in populateViews matches.
     */
    public static final String EXTRA_CHROMECAST_TYPE = "extra_chromecast_type";

    /**
     * Serialized Fixture JSON, used only as a fallback when the fixture table has no row for the
     * id.
     */
    public static final String EXTRA_DATA = "extra_match";

    /**
     * Plain entry point with no spoiler hiding and no watch-center preference.
     */
    public static void start(Context context, long match) {
        start(context, match, false, false);
    }

    /**
     * Delegates to the full variant with no notification or cast origin and a cast type of -1.
     */
    public static void start(
            Context context,
            long match,
            boolean spoiler,
            boolean watchcenter
    ) {
        start(context, match, spoiler, false, false, -1, watchcenter);
    }

    /**
     * Same as the full variant with watchcenter false.
     */
    public static void start(
            Context context,
            long match,
            boolean spoiler,
            boolean fromNotification,
            boolean fromChromecast,
            int type
    ) {
        start(
                context,
                match,
                spoiler,
                fromNotification,
                fromChromecast,
                type,
                false
        );
    }

    /**
     * All start variants end here or in the JSON variant below. The match id travels as the last
     * path segment of the data URI, not as an extra, so ContentUris.parseId in onCreate and
     * processIntent can recover it.
     */
    public static void start(
            Context context,
            long match,
            boolean spoiler,
            boolean fromNotification,
            boolean fromChromecast,
            int type,
            boolean watchcenter
    ) {
        final Uri uri = new Uri.Builder().scheme("ngsn").authority("match")
                .path(String.valueOf(match)).build();
        final Intent intent = new Intent(context, MatchDetailActivity.class)
                .setData(uri)
                .putExtra(EXTRA_SPOILER, spoiler)
                .putExtra(EXTRA_WATCHCENTER, watchcenter)
                .putExtra(EXTRA_FROM_WATCHLIST_NOTIFICATION, fromNotification)
                .putExtra(EXTRA_FROM_CHROMECAST, fromChromecast)
                .putExtra(EXTRA_CHROMECAST_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Carries the fixture as JSON, for a match that may not be stored locally yet; all flags are
     * false and the cast type is -1.
     */
    public static void start(
            Context context,
            long match,
            String matchJson
    ) {
        final Uri uri = new Uri.Builder().scheme("ngsn").authority("match")
                .path(String.valueOf(match)).build();
        final Intent intent = new Intent(context, MatchDetailActivity.class)
                .setData(uri)
                .putExtra(EXTRA_WATCHCENTER, false)
                .putExtra(EXTRA_SPOILER, false)
                .putExtra(EXTRA_FROM_WATCHLIST_NOTIFICATION, false)
                .putExtra(EXTRA_FROM_CHROMECAST, false)
                .putExtra(EXTRA_CHROMECAST_TYPE, -1)
                .putExtra(EXTRA_DATA, matchJson);
        context.startActivity(intent);
    }

    /**
     * Phone lineup state: MATCH, or one team's formation opened by onTeamHomeClicked or
     * onTeamAwayClicked. onBackPressed and onFullScreenClicked check it before doing anything
     * else.
     */
    private enum SHOWING {MATCH, HOME_DETAILS, AWAY_DETAILS}

    /**
     * Set only by revealStats; combined with mShouldShowSpoiler it decides whether score and
     * moments are hidden.
     */
    private boolean mStatsHaveBeenRevealed = false;

    /**
     * Changed only inside toggleFullscreenMode, which ignores a request equal to the current
     * value.
     */
    private boolean isFullscreen = false;

    /**
     * True from the intent extra, or set in onCreate when a connected cast session's media
     * metadata carries this match id.
     */
    private boolean mFromChromecast;

    /**
     * Keeps result-match auto-play to one run; populateViews runs after every poll, and without
     * this flag each refresh would restart the video.
     */
    private boolean mHasAutoStartedVideo = false;

    /**
     * Set true after a cast disconnect and false after a reconnect; passed to prepareControls and
     * VideoRouter to pick local or cast playback.
     */
    private boolean mForceLocalPlayer = false;

    @InjectView
        (R.id.llVideoParent) @Optional LinearLayout llVideoParent;

    @InjectView(R.id.score_home) @Optional TextView scoreHome;

    @InjectView(R.id.score_away) @Optional TextView scoreAway;

    @InjectView
        (R.id.competition) @Optional TextView competition;

    @InjectView(R.id.stadium) @Optional TextView stadium;

    @InjectView(R.id.referee) @Optional TextView referee;

    @InjectView(R.id.form_away) @Optional TextView tvFormAway;

    @InjectView(R.id.form_home) @Optional TextView tvFormHome;

    @InjectView(R.id.form_icon_home) @Optional ImageView ivFormHome;

    @InjectView(R.id.form_icon_away) @Optional ImageView ivFormAway;

    @InjectView(R.id.teams_layout) @Optional ViewGroup teamsLayout;

    //player for on-demand videos
    @InjectView(R.id.vod) BaseVideoPlayer vod;

    /**
     * Set by failure for network errors; onNetworkConnected restarts polling only while it is true
     * and the activity is not paused.
     */
    private boolean mNetworkUnavailable = false;
    /**
     * Mirrors onPause and onResume so connectivity callbacks do not start polling in the
     * background.
     */
    private boolean mPaused = false;

    /**
     * Assigned only when the live header is inflated; while null, hideNotification and
     * showNotificationIfAvailable do nothing.
     */
    private FrameLayout matchNotificationContainer;

    @InjectView(R.id.notifications_pager) MatchNotificationsPager
            notificationsPager;

    @InjectView
        (R.id.videos_view_pager) @Optional ViewPager videosPager;

    @InjectView
        (R.id.header_match_videos) @Optional TextView videosHeader;

    @InjectView(android.R.id.empty) @Optional TextView tvEmpty;

    @InjectView(R.id.tvPlayerName) @Optional TextView tvPlayerName;

    @InjectView(R.id.tvPlayerNumber) @Optional TextView tvPlayerNumber;

    @InjectView(R.id.match_detail_decoration_highlight)
    @Optional
    View decorHighlight;

    @InjectView(R.id.match_detail_decoration_shadows)
    @Optional
    View decorShadows;

    /**
     * Large layout only: holds HOME and AWAY while the side formation panels are open. A non-empty
     * list is what onBackPressed and onFullScreenClicked test.
     */
    private List<Formation> showingFormationList = new ArrayList<>();

    /**
     * Created only when the m2m list exists in the layout; on phones it stays null and
     * detailAdapter is used instead.
     */
    private M2MAdapter detailAdapterTablet;

    /**
     * Inward offset for the club containers next to the video on large devices. Example: window
     * 1280, video frame 640, formation 200 gives ((1280 - 640) / 2 - 200) / 2 = 60.
     */
    private int mLogoTranslation;

    /**
     * Which side's formation panel is open; stored in showingFormationList.
     */
    public enum Formation {HOME, AWAY}

    private SHOWING showing = SHOWING.MATCH;

    /**
     * -1 until parsed from the intent data; autoUpdater, success and the notification filter all
     * key on it.
     */
    private long matchId = -1;

    /**
     * Scroll distance over which the banner fades out: banner height minus 48dp. onScrollChanged
     * reaches alpha 0 at this offset.
     */
    private float scrollPadding;

    /**
     * 16:9 height of the video frame computed in onCreate; updateLayout restores it in portrait.
     */
    private int originalHeight;

    /**
     * Copied from EXTRA_WATCHCENTER; only the result auto-play choice in populateViews reads it.
     */
    private boolean mIsFromWatchcenter = false;

    /**
     * Every reader builds a fresh iterator from the queue before using it, because an ArrayList
     * iterator fails once the list has been changed by another path.
     */
    private Iterator<MatchNotification> matchNotificationsQueueIterator;

    /**
     * Notifications that arrive while one is on screen, or while vod covers the live player, wait
     * here until hideNotification or flipTopViews shows the next one.
     */
    private List<MatchNotification> matchNotificationsQueue = new
            ArrayList<MatchNotification>();

    /**
     * Player error callback: a failed VOD hides the loading spinner shown over the live player,
     * and a failed livestream is reported to tracking. mCurrentType holds the type set by the last
     * playVodAt or playLivestream call.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        if (mCurrentType == CastFacade.TYPE_VOD) {//vod
            pgLoadingVodWhileWatchingLive.setVisibility(View.GONE);
        } else if (mCurrentType == CastFacade.TYPE_LIVE) {//livestream
            TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "video",
                    "error starting livestream",
                    DaoHelper.getLeagueName(App.getLeaguesDao(), null,
                            fixture.getLeague_id()) + "/" + fixture.getName());
        }
        // Returns false, so the error is reported as not handled here.
        return false;
    }

    /**
     * Current match. It stays null when no source had it; most UI methods dereference it and are
     * reached only after populateViews found it non-null.
     */
    private Fixture fixture;

    /**
     * The watch-list FixtureExtra row for this match, or null; it drives the checkbox state and
     * label.
     */
    private FixtureExtra inWatchListExtra;

    /**
     * Dedicated to polling, so removeCallbacks(autoUpdater) cannot cancel other posted work.
     */
    private Handler serviceHandler = new Handler();

    /**
     * Used for short one-off delays: the cast status update in onCreate and re-enabling the
     * orientation listener.
     */
    private Handler mHandler = new Handler();

    /**
     * Makes the lineup coachmark in translateClubContainers show at most once per activity.
     */
    private boolean mCheckedCoachmark;

    /**
     * Set after the first successful fetch, so the coachmark waits until real data has been laid
     * out.
     */
    private boolean mCouldCheckCoachmark;

    /**
     * Self-rescheduling poll: it fetches and then re-posts itself after
     * C.SERVICE_REFRESH_TIME.MATCH. Posting it twice would double the polling rate, so callers
     * remove it before posting again.
     */
    private Runnable autoUpdater = new Runnable() {
        @Override
        public void run() {
            app.getSportsService().getMatch(matchId, MatchDetailActivity.this);
            // Rescheduled whatever the fetch result, so polling continues after failures.
            serviceHandler.postDelayed(this, C.SERVICE_REFRESH_TIME.MATCH);
        }
    };

    /**
     * Passes null so hideNotification does not cancel callbacks; this runnable is the pending
     * callback that is firing.
     */
    private Runnable autoHideNotification = new Runnable() {
        @Override
        public void run() {
            // Null marks an automatic hide rather than a tap on the close button.
            hideNotification(null);
        }
    };

    /**
     * Saves the fixture as JSON so onCreate can rebuild the screen when the database has no row.
     * It also saves the URL and position of whichever player is playing, vod checked first.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (fixture != null) {
            outState.putString("fixture", app.gson.toJson(fixture));
        }
        // The VOD position is saved so playback resumes where it stopped.
        if (vod != null && vod.isPlaying()) {
            outState.putLong("exoTime", vod.getCurrentPosition());
            outState.putString("exoUrl", vod.getUrl());
            outState.putBoolean("exoIsVod", true);
        } else if (live != null && live.isPlaying()) {
            // A livestream has no resumable position, so the time is saved as 0.
            outState.putLong("exoTime", 0);
            outState.putString("exoUrl", live.getUrl());
            outState.putBoolean("exoIsVod", false);
        }

        super.onSaveInstanceState(outState);
    }

    private BaseVideo playingVideo = null;

    private Livestream playingLivestream = null;

    /**
     * Order matters: id and login check, fixture loading, content view and injection, layout
     * sizes, adapters, player setup, extras, watch-list lookup, populateViews, orientation
     * handling, then playback restore. populateViews needs the injected views and the flags read
     * from extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the connectivity listener, which calls onNetworkConnected.
        registerConnectivityStateReceiver(this);
        // Created before any bus notification can arrive, so receivedMatchNotification never sees
        // a null iterator.
        matchNotificationsQueueIterator = matchNotificationsQueue.iterator();
        if (getIntent().getData() != null) {
            matchId = ContentUris.parseId(getIntent().getData());

            // Without a login the id goes to LoginActivity and this activity finishes. It returns
            // before setContentView, so no injected view is touched.
            if (!UserUtils.isLoggedIn()) {
                LoginActivity.start(this, matchId);
                finish();
                return;
            }

            if (getIntent().getExtras() != null) {
                boolean loadedFromWatchlist = false;
                // A start from a watch-list notification prefers the JSON cached in the first
                // FixtureExtra row for this fixture.
                if (getIntent().getExtras()
                        .getBoolean(EXTRA_FROM_WATCHLIST_NOTIFICATION, false)) {
                    // The DAO is queried with an int id, so the long match id is narrowed here and
                    // in the fixture lookups below.
                    List<FixtureExtra> fixtureExtras = app.getFixtureExtraDao()
                            .queryForEq("fixture_id",
                                    (int) matchId);
                    if (!BaseUtils.isEmptyList(fixtureExtras)) {
                        String fixtureJson = fixtureExtras.get(0).data;
                        fixture = app.gson.fromJson(fixtureJson, Fixture.class);
                        loadedFromWatchlist = true;
                    }

                }

                // Fallback order: fixture table row, JSON from EXTRA_DATA, then JSON from saved
                // state; the first non-null result wins.
                if (!loadedFromWatchlist) {
                    fixture = app.getFixtureDao().queryForId((int) matchId);
                    if (fixture == null && getIntent().getExtras().containsKey
                            (EXTRA_DATA)) {
                        fixture = app.gson.fromJson(getIntent().getExtras
                                ().getString(EXTRA_DATA), Fixture.class);
                    }
                    if (fixture == null && savedInstanceState != null &&
                            savedInstanceState.containsKey("fixture")) {
                        fixture = app.gson.fromJson(savedInstanceState
                                .getString("fixture"), Fixture.class);
                    }
                    if (fixture != null) {

                        // A fixture row does not carry its videos and highlights, so both arrays
                        // are filled from their own tables by fixture id.
                        final List<MatchVideo> videos = app.getMatchVideoDao()
                                .queryForEq(
                                        "fixture_id",
                                        fixture
                                );
                        if (videos != null) {
                            fixture.setVideos(videos.toArray(new MatchVideo[videos
                                    .size()]));
                        }
                        // Stays null when the query throws, and then the fixture keeps whatever
                        // highlights it already had.
                        List<Highlight> highlights = null;
                        try {
                            // Ordered by minute descending, so the latest highlight comes first.
                            highlights = app.getHighlightDao().queryBuilder()
                                    .orderBy("minute", false)
                                    .where().eq("fixture_id", fixture)
                                    .query();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (highlights != null) {
                            fixture.setHighlights(highlights.toArray(new
                                    Highlight[highlights.size()]));
                        }
                    }
                }
            }

            // Reported only when a fixture was found.
            if (fixture != null) {
                OogstServiceWrapper.postMatchView(fixture);
            }
        }

        // The content view is set after the login check, so a redirected launch never inflates
        // this layout.
        setContentView(R.layout.match_details_activity);

        ButterKnife.inject(MatchDetailActivity.this);

        // Runs after injection; it can only overwrite matchId when the URI matches the match
        // pattern.
        processIntent(getIntent());

        // Kept as a shared object so updateLayout can mutate and reapply it on every orientation
        // change.
        layoutParams = videoFrame.getLayoutParams();

        // Example: a portrait screen 1080 pixels wide gives 1080 * 9 / 16 = 607 in integer math. A
        // landscape phone uses the screen height instead, because the video then spans the short
        // side.
        if (isLargeDevice || getResources()
                .getConfiguration().orientation == Configuration
                .ORIENTATION_PORTRAIT) { //16:9 height for the video frame
            originalHeight = getResources().getDisplayMetrics()
                    .widthPixels * 9 / 16;
        } else {
            originalHeight = getResources().getDisplayMetrics().heightPixels
                    * 9 / 16;
        }

        // Starts fully opaque; onScrollChanged fades it from here.
        if (bgBanner != null) {
            bgBanner.setAlpha(1);
        }

        // The pager needs the match id to tell this match apart from the others it lists.
        notificationsPager.setCurrentMatchId(matchId);
        notificationsPager.setListener(this);

        // m2m exists only in the large layout, so its presence selects the tablet wiring;
        // otherwise the phone list and detailAdapter are set up.
        if (m2m != null) {

            // When a moment reaches the center, show its player, and dim the spotlight of the side
            // not involved.
            m2m.setOnCenterListener(new M2MListView.OnCenterListener() {
                @Override
                public void onCenter(View view, int i) {
                    Highlight highlight = detailAdapterTablet.getItem(i);

                    tvPlayerName.setText(highlight.getPlayer_name());
                    tvPlayerNumber.setText(String.valueOf(highlight
                            .getShirt_number()));

                    // Home spotlight stays fully lit for a home event, the start marker or a draw;
                    // otherwise it dims to 0.1.
                    ivSpotlightHome.animate().alpha(highlight.isHome() ||
                            highlight.getFormattedType() ==
                                    Highlight.TYPE.START || highlight.isDraw() ?
                            1 : .1f)
                            .setDuration(100).start();
                    // Away spotlight dims only for a home event that is neither the start marker
                    // nor a draw. Example: an away goal leaves home at 0.1 and away at 1.
                    ivSpotlightAway.animate().alpha(highlight.isHome() &&
                            highlight
                                    .getFormattedType() !=
                                    Highlight.TYPE.START &&
                            !highlight.isDraw() ? .1f : 1)
                            .setDuration(100).start();
                }

                @Override
                public void onEndScroll(int i) {

                }
            });

            // The list is a third-party AdapterView, so its click listener type differs from the
            // platform one used for the phone list.
            m2m.setOnItemClickListener(new it
                    .sephiroth.android.library.widget.AdapterView
                            .OnItemClickListener() {

                @Override
                public void onItemClick(
                        it.sephiroth.android
                                .library.widget.AdapterView<?>
                                adapterView,
                        View view,
                        int i,
                        long l
                ) {
                    // Snaps the tapped item to the center before playback starts.
                    m2m.smoothSnapTo(view, i);

                    final Highlight highlight = detailAdapterTablet.getItem(i);

                    // A highlight plays only when it has locales; a bare MatchVideo is built from
                    // its video id, locales and thumbnail.
                    if (highlight != null && !BaseUtils.isEmptyArray
                            (highlight.getLocales())) {

                        final MatchVideo video = new MatchVideo();
                        video.setId(highlight.getVideo_id());
                        video.setLocales(highlight.getLocales());
                        video.setThumbnail(highlight.getVideo_thumbnail());

                        playVod(video, 0);
                    }
                }

            });

            // Saved so toggleFullscreenMode can restore the margin when leaving fullscreen, since
            // entering it sets the margin to 0.
            originalBottomMargin = ((ViewGroup.MarginLayoutParams)
                    llVideoParent.getLayoutParams())
                    .bottomMargin;

            // The screen width is given to the adapter, presumably for item sizing.
            detailAdapterTablet = new M2MAdapter(this);
            detailAdapterTablet.setScreenWidth(getWindowSize().x);
            m2m.setAdapter(detailAdapterTablet);
            // Built with the fixture as loaded above, which may be null; setVideos later feeds it
            // fresh data.
            videosPagerAdapter = new MatchVideosPagerAdapter(this, fixture);
            videosPager.setAdapter(videosPagerAdapter);

            svContainer.setScrollListener(this);
            // Formation panels fill the window below their top margin and the status bar. Example:
            // 800 - 100 - 25 = 675 pixels.
            int formationHeight = getWindowSize().y -
                    getResources().getDimensionPixelOffset(R.dimen
                            .formation_margin_top) - getResources()
                    .getDimensionPixelSize(R.dimen.statusbar_height);
            formationHome.getLayoutParams().height = formationHeight;
            formationAway.getLayoutParams().height = formationHeight;
        } else {
            // Phone layout: the whole match timeline and video list live in one ListView handled
            // by onItemClick.
            detailAdapter = new MatchDetailAdapter(this, fixture);
            listView.setAdapter(detailAdapter);
            listView.setOnItemClickListener(this);
        }


        // The vod player starts hidden; playVodAt or checkAutoPlayVod makes it visible.
        vod.setIsLargeScreen(isLargeDevice);
        vod.setControlsType(PlayerControls.Type.Player);
        vod.setMediaControlsListener(this);
        vod.setOnCompletionListener(this);
        vod.setOnErrorListener(this);
        vod.registerPrepareListener(this);
        // Height is not derived from width here; updateLayout and toggleFullscreenMode size the
        // player explicitly.
        vod.setWidthAsAspectSource(false);
        vod.setVisibility(View.GONE);

        // Phones from KITKAT up ask the controls to re-apply system window insets.
        if (!isLargeDevice && !(Build.VERSION.SDK_INT < Build.VERSION_CODES
                .KITKAT)) {
            vod.getControls().setShouldInvalidateFitsSystemWindows(true);
        }
        // Hidden until playVodAt starts a VOD while the live player is visible.
        pgLoadingVodWhileWatchingLive.setVisibility(View.GONE);

        if (getIntent().getExtras() != null) {
            mIsFromWatchcenter = getIntent().getExtras().getBoolean
                    (EXTRA_WATCHCENTER, false);
            mShouldShowSpoiler = getIntent().getExtras().getBoolean
                    (EXTRA_SPOILER, false);
            mFromChromecast = getIntent().getExtras().getBoolean
                    (EXTRA_FROM_CHROMECAST, false);
            mInitialType = getIntent().getExtras().getInt(EXTRA_CHROMECAST_TYPE,
                    -1);


            // Even without the cast extra, a connected session already playing this match counts
            // as a cast launch.
            if (!mFromChromecast) {
                MediaInfo mediaInfo = CastFacade.getInstance(this)
                        .getCurrentMediaInfo();

                // mediaInfo can be null when the session has no media loaded.
                if (VideoCastManager.getInstance().isConnected()
                        && mediaInfo != null) {
                    // The metadata's arg_matchId is compared with the id parsed from the intent.
                    mFromChromecast = mediaInfo.getMetadata().getInt
                            ("arg_matchId") == matchId;
                    // The delay lets populateViews, called later in onCreate, create the live
                    // player first; the null check covers matches without a live header.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (live != null) {
                                live.setStatus(BaseVideoPlayer.STATUS.SEEK_COMPLETED);
                            }
                        }
                    }, 500);

                }
            }
        } else {
            // Without extras every flag falls back to its default and the cast type is -1.
            mShouldShowSpoiler = false;
            mFromChromecast = false;
            mInitialType = -1;
        }

        // Runs before populateViews so the watch-list checkbox starts in the right state.
        refreshInWatchlistExtra();

        populateViews();

        updateLayout();

        // Example: a 200dp banner on a 2x screen gives 400 - 96 = 304 pixels of fade distance.
        scrollPadding = getResources().getDimensionPixelSize(R.dimen
                .banner_height) - BaseUtils.dpToPx(this, 48);

        // Phones follow the device angle for fullscreen. Large devices instead compute the logo
        // offset for translateClubContainers.
        if (!isLargeDevice) {

            orientationEventListener = new OrientationEventListener(this) {

                @Override
                public void onOrientationChanged(int orientation) {
                    Log.i(TAG, "OrientationChange : " + orientation);
                    // ORIENTATION_UNKNOWN is reported when the device lies flat; it is ignored so
                    // fullscreen does not toggle.
                    if (orientation != ORIENTATION_UNKNOWN) {
                        // Within about five degrees of upright or upside-down, fullscreen is
                        // exited. Angles between the bands do nothing, so small tilts never toggle
                        // the mode.
                        if (com.elleno.util.BaseUtils.integerBetween(orientation, 175, 185) ||
                                com.elleno.util.BaseUtils.integerBetween(
                                        orientation,
                                        355, 360
                                ) ||
                                com.elleno.util.BaseUtils.integerBetween(
                                        orientation,
                                        0,
                                        5
                                )) {

                            // Passing true marks this as a rotation event, so the orientation
                            // listener stays enabled.
                            toggleFullscreenMode(false, true);
                        } else if ((com.elleno.util.BaseUtils.integerBetween(orientation, 85,
                                95) || com.elleno.util.BaseUtils.integerBetween(
                                orientation,
                                265,
                                275
                        )) && ((vod != null && vod.isPlaying()) || (live !=
                                null &&
                                live
                                        .isPlaying()))) {
                            // Near 90 or 270 degrees, fullscreen is entered, but only while one of
                            // the players is playing.
                            toggleFullscreenMode(true, true);
                        }
                    }
                }
            };

            // The lineup coachmark on phones points at the away logo, which opens that team's
            // formation.
            CoachmarksHelper
                    .checkForCoachmark(
                            this,
                            "lineup",
                            new
                                    ViewTarget(logoAway),
                            new Condition("lineup")
                    );

        } else {

            // Example: window 1280, video frame 640, formation 200 gives 60 pixels of offset.
            mLogoTranslation = ((getWindowSize().x - getResources()
                    .getDimensionPixelSize(R.dimen.video_frame_width)) / 2 -
                    getResources().getDimensionPixelSize(R.dimen
                            .formation_width)) / 2;
        }

        // The saved URL and time are handed to the player that saved them. For live, the saved
        // time is always 0.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("exoUrl")) {
            // Saved state holds a URL only when a player was playing at save time.
            String exoUrl = savedInstanceState.getString("exoUrl");
            long time = savedInstanceState.getLong("exoTime");
            // Defaults to true, so a bundle without the flag restores into vod.
            boolean exoIsVod = savedInstanceState.getBoolean("exoIsVod", true);
            if (vod != null && exoIsVod) {
                vod.preparePlayer(this, 0, exoUrl, time);
            }
            if (live != null && !exoIsVod) {
                live.preparePlayer(this, 0, exoUrl, time);
            }
        }

    }

    /**
     * Releases both players and their prepare listeners. It also clears the cast connection
     * listener set by addCastConnectionListener, whose anonymous class refers to this activity.
     */
    @Override
    protected void onDestroy() {
        if (vod != null) {
            vod.onDestroy();
            vod.unregisterPrepareListener(this);
        }
        if (live != null) {
            live.onDestroy();
            live.unregisterPrepareListener(this);
        }
        // A null listener clears the one registered by addCastConnectionListener.
        CastFacade.getInstance(this).setOnCastConnectionListener(null);
        super.onDestroy();
    }

    class BaseMatchBlock {

        /**
         * Label for postponed, cancelled or discontinued matches; tapping it calls revealStats.
         */
        @InjectView(R.id.state) @Optional TextView exceptionalState;

        @InjectView
            (R.id.details_extra) @Optional View
                detailsExtra;

        @InjectView(R.id.logo_home) @Optional ImageView logoHome;

        @InjectView(R.id.logo_away) @Optional ImageView logoAway;

        @InjectView(R.id.day) @Optional TextView day;
    }

    /**
     * Header for matches with a stream on air; its player and notification views are required, so
     * the live layout must contain them.
     */
    class LiveMatchBlock extends BaseMatchBlock {

        /**
         * Becomes the activity's live field in populateViews.
         */
        @InjectView(R.id.live)
        BaseVideoPlayer live;

        @InjectView
        (R.id.match_notification_container) FrameLayout notificationContainer;

        @InjectView
        (R.id.match_notification) MatchNotificationView notificationView;

        /**
         * Passing the view tells hideNotification to cancel the pending auto-hide.
         */
        @OnClick(R.id.btnClose)
        public void onCloseClick(View v) {
            hideNotification(v);
        }
    }

    /**
     * Header for upcoming, exceptional and live-without-stream matches.
     */
    class PreMatchBlock extends BaseMatchBlock {

        @InjectView(R.id.nostream) @Optional TextView tvNoStream;

        @InjectView(R.id.time) @Optional TextView time;

        /**
         * Required, because populateViews sets its state, label and listener for every pre-match
         * header.
         */
        @InjectView
            (R.id.watch_list) CheckBox watchList;

        @InjectView(R.id.versus) @Optional TextView versus;
    }

    /**
     * Header for finished matches; score may be hidden for spoilers.
     */
    class AfterMatchBlock extends BaseMatchBlock {

        @InjectView(R.id.date) @Optional TextView date;

        @InjectView(R.id.score) @Optional TextView score;
    }

    /**
     * Routed through onBackPressed so the same lineup, formation, cast and fullscreen unwinding
     * applies.
     */
    @OnClick(R.id.btn_back)
    @Optional
    public void onBackClicked() {
        onBackPressed();
    }

    /**
     * Milliseconds used by the lineup and team-button animations.
     */
    private long animationDuration = 200;

    /**
     * Tapping the state label shows the hidden score, and on large layouts the moments list, then
     * records the reveal so later refreshes keep it visible.
     */
    @OnClick(R.id.state)
    @Optional
    public void revealStats() {
        // With no stream on air, a finished match uses AfterMatchBlock, whose score is the only
        // value the spoiler hides here.
        if (!fixture.isStreamOnAir()) {
            if (((AfterMatchBlock) baseMatchBlock).score != null) {
                ((AfterMatchBlock) baseMatchBlock).score.setVisibility(View
                        .VISIBLE);
            }
        }

        // m2mContainer exists only in the large layout.
        if (m2mContainer != null) {
            m2mContainer.setVisibility(View.VISIBLE);
            spoiler.setVisibility(View.GONE);
            setM2MItems();
        }

        // Label format is league name, slash, match name.
        final String label = DaoHelper.getLeagueName(app.getLeaguesDao(), null,
                fixture.getLeague_id()) + "/" + fixture.getName();

        TrackingManager.sendEvent(
                TrackingManager.TRACKER_ALL,
                "behaviour",
                "reveal match details",
                label
        );

        // Read by populateViews and toggleExceptionalMatchStateViews to keep spoilers off after a
        // refresh.
        mStatsHaveBeenRevealed = true;
    }

    /**
     * Shows the moments list only for live and finished matches, and scrolls it so the newest
     * items come into view.
     */
    private void setM2MItems() {
        // Any other state hides the list, because there are no moments yet.
        if (fixture.getMatchState() != Fixture.MatchState.live && fixture.getMatchState() != Fixture.MatchState.result) {
            m2mContainer.setVisibility(View.GONE);
        } else {
            // The count before the update tells whether new moments arrived.
            int previousCount = detailAdapterTablet.getCount();
            if (!mShouldShowSpoiler) {
                m2mContainer.setVisibility(View.VISIBLE);
            }
            detailAdapterTablet.setMatch(fixture);
            // No scroll happens when the count did not change, so polling does not move a list the
            // user is browsing.
            if (previousCount != detailAdapterTablet.getCount()) {
                // jump close to the end first when many new items arrived at once
                if (previousCount <= 4 && detailAdapterTablet.getCount() > 10) {
                    m2m.setSelection(detailAdapterTablet.getCount() - 8);
                }
                // Example: going from 2 to 20 items first jumps to position 12, then
                // smooth-scrolls to 20. Math.max keeps the target at least 1.
                m2m.smoothScrollToPosition(Math.max(1, detailAdapterTablet.getCount()));
            }
        }
    }

    /**
     * A reused activity gets the new intent here; only matchId changes, and the next poll fetches
     * data for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    /**
     * Updates matchId only for URIs the matcher reports as MATCH; any other URI leaves it
     * unchanged.
     */
    private void processIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            // Other URI kinds fall through with no effect.
            switch (C.Uris.matcher.match(intent.getData())) {
                case C.Uris.MATCH:
                    matchId = ContentUris.parseId(intent.getData());
                    break;
            }
        }
    }

    /**
     * Stops polling and bus events while hidden, pauses both players, and clears the
     * foreground-match markers that onResume sets.
     */
    @Override
    protected void onPause() {
        mPaused = true;
        // Must match the post in onResume, or polling would keep running in the background.
        serviceHandler.removeCallbacks(autoUpdater);

        // Bus events such as notifications and CloseDetails are not received while paused.
        app.getBus().unregister(this);

        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }

        if (vod != null) {
            vod.onPause();
        }

        if (live != null) {
            live.onPause();
        }

        // -1 means no match screen is in the foreground.
        PrefUtils.setLongPref(this, "pref_app_foreground_match_id", -1);
        Crashlytics.setLong("match_id", -1);

        super.onPause();
    }

    /**
     * Reapplies the video frame size for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    /**
     * Phones only. Landscape makes both players and the frame fill their parent; portrait restores
     * the 16:9 height from onCreate.
     */
    private void updateLayout() {
        if (!isLargeDevice) {

            // live is null until the live header is inflated, hence the check below.
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {

                ((FrameLayout.LayoutParams) vod.getLayoutParams())
                        .height = FrameLayout.LayoutParams.MATCH_PARENT;
                if (live != null) {
                    ((FrameLayout.LayoutParams) live.getLayoutParams())
                            .height = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                videoFrame.setLayoutParams(layoutParams);

            } else {
                // Only the frame height is restored; the players' heights stay as set in
                // landscape.
                layoutParams.height = originalHeight;
                videoFrame.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Retrofit success for the polled match. Everything is written in one batch, then the fixture
     * is re-read from the database by matchId rather than taken from the response, so videos and
     * highlights come from their tables as in onCreate.
     */
    @Override
    public void success(final Fixture fixture, Response response) {

        // callBatchTasks runs the block as one batch on the fixture DAO, which keeps the many
        // per-row writes together.
        app.getFixtureDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                // Old lineup rows are deleted first, so players dropped from the response leave no
                // stale rows.
                DaoHelper.deleteLineupForFixture(fixture, app.getLineupDao());

                for (Lineup lineup : fixture.getLineup_home()) {
                    lineup.setTeam("home");
                    lineup.setFixture(fixture.getId());
                    app.getLineupDao().createOrUpdate(lineup);
                    app.getPlayerDao().createOrUpdate(lineup.getPlayer());
                }

                for (Lineup lineup : fixture.getLineup_away()) {
                    lineup.setTeam("away");
                    lineup.setFixture(fixture.getId());
                    app.getLineupDao().createOrUpdate(lineup);
                    app.getPlayerDao().createOrUpdate(lineup.getPlayer());
                }

                // Videos are only upserted under this fixture id.
                for (MatchVideo v : fixture.getVideos()) {
                    v.setFixture(fixture.getId());
                    app.getMatchVideoDao().createOrUpdate(v);
                }

                // Highlights are replaced like lineups: delete, then insert the response's list.
                DaoHelper.deleteHighlightsForFixture(
                        fixture,
                        app.getHighlightDao()
                );

                for (Highlight h : fixture.highlights) {
                    h.setFixture(fixture.getId());
                    app.getHighlightDao().createOrUpdate(h);
                }

                // Called before saving; its effect on the fixture is defined in Fixture.
                fixture.setLivestream();
                // An existing row gets the TYPE_DETAILED update path; a new fixture is created.
                if (app.getFixtureDao().idExists(fixture.getId())) {
                    fixture.update(app.getFixtureDao(), Fixture.TYPE_DETAILED);
                } else {
                    app.getFixtureDao().createOrUpdate(fixture);
                }
                // Both clubs are upserted, so team rows exist for later lookups.
                app.getTeamDao().createOrUpdate(fixture.getClub_home());
                app.getTeamDao().createOrUpdate(fixture.getClub_away());
                return null;
            }
        });
        // A successful fetch ends the offline state that failure set.
        mNetworkUnavailable = false;

        if (tvEmpty != null) {
            tvEmpty.setVisibility(View.GONE);
        }

        // From now on translateClubContainers may show the lineup coachmark.
        mCouldCheckCoachmark = true;
        // The parameter shadows the field, so the re-read goes explicitly to this.fixture.
        this.fixture = app.getFixtureDao().queryForId((int) matchId);

        // Same enrichment as in onCreate: videos and highlights newest-first from their tables.
        if (fixture != null) {
            final List<MatchVideo> videos = app.getMatchVideoDao()
                    .queryForEq(
                            "fixture_id",
                            fixture
                    );
            if (videos != null) {
                this.fixture.setVideos(videos.toArray(new MatchVideo[videos
                        .size()]));
            }
            List<Highlight> highlights = null;
            try {
                highlights = app.getHighlightDao().queryBuilder()
                        .orderBy("minute", false)
                        .where().eq("fixture_id", fixture)
                        .query();

            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (highlights != null) {
                this.fixture.setHighlights(highlights
                        .toArray(new Highlight[highlights.size()]));
            }
        }

        // Re-renders with the fresh data; populateViews reuses headers that are already inflated.
        populateViews();
    }

    /**
     * Large-device match facts: referee, form of both teams with club logos, and stadium. Empty
     * values go through emptyFactToUnknown.
     */
    public void setMatchFacts() {
        referee.setText(MatchFactsHelper.emptyFactToUnknown(this, fixture.getReferee()));
        tvFormHome.setText(MatchFactsHelper.formatForm(this, fixture.getForm_home()));
        tvFormAway.setText(MatchFactsHelper.formatForm(this, fixture.getForm_away()));
        if (fixture.getClub_home() != null) {
            PicassoHelper.getPicasso(this).load(fixture.getClub_home().getLogo()).error(R.drawable.placeholder_club)
                    .placeholder(R.drawable.placeholder_club).into(ivFormHome);
        }
        if (fixture.getClub_away() != null) {
            PicassoHelper.getPicasso(this).load(fixture.getClub_away().getLogo()).error(R.drawable.placeholder_club)
                    .placeholder(R.drawable.placeholder_club).into(ivFormAway);
        }
        stadium.setText(MatchFactsHelper.emptyFactToUnknown(this, fixture.getVenue()));
    }

    /**
     * Shows the videos header and pager only when the fixture has at least one video. The adapter
     * still receives the fixture, so it can clear its items.
     */
    public void setVideos() {
        if (fixture != null) {
            // Null and empty arrays are treated alike.
            if (fixture.getVideos() != null && fixture.getVideos().length > 0) {
                videosPager.setVisibility(View.VISIBLE);
                videosHeader.setVisibility(View.VISIBLE);
            } else {
                videosPager.setVisibility(View.GONE);
                videosHeader.setVisibility(View.GONE);
            }
            // Runs whether or not videos exist.
            videosPagerAdapter.setItems(fixture);
        }
    }

    @InjectView(R.id.scroll_container) @Optional LinearLayout scrollContainer;

    @InjectView(R.id.m2m_container) @Optional View m2mContainer;

    /**
     * Central render, called from onCreate and after every poll. It picks the header by state:
     * stream on air gives the live header; upcoming, other or live without stream give pre-match;
     * result gives after-match. For an undefined state no header is chosen and the previous
     * baseMatchBlock stays. Stubs inflate once; later passes only toggle visibility.
     */
    public void populateViews() {
        if (fixture != null) {
            // Screen-bug display is looked up per league and defaults to true.
            vod.setScreenbugEnabled(C.SHOW_SCREENBUG.get(
                    fixture.getLeague_id(),
                    true
            ));

            // Club containers move beside the video area when a stream, a visible VOD or the
            // formation panels occupy it.
            translateClubContainers(
                    fixture.isStreamOnAir() ||
                            (vod != null &&
                                    vod.getVisibility
                                            () == View.VISIBLE) ||
                            areFormationFragmentsVisible()
            );

            PicassoHelper.getPicasso(this)
                    .load(fixture.getClub_home() == null ? null : fixture
                            .getClub_home().getLogo()).error(R.drawable
                    .placeholder_club)
                    .placeholder(R.drawable.placeholder_club).into(logoHome);

            PicassoHelper.getPicasso(this)
                    .load(fixture.getClub_away() == null ? null : fixture
                            .getClub_away().getLogo()).error(R.drawable
                    .placeholder_club)
                    .placeholder(R.drawable.placeholder_club).into(logoAway);

            // The empty label shows only for an undefined match state.
            if (tvEmpty != null) {
                tvEmpty.setVisibility(fixture.getMatchState() ==
                        Fixture.MatchState.undefined ? View.VISIBLE : View
                        .GONE);
            }
            if (competition != null) {
                competition.setText(DaoHelper.getLeagueName
                        (app.getLeaguesDao(), null, fixture.getLeague_id()));
            }
            // A stream on air takes priority over the match state.
            if (fixture.isStreamOnAir()) {
                baseMatchBlock = new LiveMatchBlock();
                // The first inflation also asks the service for live matches, to fill the
                // notifications pager.
                if (liveViewholder == null) {
                    liveViewholder = videoStub.inflate();
                    // The pager itself is passed as the callback for the live-matches request.
                    app.getSportsService().getLivematches(notificationsPager);
                } else if (vod != null &&
                        vod.getVisibility() != View.VISIBLE) {
                    liveViewholder.setVisibility(View.VISIBLE);
                }
                if (aftermatchViewholder != null) {
                    aftermatchViewholder.setVisibility(View.GONE);
                }
                if (prematchViewholder != null) {
                    prematchViewholder.setVisibility(View.GONE);
                }
                // Rebinds the new block's fields to the already inflated live header.
                ButterKnife.inject(baseMatchBlock, liveViewholder);
                matchNotificationContainer = ((LiveMatchBlock)
                        baseMatchBlock).notificationContainer;

                // The player lives inside the live header, so live is null until this point.
                live = ((LiveMatchBlock) baseMatchBlock).live;


                // nonVod is the view returned by initPlayer; flipTopViews animates it against vod.
                nonVod = live.initPlayer(this, isLargeDevice, fixture);

            } else if (fixture
                    .getMatchState() == Fixture.MatchState.upcoming || fixture
                    .getMatchState() == Fixture
                    .MatchState.other || fixture
                    .getMatchState() == Fixture.MatchState.live) {
                // Pre-match header: also used for postponed or cancelled matches (state other) and
                // live matches without a stream.
                baseMatchBlock = new PreMatchBlock();
                if (prematchViewholder == null) {
                    prematchViewholder = prematchStub.inflate();
                } else if (vod != null &&
                        vod.getVisibility() != View.VISIBLE) {
                    prematchViewholder.setVisibility(View.VISIBLE);
                }
                if (aftermatchViewholder != null) {
                    aftermatchViewholder.setVisibility(View.GONE);
                }
                if (liveViewholder != null) {
                    liveViewholder.setVisibility(View.GONE);
                }
                ButterKnife.inject(baseMatchBlock, prematchViewholder);

                // For a pre-match header, the header itself is what vod replaces.
                nonVod = prematchViewholder;

            } else if (fixture.getMatchState() == Fixture.MatchState.result) {
                // Finished matches: reveals and spoilers act on this block's score.
                baseMatchBlock = new AfterMatchBlock();
                if (aftermatchViewholder == null) {
                    aftermatchViewholder = aftermatchStub.inflate();
                } else if (vod != null &&
                        vod.getVisibility() != View.VISIBLE) {
                    aftermatchViewholder.setVisibility(View.VISIBLE);
                }
                if (prematchViewholder != null) {
                    prematchViewholder.setVisibility(View.GONE);
                }
                if (liveViewholder != null) {
                    liveViewholder.setVisibility(View.GONE);
                }
                ButterKnife.inject(baseMatchBlock, aftermatchViewholder);

                // The after-match header is the view vod swaps with.
                nonVod = aftermatchViewholder;

            }
            // The large layout shows facts, videos, scores, club names and the moments list here;
            // phones hand everything to detailAdapter.
            if (isLargeDevice) {

                setMatchFacts();

                setVideos();

                // Scores are hidden for upcoming and finished matches, where the headers show them
                // instead, and visible for live, other and undefined.
                scoreHome.setVisibility((fixture.getMatchState() != Fixture
                        .MatchState.upcoming) && fixture.getMatchState() != Fixture.MatchState.result ? View.VISIBLE : View
                        .GONE);

                scoreAway.setVisibility((fixture.getMatchState() != Fixture
                        .MatchState.upcoming) && fixture.getMatchState() != Fixture.MatchState.result ? View.VISIBLE : View
                        .GONE);

                // -1 means no score yet and renders as an empty string.
                scoreHome.setText(fixture.getScore_home() == -1 ? "" :
                        String
                                .valueOf(fixture
                                        .getScore_home()));
                scoreAway.setText(fixture.getScore_away() == -1 ? "" :
                        String
                                .valueOf(fixture
                                        .getScore_away
                                                ()));
                if (fixture.getClub_home() != null) {
                    // Non-breaking spaces pad the club name on both sides.
                    clubHome.setText("\u00A0" + fixture
                            .getClub_home()
                            .getName() + "\u00A0");
                }
                if (fixture.getClub_away() != null) {
                    clubAway.setText("\u00A0" + fixture.getClub_away()
                            .getName
                                    () + "\u00A0");
                }

                // Lets the pager lay itself out for the current fullscreen state.
                notificationsPager.setFullscreen(isFullscreen);

                // The matches overview under the video is shown only for a live match with its
                // stream on air.
                notificationOverviewContainerBelowVideo.setVisibility(fixture
                                .getMatchState()

                                == Fixture.MatchState.live && fixture
                                .isStreamOnAir() ?
                        View.VISIBLE : View.GONE);
                // Top lights: GONE in fullscreen. Otherwise VISIBLE when video occupies the area,
                // and INVISIBLE, which keeps the layout space, when it does not.
                ivTopLights.setVisibility(
                        vod.getVisibility() == View.VISIBLE || fixture
                                .isStreamOnAir() ?
                                isFullscreen ? View.GONE : View.VISIBLE
                                :
                                isFullscreen ? View.GONE : View.INVISIBLE);

                // The overview is refreshed each poll while the stream runs.
                if (fixture.getMatchState() == Fixture.MatchState.live &&
                        fixture.isStreamOnAir()) {
                    showMatchesOverview();
                    if (notificationsPager != null) {
                        app.getSportsService().getLivematches(notificationsPager);
                    }
                }

                // Spoiler cover for finished matches until revealed. The AfterMatchBlock cast is
                // guarded by !isStreamOnAir, because a result with no stream on air always chose
                // the after-match header above.
                if (mShouldShowSpoiler && !mStatsHaveBeenRevealed && fixture
                        .getMatchState() == Fixture.MatchState.result) {
                    spoiler.setVisibility(View.VISIBLE);
                    m2mContainer.setVisibility(View.GONE);
                    // With a stream on air the live header is in use and has no score view.
                    if (!fixture.isStreamOnAir()) {
                        ((AfterMatchBlock) baseMatchBlock).score.setVisibility
                                (View.GONE);
                    }

                } else {
                    setM2MItems();
                }

            } else {
                // The adapter receives whether spoilers must still be hidden.
                detailAdapter.setMatch(fixture, mShouldShowSpoiler &&
                        !mStatsHaveBeenRevealed);
            }

            // Every defined state; undefined matches skip the header details.
            if (fixture
                    .getMatchState() == Fixture.MatchState.live ||
                    fixture
                            .getMatchState() == Fixture.MatchState.result
                    || fixture
                    .getMatchState() == Fixture.MatchState.upcoming || fixture
                    .getMatchState() == Fixture
                    .MatchState.other) {
                // Phones put logos into the header's own views, except in the live header.
                if (!isLargeDevice && !(baseMatchBlock instanceof
                        LiveMatchBlock)) {
                    PicassoHelper.getPicasso(this).load(fixture
                            .getClub_home() != null ? fixture.getClub_home()
                            .getLogo() : null).error(R.drawable.placeholder_club).placeholder(R.drawable.placeholder_club).into(baseMatchBlock.logoHome);
                    PicassoHelper
                            .getPicasso(this).load(fixture.getClub_away
                            ()
                            != null ? fixture.getClub_away
                            ().getLogo() : null).error(R.drawable
                            .placeholder_club).placeholder(R.drawable
                            .placeholder_club).into(baseMatchBlock.logoAway);
                }

                // Re-read each pass, so a watch-list change made elsewhere is reflected.
                refreshInWatchlistExtra();

                // The checked state is set before the listener on the first pass, so the initial
                // state does not trigger onCheckedChanged.
                if (baseMatchBlock instanceof MatchDetailActivity.PreMatchBlock) {
                    ((PreMatchBlock) baseMatchBlock).watchList.setChecked
                            (inWatchListExtra != null);
                    ((PreMatchBlock) baseMatchBlock).watchList
                            .setText
                                    (TagHelper.getString(inWatchListExtra !=
                                            null ? "button_match_remove_from_list"
                                            : "button_match_add_to_list"));
                    ((PreMatchBlock) baseMatchBlock).watchList
                            .setEnabled(true);
                    ((PreMatchBlock) baseMatchBlock).watchList
                            .setOnCheckedChangeListener
                                    (this);
                    // Shared calendar from App, set to kick-off for the time and day labels.
                    final Calendar c = App.getCalander();
                    c.setTime(fixture.getStarting_time());
                    TagHelper.setText
                            (((PreMatchBlock) baseMatchBlock).versus,
                                    fixture.getMatchState() ==
                                            Fixture.MatchState.live ? R
                                            .string.tag_match_live : R.string.tag_match_vs);
                    ((PreMatchBlock) baseMatchBlock).time
                            .setText(getString(R.string.time, c, c, c));
                    ((PreMatchBlock) baseMatchBlock).day
                            .setText((fixture.getMatchState() ==
                                    Fixture.MatchState.live ? TagHelper
                                    .getString(getString(R.string
                                            .tag_match_stream_not_available))
                                    : DateUtils.getDayOrDate(this, c, 2, 2).toUpperCase()));
                    ((PreMatchBlock) baseMatchBlock).versus.setVisibility
                            (View.VISIBLE);

                    // Live without a stream: the day label shows the "not available" text, the
                    // watch-list box is hidden and the time is INVISIBLE, keeping its space.
                    if (fixture
                            .getMatchState() == Fixture.MatchState.live) {
                        if (!isLargeDevice) {
                            ((PreMatchBlock) baseMatchBlock).tvNoStream
                                    .setVisibility(View.VISIBLE);
                        }
                        ((PreMatchBlock) baseMatchBlock).watchList
                                .setVisibility(View.GONE);
                        ((PreMatchBlock) baseMatchBlock).day.setVisibility
                                (isLargeDevice ? View.VISIBLE : View.INVISIBLE);
                        ((PreMatchBlock) baseMatchBlock).time.setVisibility
                                (View.INVISIBLE);
                    } else {

                        ((PreMatchBlock) baseMatchBlock).time.setVisibility
                                (View.VISIBLE);
                        if (!isLargeDevice) {
                            ((PreMatchBlock) baseMatchBlock).tvNoStream
                                    .setVisibility(View.GONE);
                        }
                        ((PreMatchBlock) baseMatchBlock).day.setVisibility
                                (View.VISIBLE);
                        ((PreMatchBlock) baseMatchBlock).watchList
                                .setVisibility(View.VISIBLE);
                    }

                } else if (baseMatchBlock instanceof MatchDetailActivity
                        .AfterMatchBlock) {
                    // The after-match header shows the date, the weekday and the final score.
                    final Calendar c = App.getCalander();
                    c.setTime(fixture.getStarting_time());
                    ((AfterMatchBlock) baseMatchBlock).date
                            .setText(DateUtils.getMonthNameAndDayNr(
                                    this,
                                    c,
                                    2
                            ));
                    ((AfterMatchBlock) baseMatchBlock).day.setText(DateUtils
                            .getDay(this, c, 2));
                    ((AfterMatchBlock) baseMatchBlock).score.setText(fixture
                            .getScore_home
                                    () != -1 && fixture
                            .getScore_away() != -1 ? fixture
                            .getScore_home() +
                            " - " + fixture.getScore_away() : "-");
                    // INVISIBLE rather than GONE keeps the header layout stable until revealStats
                    // shows the score.
                    if (mShouldShowSpoiler) {
                        ((AfterMatchBlock) baseMatchBlock).score
                                .setVisibility(View.INVISIBLE);
                    }
                }

                // Postponed, cancelled and discontinued matches all share state other; the state
                // string picks the label.
                if (fixture.getMatchState() == Fixture.MatchState.other) {

                    toggleExceptionalMatchStateViews(true, false);

                    // A state string that matches none of the three keeps the label text as it
                    // was.
                    if (fixture.getState().equals("postponed")) {
                        TagHelper.setText(baseMatchBlock.exceptionalState, R.string.tag_match_postponed);
                    } else if (fixture.getState().equals("cancelled")) {
                        TagHelper.setText(baseMatchBlock.exceptionalState, R.string.tag_match_cancelled);
                    } else if (fixture.getState().equals("discontinued")) {
                        TagHelper.setText(baseMatchBlock.exceptionalState, R.string.tag_match_discontinued);
                    }
                    // Color: postponed gets its own color; any other exceptional state uses the
                    // cancelled color.
                    baseMatchBlock.exceptionalState.setTextColor(getResources()
                            .getColor(
                                    fixture.getState().equals("postponed") ? R
                                            .color.state_postponed : R.color.state_cancelled
                            ));
                } else {
                    // The no-stream view applies when no stream is on air.
                    toggleExceptionalMatchStateViews(
                            false,
                            !fixture
                                    .isStreamOnAir()
                    );
                }
            }

            // Team buttons exist only in the phone layout.
            if (btnTeamHome != null && fixture.getClub_home() != null) {
                btnTeamHome.setText(fixture.getClub_home().getName());
            }

            if (btnTeamAway != null && fixture.getClub_away() != null) {
                btnTeamAway.setText(fixture.getClub_away().getName());
            }

            // Auto-play is evaluated only while no livestream has been chosen, so repeated polls
            // do not restart it.
            if (fixture.isStreamOnAir()) {
                if (playingLivestream == null) {
                    checkAutoPlayLive();
                }
                // A cast launch brings the player of the cast type to the front and marks its
                // status as SEEK_COMPLETED.
                if(mFromChromecast)
                {
                    // The VOD flip runs only while no VOD has been auto-started.
                    if(mInitialType == CastFacade.TYPE_VOD &&  !mHasAutoStartedVideo)
                    {
                        flipTopViews(true);
                        vod.getControls().setStatus(BaseVideoPlayer.STATUS.SEEK_COMPLETED);
                    }
                    else if(mInitialType == CastFacade.TYPE_LIVE && !live.isLiveStreamStarted())
                    {
                        flipTopViews(false);
                        live.setStatus(BaseVideoPlayer.STATUS.SEEK_COMPLETED);
                    }
                }
            }

            // Finished matches auto-play once. The loop records the first "match" and first
            // "summary" video; videos without a type are skipped.
            if (fixture.getMatchState() == Fixture.MatchState.result && (fixture.getVideos() != null && fixture.getVideos().length > 0) && !mHasAutoStartedVideo) {
                // -1 means no video of that type.
                int index = -1, summaryIndex = -1;
                for (int i = 0; i < fixture.getVideos().length; i++) {
                    if (index == -1 && fixture.getVideos()[i].getVideo_type() != null && fixture.getVideos()[i].getVideo_type().equals("match")) {
                        index = i;
                    }
                    if (summaryIndex == -1 && fixture.getVideos()[i].getVideo_type() != null && fixture.getVideos()[i].getVideo_type().equals("summary")) {
                        summaryIndex = i;
                    }
                }

                // Example: videos [goal, summary, match] give index 2 and summaryIndex 1. From the
                // watch center index 2 plays; otherwise index 1.
                if (mIsFromWatchcenter) {
                    if (index != -1) {
                        playingVideo = fixture.getVideos()[index];
                    } else if (summaryIndex != -1) {
                        playingVideo = fixture.getVideos()[summaryIndex];
                    }
                } else {
                    if (summaryIndex != -1) {
                        playingVideo = fixture.getVideos()[summaryIndex];
                    } else if (index != -1) {
                        playingVideo = fixture.getVideos()[index];
                    }
                }

                // The flag is set only when something was chosen, so a later refresh that adds
                // videos can still auto-play.
                if (playingVideo != null) {
                    checkAutoPlayVod(playingVideo, 0);
                    mHasAutoStartedVideo = true;
                }
            }


        }
    }

    /**
     * Replaces the single cast connection listener. On disconnect it resumes locally: the
     * livestream restarts, and a VOD continues at the last known cast position; in the background
     * it only updates status. On connect it resumes on the cast device from the local position.
     */
    private void addCastConnectionListener(
            final boolean isLivestream,
            final BaseVideoPlayer player,
            final BaseVideo video
    ) {
        CastFacade.getInstance(MatchDetailActivity.this).setOnCastConnectionListener
                (new OnCastConnectionListenerImpl(player) {

                    // Disconnects force local playback until the next connect.
                    @Override
                    public void onDisconnected() {
                        super.onDisconnected();
                        // Read by playVodAt and playLivestream through prepareControls and
                        // VideoRouter.
                        mForceLocalPlayer = true;
                        // Playback restarts only while the activity is in the foreground.
                        if (App.isInForeground(MatchDetailActivity.this)) {
                            if (isLivestream) {
                                playLivestream(fixture.getLive_stream());
                            } else {
                                playVod(video,
                                        vod
                                                .getControls()
                                                .getmLastKnownCastLocation());
                            }
                        } else {
                            player.updateStatus();
                        }
                    }

                    // The current local position is handed to the cast device so playback
                    // continues there.
                    @Override
                    public void onConnected() {
                        super.onConnected();
                        mForceLocalPlayer = false;
                        if (isLivestream) {
                            playLivestream(fixture.getLive_stream());
                        } else {
                            playVod(video, vod.getCurrentPosition(true));
                        }
                    }
                });
    }

    /**
     * True while either side's formation panel is open.
     */
    private boolean areFormationFragmentsVisible() {
        return showingFormationList.contains(Formation.HOME) ||
                showingFormationList
                        .contains(Formation.AWAY);
    }

    /**
     * Decides how the livestream starts. Offline, overlay type 1 retries this method. With a cast
     * session, the cast state is restored if it is already playing this match; otherwise overlay
     * type 3. On Wi-Fi it plays directly unless launched from cast. On mobile data, overlay type 2
     * with a start button. It returns true only when playback started directly.
     */
    private boolean checkAutoPlayLive() {
        // Registered first, so a cast connect or disconnect during any branch resumes the
        // livestream.
        addCastConnectionListener(true, live, null);
        CastFacade.getInstance(MatchDetailActivity.this)
                .setOnCastCompleteListener
                        (new CastFacade
                                .OnCastCompleteListener() {
                            @Override
                            public void onCastCompletion() {
                                onCompletion();
                            }
                        });
        // Shared by the cast and mobile-data overlays: a tap starts the stream.
        final PlayerControls.StartButtonListener
                startButtonListener
                = new PlayerControls
                .StartButtonListener
                () {
            @Override
            public void onStartClicked() {
                playLivestream
                        (fixture
                                .getLive_stream());
            }
        };
        // The offline overlay appears only if the stream has not started yet.
        if (!ConnectivityUtils
                .isConnected
                        (
                                MatchDetailActivity.this))
        {
            //No internet connection
            if (!live
                    .isLiveStreamStarted
                            ()) {
                // Tapping retry re-runs the whole decision, so a restored connection takes the
                // Wi-Fi or cast path.
                setLiveOverlay
                        (live,
                                1,
                                new PlayerControls
                                        .StartButtonListener
                                        () {
                                    @Override
                                    public void onStartClicked() {
                                        checkAutoPlayLive
                                                ();
                                    }
                                });
            }
        }
        else if (VideoCastManager
                .getInstance()
                .isConnected())
        {
            //Chrome cast active
            MediaInfo
                    mediaInfo
                    =
                    CastFacade
                            .getInstance
                                    (MatchDetailActivity.this)
                            .getCurrentMediaInfo();
            // The cast metadata's arg_matchId shows whether the cast device already plays this
            // match.
            if (mediaInfo !=
                    null && mediaInfo
                    .getMetadata
                            () != null && mediaInfo
                    .getMetadata
                            ()
                    .getInt
                            ("arg_matchId") ==
                    fixture
                            .getId())
            {
                //Cast is already playing this match,
                // restore its state
                playingLivestream
                        =
                        fixture
                                .getLive_stream
                                        ();
                // Restores the player from the cast state with the livestream's locales.
                live.restoreCastingState
                        (mediaInfo
                                        .getMetadata
                                                (),
                                fixture
                                        .getLive_stream
                                                ()
                                        .getLocales
                                                ());
            } else {
                // The cast device plays something else, so the user must confirm starting this
                // stream.
                setLiveOverlay
                        (live, 3,
                        startButtonListener
                );
            }
        } else {
            // Wi-Fi plays automatically unless the screen was opened from the cast controller,
            // which populateViews handles.
            if (ConnectivityUtils
                    .isConnectedWifi
                            (
                                    this))
            {
                //On wifi
                if (!mFromChromecast) {
                    // Moves the club containers beside the video before playback begins.
                    translateClubContainers
                            (true);
                    playLivestream
                            (fixture
                                    .getLive_stream
                                            ());
                    // The only path that reports a direct start.
                    return true;
                }
            } else if (live
                    != null && !live
                    .isLiveStreamStarted
                            ()) {
                //No wifi
                setLiveOverlay
                        (live, 2,
                        startButtonListener
                );

            }
        }
        // Reached for every overlay or restore path, and when a cast launch skipped auto-play.
        return false;
    }

    /**
     * Shows an overlay on the given player and hides vod so the overlay is what the user sees.
     */
    private void setLiveOverlay(BaseVideoPlayer player, int type, PlayerControls.StartButtonListener listener) {
        player.setVideoOverlay(true, type, listener);
        vod.setVisibility(View.GONE);
    }

    /**
     * Dims and hides header parts for postponed, cancelled or discontinued matches. Phones change
     * only non-live headers; large layouts also fade the club containers and set the state labels.
     * The state label visibility is set for both layouts.
     */
    private void toggleExceptionalMatchStateViews(boolean hasExceptionalState, boolean hasNoStreamView) {
        if (baseMatchBlock != null) {
            // The phone branch leaves the live header untouched, since it shows a player rather
            // than details.
            if (!isLargeDevice) {
                if (!(baseMatchBlock instanceof LiveMatchBlock)) {
                    // The extra details row is hidden when an exceptional state is shown.
                    baseMatchBlock.detailsExtra.setVisibility(hasExceptionalState ? View.GONE : View.VISIBLE);

                    // Logos drop to half opacity to mark an exceptional match.
                    baseMatchBlock.logoHome.setAlpha(hasExceptionalState ? 0.5f : 1);
                    baseMatchBlock.logoAway.setAlpha(hasExceptionalState ? 0.5f : 1);
                    if (baseMatchBlock instanceof MatchDetailActivity.PreMatchBlock) {
                        ((PreMatchBlock) baseMatchBlock).watchList.setVisibility(fixture.getMatchState() != Fixture.MatchState.live && !hasExceptionalState ? View.VISIBLE : View.GONE);
                    }
                }
            } else {

                // The large layout dims whole club containers instead of the logos.
                homeContainer.setAlpha(hasExceptionalState ? 0.5f : 1);
                awayContainer.setAlpha(hasExceptionalState ? 0.5f : 1);

                // The day label shows only for a normal match without a stream.
                if (!(baseMatchBlock instanceof LiveMatchBlock)) {
                    baseMatchBlock.day.setVisibility(!hasExceptionalState && hasNoStreamView ? View.VISIBLE : View.GONE);
                }
                // Example: an upcoming match with no exceptional state shows the watch-list box,
                // versus, day and time; a postponed one hides the first two and makes day and time
                // INVISIBLE.
                if (baseMatchBlock instanceof MatchDetailActivity.PreMatchBlock) {
                    ((PreMatchBlock) baseMatchBlock).watchList.setVisibility(fixture.getMatchState() != Fixture.MatchState.live && !hasExceptionalState ? View.VISIBLE : View.GONE);
                    ((PreMatchBlock) baseMatchBlock).versus.setVisibility(hasExceptionalState ? View.GONE : View.VISIBLE);
                    ((PreMatchBlock) baseMatchBlock).day.setVisibility(fixture.getMatchState() == Fixture.MatchState.live&&!isLargeDevice || hasExceptionalState ? View.INVISIBLE : View.VISIBLE);
                    ((PreMatchBlock) baseMatchBlock).time.setVisibility(fixture.getMatchState() != Fixture.MatchState.live && !hasExceptionalState ? View.VISIBLE : View.INVISIBLE);
                } else if (baseMatchBlock instanceof AfterMatchBlock) {
                    ((AfterMatchBlock) baseMatchBlock).score.setVisibility(!hasExceptionalState && (!mShouldShowSpoiler || mStatsHaveBeenRevealed) ? View.VISIBLE : View.GONE);
                    ((AfterMatchBlock) baseMatchBlock).date.setVisibility(hasExceptionalState ? View.GONE : View.VISIBLE);
                }
            }
            // exceptionalState is @Optional, so a header without it is skipped.
            if (baseMatchBlock.exceptionalState != null) {
                baseMatchBlock.exceptionalState.setVisibility(hasExceptionalState ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Phone-only list fed by detailAdapter.
     */
    @InjectView(R.id.list) @Optional ListView listView;

    /**
     * Each header view is inflated once from its stub and stays null until its state first occurs.
     */
    private View prematchViewholder;

    private View aftermatchViewholder;

    /**
     * Non-null means the live stub has been inflated and live matches have been requested.
     */
    private View liveViewholder;

    private MatchDetailAdapter detailAdapter;

    private MatchVideosPagerAdapter videosPagerAdapter;

    @InjectView(R.id.svContainer) @Optional
    ReportingScrollView svContainer;

    /**
     * Replaced on each populateViews pass with a fresh block bound to the current header.
     */
    private BaseMatchBlock baseMatchBlock;

    /**
     * The view vod swaps with: the live player's returned view or a header.
     */
    private View nonVod;

    /**
     * Null until the live header is inflated; many methods check it before use.
     */
    private BaseVideoPlayer live;

    /**
     * Spinner shown while a VOD prepares behind a visible live player; onPrepared and onError hide
     * it.
     */
    @InjectView(R.id.vod_loading) View pgLoadingVodWhileWatchingLive;

    /**
     * Stubs are replaced on inflate, so populateViews keeps the inflated views in the viewholder
     * fields.
     */
    @InjectView(R.id.aftermatch_stub) @Optional ViewStub
            aftermatchStub;

    @InjectView(R.id.prematch_stub) ViewStub prematchStub;

    @InjectView(R.id.video_stub) @Optional ViewStub videoStub;

    @InjectView(R.id.video_frame) FrameLayout videoFrame;

    @InjectView(R.id.lineup_label) @Optional View lineupLabel;

    @InjectView
        (R.id.formation_home) @Optional View formationHome;

    @InjectView(R.id.formation_away) @Optional View formationAway;

    @InjectView(R.id.home_container) @Optional View homeContainer;

    @InjectView(R.id.away_container) @Optional View awayContainer;

    /**
     * Activity-level logos used by the lineup animations; the header blocks bind their own logos
     * separately.
     */
    @InjectView(R.id.logo_home) ImageView logoHome;

    @InjectView(R.id.logo_away) ImageView logoAway;

    @InjectView(R.id.name_home) @Optional TextView clubHome;

    @InjectView(R.id.name_away) @Optional TextView clubAway;

    @InjectView(R.id.btn_back) @Optional ImageButton btnBack;

    @InjectView(R.id.m2m) @Optional M2MListView m2m;

    @InjectView(R.id.match_spoiler) @Optional View spoiler;

    @InjectView(R.id.matchnotificationpager_header) @Optional View matchnotificationpagerHeader;

    @InjectView(R.id.notifications_overview_container_below_video)
    @Optional
    FrameLayout notificationOverviewContainerBelowVideo;

    @InjectView(R.id.notifications_overview_container_on_video)
    @Optional
    FrameLayout notificationOverviewContainerOnVideo;

    /**
     * Created on phones only; onResume enables it and onPause disables it.
     */
    private OrientationEventListener orientationEventListener;

    /**
     * Set by playVodAt and playLivestream; onError branches on it.
     */
    private int mCurrentType;

    /**
     * Cast type from the intent, -1 when absent.
     */
    private int mInitialType;

    /**
     * Copied from EXTRA_SPOILER; false when there are no extras.
     */
    private boolean mShouldShowSpoiler;

    @InjectView(R.id.banner) @Optional VideoBackgroundView bgBanner;

    @InjectView(R.id.btn_team_home) @Optional Button btnTeamHome;

    @InjectView(R.id.btn_team_away) @Optional Button btnTeamAway;

    @InjectView(R.id.ivSpotlightAway) @Optional ImageView ivSpotlightAway;

    @InjectView(R.id.ivSpotlightHome) @Optional ImageView ivSpotlightHome;

    @InjectView(R.id.ivTopLights) @Optional ImageView ivTopLights;

    @InjectView(R.id.btn_close_details)
    @Optional
    View btnCloseDetailsHome;

    @InjectView(R.id.btn_close_details_away)
    @Optional
    View btnCloseDetailsAway;

    @InjectView(R.id.formation_layout) @Optional FrameLayout formationFrame;

    /**
     * The video frame's params, shared between onCreate and updateLayout.
     */
    private ViewGroup.LayoutParams layoutParams;

    /**
     * Saved on entering fullscreen and restored on leaving it.
     */
    private int mOldVideoContainerHeight;

    /**
     * Bottom margin of the video parent before fullscreen zeroes it.
     */
    private int originalBottomMargin;

    /**
     * Fraction from onScrollChanged; it can go below 0 and is clamped when applied.
     */
    private float bannerAlpha = 1;

    /**
     * Retrofit failure. The error message replaces the screen only when no fixture was ever
     * loaded; with a fixture, stale data stays visible.
     */
    @Override
    public void failure(RetrofitError error) {
        // onNetworkConnected uses this to restart polling right away instead of waiting for the
        // next interval.
        mNetworkUnavailable = error.isNetworkError();
        // Network errors show the no-connection text; any other error shows the empty-match text.
        if (tvEmpty != null && fixture == null) {
            TagHelper.setText(tvEmpty, error.isNetworkError() ? R.string
                    .tag_noconnection_description : R.string.tag_empty_match);
            tvEmpty.setVisibility(View.VISIBLE);
        }
        Debug.print("Damn, an error: " + error.toString());
        error.printStackTrace();
    }

    @Override
    public void onScrollEnd() {

    }

    /**
     * Parallax banner: it moves at a fifth of the scroll speed and fades out over scrollPadding.
     */
    @Override
    public void onScrollChanged(View view, int l, int t, int oldl, int oldt) {
        // Integer division: t = 7 moves the banner by 1 pixel.
        bgBanner.setTranslationY(t / 5);
        // Example: scrollPadding 100 and t = 50 give 0.5; t = 150 gives -0.5, which the next line
        // clamps to 0.
        bannerAlpha = (scrollPadding - t) / scrollPadding;
        bgBanner.setAlpha(Math.max(0, bannerAlpha));
    }


    /**
     * Phone list taps: a video row plays as is, and a goal row plays its highlight clip.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The row type comes from the adapter's VIEW_TYPE ordinals.
        if (detailAdapter.getItemViewType(pos) == MatchDetailAdapter.VIEW_TYPE.VIDEO.ordinal()) {
            final MatchDetailAdapter.Item<MatchVideo> item = detailAdapter.getItem(pos);
            playVod(item.getData(), 0);
        } else if (detailAdapter.getItemViewType(pos) == MatchDetailAdapter.VIEW_TYPE.GOAL.ordinal()) {
            final MatchDetailAdapter.Item<Highlight> item = detailAdapter.getItem(pos);
            if (item.getData() != null && !BaseUtils.isEmptyArray(item.getData().getLocales())) {
                // The score at the time of the goal is copied onto the video so the tracking tags
                // in playVodAt include it.
                final MatchVideo video = new MatchVideo();
                video.setId(item.getData().getVideo_id());
                video.setThumbnail(item.getData().getVideo_thumbnail());
                video.setVideo_type(item.getData().getType());
                video.setLocales(item.getData().getLocales());
                // The related scores reach generateVodTags through the MatchVideo branch of
                // playVodAt.
                video.setRelatedScoreHome(item.getData().getCurrent_home_score());
                video.setRelatedScoreAway(item.getData().getCurrent_away_score());
                playVod(video, 0);
            }
        }
    }

    /**
     * Counterpart to onPause: re-registers on the bus, marks the foreground match, tracks the
     * view, restarts polling and orientation handling, and restores one player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        // Registered again so notifications and CloseDetails events reach this activity.
        app.getBus().register(this);
        // Marks this match as the one in the foreground until onPause sets -1.
        PrefUtils.setLongPref(this, "pref_app_foreground_match_id", matchId);
        Crashlytics.setLong("match_id", matchId);
        if (fixture != null) {
            TrackingManager.sendView(TrackingManager.TRACKER_ALL, String.format(
                            "%s/match/%s",
                            DaoHelper.getLeagueName(app.getLeaguesDao(), null, fixture.getLeague_id()),
                            fixture.getName()
                    )
            );
        }
        updateLayout();
        // post rather than postDelayed, so the first fetch happens right away.
        serviceHandler.post(autoUpdater);
        // The moments list scrolls to its end on resume.
        if (m2m != null) {
            m2m.smoothScrollToPosition(detailAdapterTablet.getCount());
        }
        if (notificationsPager != null && fixture != null && fixture.isStreamOnAir()) {
            app.getSportsService().getLivematches(notificationsPager);
        }

        if (orientationEventListener != null) {
            orientationEventListener.enable();
        }

        // When a live player exists only it is restored; vod is restored only on screens without
        // one.
        if (live != null) {
            live.restoreIfNeeded(this);
        } else if (vod != null) {
            vod.restoreIfNeeded(this);
        }

    }

    /**
     * Plays a VOD from millis. Without locales it shows the unavailable error and disables the
     * controls. Otherwise it stops current playback, registers the cast listener, prepares
     * controls, sets tags and markers, shows vod or the loading spinner, and routes playback
     * through VideoRouter. track is false for language-toggle restarts, so they send no start
     * event.
     */
    private void playVodAt(BaseVideo video, long millis, boolean track) {
        // A null video also takes the error branch.
        if (video != null && video.getLocales() != null && video.getLocales().length != 0) {
            // Stops the running video before a new one is prepared.
            if (vod.isPlaying()) {
                vod.stop();
            }
            // A cast connect or disconnect during this video resumes it on the other device.
            addCastConnectionListener(false, vod, video);

            vod.prepareControls(mForceLocalPlayer, VideoCastManager.getInstance().isConnected());

            // Only MatchVideo carries the related scores; other videos pass null for both.
            if (video instanceof MatchVideo) {
                vod.setConvivaData(new ConvivaCustomValuesFactory.ConvivaData(false,
                        ConvivaCustomValuesFactory.generateVodTags(this, video.getConvivaCategory(), fixture, video.getId(),
                                ((MatchVideo) video).getRelatedScoreHome(), ((MatchVideo) video).getRelatedScoreAway())));
            } else {
                vod.setConvivaData(new ConvivaCustomValuesFactory.ConvivaData(false,
                        ConvivaCustomValuesFactory.generateVodTags(this, video.getConvivaCategory(), fixture, video.getId(), null, null)));
            }

            if (ivTopLights != null && !isFullscreen) {
                ivTopLights.setVisibility(View.VISIBLE);
            }

            // Marks the playing item in whichever adapter this layout uses.
            if (detailAdapter != null) {
                detailAdapter.setPlayingId(video.getId());
            } else if (videosPagerAdapter != null) {
                videosPagerAdapter.setPlayingId(video.getId());
            }
            // onError and the cast logic read this to know a VOD is active.
            mCurrentType = CastFacade.TYPE_VOD;
            playingVideo = video;

            // Crash reports get the full label with the league, through toggle = true.
            Crashlytics.setString("latest_stream", getTrackingLabel(video, false, true));

            Crashlytics.setLong("latest_video_id", video.getId());

            if (track) {
                TrackingManager.sendEvent(
                        TrackingManager.TRACKER_ALL,
                        "video",
                        "Start VOD",
                        getTrackingLabel(video, false, false)
                );
            }

            // With no live player, vod appears over the header right away. With a visible live
            // player, only the spinner shows; onPrepared later flips vod to the front.
            if (live == null) {
                if (nonVod != null) {
                    nonVod.setVisibility(View.INVISIBLE);
                }
                vod.setVisibility(View.VISIBLE);
                vod.setAlpha(1);
                translateClubContainers(true);
            } else if (live.getVisibility() == View.VISIBLE) {
                // The live picture stays in front while the VOD loads.
                toggleLoadingVod(true);
            }
            // Large layouts scroll to the top so the player is on screen.
            if (isLargeDevice) {
                svContainer.smoothScrollTo(0, 0);
            }
            // Example: clubs "A" and "B" give "A - B " in front of the video title; without both
            // clubs the title stands alone.
            String matchTitle = "";
            if (fixture.getClub_away() != null && fixture.getClub_home() != null) {
                matchTitle = fixture.getClub_home().getName() + " - " + fixture.getClub_away().getName() + " ";
            }
            // Routes local or cast playback; mForceLocalPlayer keeps it local after a disconnect.
            VideoRouter.startVodAt(
                    this,
                    vod,
                    mForceLocalPlayer,
                    video,
                    millis,
                    TagHelper.getString(getString(video.getTitleResId())),
                    matchTitle.concat(TagHelper.getString(getString(video.getTitleResId()))),
                    video.getThumbnail(),
                    matchId,
                    new OnCastStartListenerImpl(vod) {
                        // When the cast device starts this VOD, the local player pauses and vod
                        // moves to the front to show the cast state.
                        @Override
                        public void onCastStartPlaying(MediaInfo mediaInfo) {
                            super.onCastStartPlaying(mediaInfo);
                            // The local media player may not exist yet, hence the check.
                            if (vod.getMediaPlayer() != null) {
                                vod.pause();
                            }
                            pgLoadingVodWhileWatchingLive.setVisibility(View.GONE);
                            vod.setVideoStarted(true);
                            flipTopViews(true);
                        }
                    }
            );
            // When the cast VOD finishes, the screen goes back to the livestream.
            CastFacade.getInstance(MatchDetailActivity.this).setOnCastCompleteListener(new CastFacade.OnCastCompleteListener() {
                @Override
                public void onCastCompletion() {
                    flipTopViews(false);
                    if (live != null) {
                        live.setVideoStarted(false);
                    }
                    // playLivestream acts only while a live player exists and its stream has not
                    // started.
                    playLivestream(fixture.getLive_stream());
                }
            });
        } else {
            // The error is shown on vod, and its controls are disabled so nothing can start.
            vod.setErrorText(TagHelper.getString(MatchDetailActivity.this, R.string.tag_error_video_playback_streams_unavailable), 0);
            vod.hidePlayerControls();
            vod.getControls().setControlsEnabled(false);
        }
    }

    /**
     * Fades the VOD loading spinner in or out over 500 ms; GoneOnEnd removes it once faded.
     */
    private void toggleLoadingVod(boolean toggle) {
        if (toggle) {
            pgLoadingVodWhileWatchingLive.setVisibility(View.VISIBLE);
            pgLoadingVodWhileWatchingLive.animate().alpha(1).setDuration(500).setListener(null).start();
        } else {
            // The GoneOnEnd listener set here is reset to null on the next fade-in.
            pgLoadingVodWhileWatchingLive.animate().alpha(0).setDuration(500).setListener(new GoneOnEnd(pgLoadingVodWhileWatchingLive)).start();
        }
    }

    /**
     * Prefers the livestream already chosen, so a restart keeps the user's current stream.
     */
    public void playLivestream(Livestream livestream) {
        playLivestream(playingLivestream != null ? playingLivestream : livestream, true);
    }

    /**
     * Starts the livestream only when a live player exists and its stream has not started. A
     * stream without available locales shows the unavailable error instead.
     */
    public void playLivestream(Livestream livestream, boolean track) {
        if (live != null && !live.isLiveStreamStarted()) {
            // A null argument falls back to the stream already chosen.
            if (livestream == null) {
                livestream = playingLivestream;
            }
            // Both missing and locale-less streams end here with controls disabled.
            if (livestream == null || !livestream.hasAvailableLocales()) {
                live.setErrorText(TagHelper.getString(MatchDetailActivity.this, R.string.tag_error_video_playback_streams_unavailable), 0);
                live.hidePlayerControls();
                live.getControls().setControlsEnabled(false);
                return;
            }

            // Cast connect and disconnect now resume the livestream rather than a VOD.
            addCastConnectionListener(true, live, null);
            if (live.isPlaying()) {
                live.stop();
            }
            // vod is hidden so the live player is the visible one.
            vod.setVisibility(View.GONE);
            live.prepareControls(mForceLocalPlayer, VideoCastManager.getInstance().isConnected());
            live.setConvivaData(new ConvivaCustomValuesFactory.ConvivaData(true,
                    ConvivaCustomValuesFactory.generateLivestreamTags(this, "live", fixture)));
            // Recorded before routing, so playLivestream(Livestream) picks the same stream next
            // time.
            playingLivestream = livestream;
            mCurrentType = CastFacade.TYPE_LIVE;

            if (track) {
                TrackingManager.sendEvent(
                        TrackingManager.TRACKER_ALL,
                        "video",
                        "Start livestream",
                        getTrackingLabel(null, true, false)
                );
            }
            if (ivTopLights != null && !isFullscreen) {
                ivTopLights.setVisibility(View.VISIBLE);
            }

            Crashlytics.setString(
                    "latest_stream",
                    getTrackingLabel(
                            null,
                            true,
                            true
                    )
            );

            Crashlytics.setLong("latest_video_id", -1);
            // The fixture and match id are passed along with the stream.
            VideoRouter.startStream(
                    this,
                    live,
                    mForceLocalPlayer,
                    fixture,
                    matchId,
                    livestream,
                    new OnCastStartListenerImpl(live) {

                        // The cast device started the stream; mHasCastLoaded lets onBackPressed
                        // switch back to it from a VOD.
                        @Override
                        public void onCastStartPlaying(MediaInfo mediaInfo) {
                            super.onCastStartPlaying(mediaInfo);
                            live.setVideoStarted(true);
                            mHasCastLoaded = true;
                        }
                    }
            );
        }
    }

    /**
     * VOD counterpart of checkAutoPlayLive. Offline, the overlay retries this method. With a cast
     * session, the cast state is restored if it plays this match, otherwise an overlay asks to
     * start. Wi-Fi plays directly; mobile data shows an overlay. Afterwards vod is shown in every
     * branch when there is no live player, so its overlay is visible.
     */
    public void checkAutoPlayVod(final BaseVideo video, final long
            currentPosition) {
        // Registered before any branch, as in checkAutoPlayLive.
        addCastConnectionListener(false, vod, video);

        // The retry listener re-runs the full check with the same video and position.
        if (!ConnectivityUtils.isConnected(this)) {
            //No internet connection
            vod.getControls().setOverlay(true, PlayerControls.TYPE_OVERLAY_NO_NETWORK,
                    new PlayerControls.StartButtonListener() {
                        @Override
                        public void onStartClicked() {
                            checkAutoPlayVod
                                    (video,
                                            currentPosition);
                        }
                    });
        } else if (VideoCastManager
                .getInstance().isConnected
                        ()) {
            //Chrome cast active
            MediaInfo mediaInfo = CastFacade
                    .getInstance
                            (MatchDetailActivity.this)
                    .getCurrentMediaInfo();
            // Same match check as in checkAutoPlayLive, using arg_matchId.
            if (mediaInfo != null && mediaInfo.getMetadata() != null && mediaInfo
                    .getMetadata()
                    .getInt
                            ("arg_matchId") ==
                    fixture.getId()) {
                //Cast is already playing this match,
                // restore its state
                MediaMetadata mediaMetadata
                        = mediaInfo
                        .getMetadata();
                // The playing marker uses the video id from the cast metadata, which may differ
                // from the video passed in.
                if (detailAdapter
                        != null)

                {
                    detailAdapter
                            .setPlayingId
                                    (mediaMetadata
                                            .getInt
                                                    ("arg_video_id"));
                } else if (videosPagerAdapter !=
                        null) {
                    videosPagerAdapter
                            .setPlayingId
                                    (mediaMetadata
                                            .getInt
                                                    ("arg_video_id"));
                }
                // Restores the player from cast metadata with the given video's locales.
                vod.restoreCastingState
                        (mediaMetadata,
                                video
                                        .getLocales());
            } else {
                // Another match is casting, so playback waits for the user's confirmation.
                vod.getControls().setOverlay(true, PlayerControls.TYPE_OVERLAY_CHROMECAST, new PlayerControls
                        .StartButtonListener() {
                    @Override
                    public void onStartClicked() {
                        playVod(video,
                                currentPosition);
                    }
                });
            }
        } else {
            // Wi-Fi starts playback without asking.
            if (ConnectivityUtils
                    .isConnectedWifi(this)) {
                //On wifi
                playVod(video, currentPosition);
            } else {
                //No wifi
                vod.getControls().setOverlay(true, PlayerControls.TYPE_OVERLAY_MOBILE_NETWORK, new PlayerControls.StartButtonListener() {
                    @Override
                    public void onStartClicked() {
                        playVod(video,
                                currentPosition);
                    }
                });
            }
        }
        // Same visibility swap as playVodAt uses when no live player exists.
        if (live == null) {
            if (nonVod != null) {
                nonVod.setVisibility(View.INVISIBLE);
            }
            vod.setVisibility(View.VISIBLE);
            vod.setAlpha(1);
            translateClubContainers(true);
        }
    }

    /**
     * Always tracked; untracked restarts call playVodAt directly.
     */
    @Override
    public void playVod(BaseVideo video, long currentPosition) {
        playVodAt(video, currentPosition, true);
    }

    /**
     * Builds tracking labels. Without toggle: live gives league/match and a VOD gives type/title.
     * With toggle: league is inserted and live becomes "livestream". Example: live, toggle true
     * gives "livestream/League/Match". A summary VOD without toggle gives "recap/Title". Unknown
     * title kinds give an empty type.
     */
    private String getTrackingLabel(BaseVideo baseVideo, boolean isLive, boolean toggle) {
        String label = "";
        try {
            String type = "", video = "";
            if (isLive) {
                type = DaoHelper.getLeagueName(app.getLeaguesDao(), null, fixture.getLeague_id());
                video = fixture.getName();
            } else if (baseVideo != null) {
                video = baseVideo.getTitle(this, fixture);
                if (baseVideo.getTitleResId() == R.string.tag_videotype_fullmatch) {
                    type = "fullmatch";
                } else if (baseVideo.getTitleResId() == R.string.tag_videotype_summary || baseVideo.getTitleResId() == R
                        .string.tag_videotype_long_summary) {
                    type = "recap";
                } else if (baseVideo.getTitleResId() == R.string.tag_videotype_goal) {
                    type = "goal";
                } else if (baseVideo.getTitleResId() == R.string.tag_videotype_highlights) {
                    type = "highlights";
                } else if (baseVideo.getTitleResId() == R.string.tag_videotype_other) {
                    type = "other";
                }
            }
            // Crash keys and language tracking use the long form; start events use the short one.
            if (toggle) {
                if (isLive) {
                    type = "livestream";
                }
                label = type + "/" + DaoHelper.getLeagueName(app.getLeaguesDao(), null, fixture.getLeague_id()) + "/" + video;
            } else {
                label = type + "/" + video;
            }
        } catch (Exception e) {
            // Failures are logged and reported, and the method returns whatever label was built,
            // possibly "".
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Never null: at worst the initial empty string.
        return label;
    }

    /**
     * Brings vod (true) or the live player or header view (false) to the front. Phones with a live
     * player animate the swap; every other case switches at once. Bringing the live side forward
     * clears the playing markers, stops vod and shows a queued notification.
     */
    private void flipTopViews(final boolean topIsVod) {
        // Does nothing when the requested side is already visible.
        if (topIsVod && vod != null && vod.getVisibility() == View.VISIBLE) {
            return;
        } else if (!topIsVod && live != null && live.getVisibility() == View.VISIBLE) {
            return;
        }
        // Only phones with a live player run the card-flip animation.
        if (!isLargeDevice && live != null) {
            // The back and front animators are loaded fresh for every flip.
            final Animator animatorBack = AnimatorInflater.loadAnimator(this, R.animator.video_to_back),
                    animatorFront = AnimatorInflater.loadAnimator(this, R.animator.video_to_front);

            // The outgoing view gets the back animation and the incoming view the front animation.
            animatorBack.setTarget(topIsVod ? nonVod : vod);
            animatorFront.setTarget(topIsVod ? vod : nonVod);
            final AnimatorSet set = new AnimatorSet();
            // Played one after the other, so the swap happens between the two halves.
            set.playSequentially(animatorBack, animatorFront);
            // The listener is on the first animator, so its end fires halfway through the flip,
            // when volumes and visibility switch.
            animatorBack.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (topIsVod) {
                        vod.setCastingThumbnail(true,
                                VideoCastManager.getInstance().isConnected());
                        vod.setVisibility(View.VISIBLE);
                    } else {
                        nonVod.setVisibility(View.VISIBLE);
                    }
                }

                // Example: with topIsVod true, live is muted, vod is set to full volume, and the
                // header or live view goes GONE.
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // live cannot be null in this branch; the check is kept anyway.
                    if (live != null) {
                        live.setVolume(topIsVod ? 0 : 1, topIsVod ? 0 : 1);
                    }

                    vod.setVideoVisibility(topIsVod ? View.VISIBLE : View.GONE);

                    if (vod != null) {
                        vod.setVolume(topIsVod ? 1 : 0,
                                !topIsVod ? 0 : 1);
                    }

                    // Only the non-VOD side is hidden; vod stays visible.
                    if (topIsVod) {
                        nonVod.setVisibility(View.GONE);
                    } else {
                        // Returning to live clears the playing marker and stops and hides vod,
                        // then shows any queued notification.
                        if (detailAdapter != null) {
                            detailAdapter.setPlayingId(-1);
                        } else if (videosPagerAdapter != null) {
                            videosPagerAdapter.setPlayingId(-1);
                        }
                        if (vod.isPlaying()) {
                            vod.stop();
                        }
                        vod.setVisibility(View.GONE);
                        showNotificationIfAvailable();
                    }
                }

            });
            set.start();

        } else {
            // Instant switch for large devices and screens without a live player, with the same
            // volume and visibility rules.
            if (live != null) {
                live.setVolume(topIsVod ? 0 : 1, topIsVod ? 0 : 1);
            }

            if (vod != null) {
                vod.setVolume(topIsVod ? 1 : 0,
                        !topIsVod ? 0 : 1);
                vod.setVideoVisibility(topIsVod ? View.VISIBLE : View.GONE);
            }
            if (nonVod != null) {
                nonVod.setVisibility(topIsVod ? View.GONE : View.VISIBLE);
            }
            // Same cleanup as the animated path, without waiting for an animation.
            if (!topIsVod) {
                if (detailAdapter != null) {
                    detailAdapter.setPlayingId(-1);
                } else if (videosPagerAdapter !=
                        null) {
                    videosPagerAdapter.setPlayingId(-1);
                }

                vod.stop();

                showNotificationIfAvailable();

                vod.setVisibility(View.GONE);
            } else {
                vod.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the screen on during playback, hides the loading spinner and flips vod to the front.
     */
    @Override
    public void onPrepared() {
        vod.setKeepScreenOn(true);
        toggleLoadingVod(false);
        // This is where a VOD loaded behind a visible live player becomes visible.
        flipTopViews(true);
    }

    /**
     * Watch-list toggle: sends a tracking event with the league, adds or removes the match, then
     * flips the button and swaps its label.
     */
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean
            isChecked) {

        // A League holding only the id is filled from the DAO, so the event carries its data.
        League league = new League();
        league.setId(fixture.getLeague_id());
        app.getLeaguesDao().refresh(league);

        WatchListUtils.sendWatchListEvent(fixture, league, isChecked);

        WatchListUtils.addOrRemoveFromWatchList(
                MatchDetailActivity.this,
                fixture,
                app.getFixtureExtraDao(),
                isChecked
        );

        // Unchecking clears the row reference right away; checking leaves it until the next
        // refreshInWatchlistExtra.
        if (!isChecked) {
            inWatchListExtra = null;
        }

        // Rotates to 90 degrees (edge-on), changes the text while it is invisible, then rotates
        // back.
        compoundButton.animate().rotationX(90)
                .setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                compoundButton
                        .setText(TagHelper
                                .getString
                                        (isChecked ? "button_match_remove_from_list"
                                                :
                                                "button_match_add_to_list"));
                compoundButton
                        .animate().setListener(null)
                        .setDuration(100)
                        .rotationX(0);
            }
        });
    }

    /**
     * Phones: opens the away team's formation and slides the away logo across to the home side.
     */
    @OnClick(R.id.btn_team_away)
    @Optional
    public void onTeamAwayClicked(View view) {
        // The home logo at full alpha means no other team view is open, since opening one fades
        // the opposite logo to 0.
        if (fixture != null && logoHome.getAlpha() == 1) {

            TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "behaviour", "Open lineup");

            // The fragment replaces whatever is in formation_layout.
            getSupportFragmentManager().beginTransaction().replace(R.id.formation_layout, FormationFragment.getInstance(false, matchId, fixture.getFormation_away())).commit();

            hideTeamButtons();

            // Example: teamsLayout 1000, logo 200, padding 16 moves the away logo by -784 pixels,
            // onto the home logo's place.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(
                            logoAway,
                            "translationX",
                            0,
                            -(teamsLayout.getWidth() -
                                    logoHome.getWidth() - logoHome
                                    .getPaddingLeft())
                    ).setDuration(animationDuration),
                    ObjectAnimator.ofFloat(
                            logoHome,
                            "alpha",
                            0
                    ).setDuration(
                            animationDuration)
            );

            // Only the close button matching the open side is shown.
            btnCloseDetailsAway.setVisibility(View.VISIBLE);
            btnCloseDetailsHome.setVisibility(View.GONE);
            lineupLabel.setAlpha(1);
            lineupLabel.setVisibility(View.VISIBLE);
            decorHighlight.setVisibility(View.GONE);
            decorShadows.setVisibility(View.GONE);
            // Both animations run together over animationDuration.
            set.setDuration(animationDuration).start();
            showing = SHOWING.AWAY_DETAILS;
        }
    }

    /**
     * Mirror of onTeamAwayClicked: the home logo slides right and the away logo fades out.
     */
    @OnClick(R.id.btn_team_home)
    @Optional
    public void onTeamHomeClicked(View view) {
        // The away logo at full alpha means no other team view is open.
        if (fixture != null && logoAway.getAlpha() == 1) {
            TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "behaviour",
                    "Open lineup"
            );

            getSupportFragmentManager().beginTransaction().replace(R.id
                            .formation_layout, FormationFragment.getInstance
            (true, matchId, fixture.getFormation_home())).commit();

            hideTeamButtons();

            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(
                            logoHome,
                            "translationX",
                            0,
                            teamsLayout.getWidth() -
                                    logoHome.getWidth() - logoHome
                                    .getPaddingLeft()
                    ).setDuration(animationDuration),
                    ObjectAnimator.ofFloat(
                            logoAway,
                            "alpha",
                            0
                    ).setDuration(
                            animationDuration)
            );

            btnCloseDetailsAway.setVisibility(View.GONE);
            btnCloseDetailsHome.setVisibility(View.VISIBLE);
            lineupLabel.setAlpha(1);
            lineupLabel.setVisibility(View.VISIBLE);
            decorHighlight.setVisibility(View.GONE);
            decorShadows.setVisibility(View.GONE);
            set.setDuration(animationDuration).start();
            showing = SHOWING.HOME_DETAILS;
        }
    }

    /**
     * Handles taps on both logos. Phones open one team's formation, and only from the MATCH state.
     * Large layouts scroll to the top and toggle both formation panels together.
     */
    @OnClick({R.id.logo_home, R.id.logo_away})
    @Optional
    public void onLogoHomeClicked(View view) {

        // On phones a logo tap behaves like the matching team button.
        if (!isLargeDevice) {
            if (showing == SHOWING.MATCH) {
                if (view.getId() == R.id.logo_home) {
                    onTeamHomeClicked(view);
                }
                if (view.getId() == R.id.logo_away) {
                    onTeamAwayClicked(view);
                }
            }
        } else {
            // Scrolling stays disabled while the panels are open; hideFormations enables it again.
            svContainer.setEnabled(false);
            svContainer.smoothScrollTo(0, 0);
            Log.i(TAG, "onLogoHomeClicked " + System.currentTimeMillis());
            // Postponed or cancelled matches (state other) have no lineups to show.
            if (fixture.getMatchState() != Fixture.MatchState.other) {
                // With no panel open, both open; otherwise the tap closes them.
                if (!areFormationFragmentsVisible()) {
                    TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "behaviour", "Open lineup");

                    getSupportFragmentManager().beginTransaction().replace(R
                                    .id.formation_home, FormationFragment
                    .getInstance
                            (true, matchId, fixture
                                    .getFormation_home()))
                            .commit
                                    ();
                    // The panel slides from its off-screen offset to 0; hideFormations moves it
                    // back to -410dp.
                    formationHome
                            .animate()
                            .translationX(0)
                            .setDuration(300)
                            .start();
                    // 48dp in pixels: the inward shift for both logos.
                    float pxLeft
                            = TypedValue
                            .applyDimension
                            (TypedValue.COMPLEX_UNIT_DIP,
                                    48, getResources()
                                            .getDisplayMetrics());
                    // rotationY goes to 0 from hideFormations' resting tilt of 20 degrees, while
                    // the logo grows 1.2x and rises 72dp above the panel.
                    logoHome
                            .animate()
                            .rotationY(0)
                            .translationX(pxLeft)
                            .scaleX(1.2f)
                            .scaleY(1.2f)
                            .translationY(
                                    TypedValue
                                            .applyDimension
                                                    (TypedValue
                                                            .COMPLEX_UNIT_DIP,
                                                    -72,
                                                    getResources()
                                                            .getDisplayMetrics
                                                                    ()))
                            .setDuration(300)
                            .start();
                    // Recorded so back and fullscreen presses know to close the panels.
                    showingFormationList
                            .add(Formation.HOME);

                    getSupportFragmentManager().beginTransaction().replace(R
                                    .id.formation_away, FormationFragment
                    .getInstance
                            (false, matchId, fixture
                                    .getFormation_away
                                            ()))
                            .commit
                                    ();
                    formationAway
                            .animate()
                            .translationX
                                    (0)
                            .setDuration
                                    (300)
                            .start
                                    ();
                    logoAway
                            .animate()
                            .rotationY(0)
                            .translationX
                                    (-pxLeft)
                            .scaleX(1.2f)
                            .scaleY(1.2f)
                            .translationY
                                    (TypedValue
                                            .applyDimension
                                                    (TypedValue
                                                            .COMPLEX_UNIT_DIP,
                                                    -72,
                                                    getResources()
                                                            .getDisplayMetrics
                                                                    ()))
                            .setDuration
                                    (300)
                            .start
                                    ();
                    showingFormationList
                            .add(Formation.AWAY);

                    // The center content shrinks and fades while the panels are open.
                    scrollContainer
                            .animate()
                            .alpha(0f)
                            .scaleX(0.7f)
                            .scaleY(0.7f)
                            .setDuration
                                    (300)
                            .start
                                    ();
                    // The moments list is disabled while the panels cover it.
                    m2m
                            .setEnabled
                                    (false);

                    // With panels open, areFormationFragmentsVisible is true, so the containers
                    // move to offset 0.
                    translateClubContainers
                            (true);
                } else {
                    // A second tap closes both panels.
                    hideFormations();
                }
            }
        }
    }

    /**
     * Shows the formation frame, fades both team buttons out and hides the list.
     */
    private void hideTeamButtons() {
        formationFrame.setVisibility(View.VISIBLE);
        // GoneOnEnd sets the button to GONE after the fade; onCloseDetailsClicked tests that
        // visibility.
        btnTeamHome.animate().alpha(0).setDuration(animationDuration).setListener(new GoneOnEnd(btnTeamHome)).start();
        btnTeamAway.animate().alpha(0).setDuration(animationDuration).setListener(new GoneOnEnd(btnTeamAway)).start();
        listView.setVisibility(View.GONE);
    }

    /**
     * Reverses hideTeamButtons and also slides both logos back and restores their alpha.
     */
    private void showTeamButtons() {
        btnTeamHome.setVisibility(View.VISIBLE);
        btnTeamAway.setVisibility(View.VISIBLE);
        btnTeamHome.animate().alpha(1).setDuration(animationDuration).setListener(null).start();
        btnTeamAway.animate().alpha(1).setDuration(animationDuration).setListener(null).start();
        logoHome.animate().alpha(1).translationX(0).setDuration(animationDuration).start();
        logoAway.animate().alpha(1).translationX(0).setDuration(animationDuration).start();

        listView.setVisibility(View.VISIBLE);
        formationFrame.setVisibility(View.GONE);
    }


    /**
     * Closes an open team view. The GONE team button is the sign that one is open.
     */
    @OnClick({R.id.btn_close_details, R.id.btn_close_details_away})
    @Optional
    public void onCloseDetailsClicked(View v) {
        // With the buttons visible, there is nothing to close and the call does nothing.
        if (btnTeamHome.getVisibility() == View.GONE) {
            // A null view comes from onFullScreenClicked; the 100 ms delay lets the fullscreen
            // change start first. onBackPressed passes a real view, so it closes at once.
            if (v == null) {
                btnTeamHome.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTeamButtons();
                    }
                }, 100);
            } else {
                showTeamButtons();
            }
            lineupLabel.animate().alpha(0).setDuration(animationDuration).start();
            decorHighlight.setVisibility(View.VISIBLE);
            decorShadows.setVisibility(View.VISIBLE);
            btnCloseDetailsAway.setVisibility(View.GONE);
            btnCloseDetailsHome.setVisibility(View.GONE);
            showing = SHOWING.MATCH;
        }
    }

    /**
     * Unwinds in priority order: team view, formation panels, a VOD over a running stream,
     * fullscreen, then a normal back press that mutes both players first.
     */
    @Override
    public void onBackPressed() {
        // A new View is passed so the close runs without the fullscreen delay.
        if (showing == SHOWING.HOME_DETAILS || showing == SHOWING.AWAY_DETAILS) {
            onCloseDetailsClicked(new View(this));
        } else if (showingFormationList.size() > 0) {
            // Closes both large-layout formation panels.
            hideFormations();
        } else if (fixture != null && fixture.isStreamOnAir() && vod != null && vod.isPlaying()) {
            // A VOD over the live stream: with a cast session, go back to the stream on the cast
            // device once the stream has loaded there; without cast, flip to the live player.
            if (VideoCastManager.getInstance().isConnected()) {
                // mHasCastLoaded is set only after a livestream cast has started playing.
                if (CastFacade.getInstance(MatchDetailActivity.this).isCastingVideo() && mHasCastLoaded) {
                    Log.e(TAG, "Is casting video");
                    live.setVideoStarted(false);
                    playLivestream(fixture.getLive_stream());
                } else {
                    super.onBackPressed();
                }
            } else {
                // Without cast, back only flips to the live player and stays on the screen.
                flipTopViews(false);
            }
        } else if (isFullscreen) {
            toggleFullscreenMode(false, false);
        } else {
            // Both players are muted before leaving the screen.
            if (live != null) {
                live.setVolume(0, 0);
            }
            if (vod != null) {
                vod.getControls().unscheduleHide(true);
                if (vod != null) {
                    vod.setVolume(0, 0);
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Closes both formation panels: panels slide off-screen by 410dp to each side, logos return to
     * their tilted resting pose, the center content fades back and scrolling resumes.
     */
    private void hideFormations() {

        Log.i(TAG, "hideformations " + System.currentTimeMillis());
        svContainer.setEnabled(true);
        // Removing the entries first means translateClubContainers below sees no open panels.
        showingFormationList.remove(Formation.HOME);
        // Rest pose: the home logo tilts 20 degrees, the away logo -20.
        logoHome.animate().rotationY(20)
                .scaleY(1).scaleX(1).translationX(0)
                .translationY(0).setDuration(300)
                .start();
        // -410dp moves the home panel off the left edge; the away panel gets +410dp.
        formationHome.animate().translationX
                (TypedValue
                        .applyDimension
                                (TypedValue.COMPLEX_UNIT_DIP,
                                        -410,
                                        getResources()
                                                .getDisplayMetrics
                                                        ()))
                .setDuration(300)
                .start();
        showingFormationList.remove(Formation.AWAY);
        logoAway.animate().rotationY(-20)
                .scaleY(1).scaleX(1).translationX(0)
                .translationY(0).setDuration(300)
                .start();
        formationAway.animate().translationX
                (TypedValue
                        .applyDimension
                                (TypedValue
                                                .COMPLEX_UNIT_DIP,
                                        410,
                                        getResources()
                                                .getDisplayMetrics
                                                        ()))
                .setDuration(300)
                .start();

        // Containers stay beside the video only while one of the players is visible.
        translateClubContainers((live != null && live.getVisibility() == View.VISIBLE) || vod.getVisibility() == View.VISIBLE);

        scrollContainer.animate().alpha(1).scaleX(1).scaleY(1)
                .setDuration(300).start();
        // Lets the moments list take input again.
        m2m.setEnabled(true);
    }

    /**
     * The formation fragment's close event arrives on the bus, which is registered only between
     * onResume and onPause.
     */
    @Subscribe
    public void onCloseDetails(FormationFragment.CloseDetails closeDetails) {
        hideFormations();
    }

    /**
     * Set when the cast device starts the livestream; onBackPressed checks it before switching
     * back from a VOD.
     */
    private boolean mHasCastLoaded;

    @Override
    public void onPlayPauseClicked() {

    }

    /**
     * Toggles fullscreen; before entering it, any open team view or formation panel is closed.
     */
    @Override
    public void onFullScreenClicked() {
        if (isFullscreen) {
            toggleFullscreenMode(false, false);
        } else {
            // A null view means onCloseDetailsClicked delays showing the buttons by 100 ms.
            if (showing == SHOWING.HOME_DETAILS || showing == SHOWING.AWAY_DETAILS) {
                onCloseDetailsClicked(null);
            } else if (showingFormationList.size() > 0) {
                // Both cases close both panels together.
                Formation lastOpenedFormation = showingFormationList.get(showingFormationList.size() - 1);
                switch (lastOpenedFormation) {
                    case HOME:
                    case AWAY:
                        hideFormations();
                        break;
                }
            }
            // Not a rotation, so on phones the orientation listener pauses for a while.
            toggleFullscreenMode(true, false);
        }
    }

    /**
     * Player size changes reapply the frame layout.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        updateLayout();
    }

    /**
     * Refreshes the live matches and shows the overview. Large layouts show it only in fullscreen,
     * on top of the video; phones show the pager itself. Each shown overview sends a tracking
     * event.
     */
    @Override
    public void onNotificationsOpened() {

        if (notificationsPager != null) {
            app.getSportsService().getLivematches(notificationsPager);
        }
        final String competitionName = DaoHelper.getLeagueName(app.getLeaguesDao(), null, fixture.getLeague_id());
        final String matchName = fixture.getName();
        final String activeLabel = competitionName + "/" + matchName;
        // Outside fullscreen on large layouts the overview already sits below the video, so
        // nothing changes and no event is sent.
        if (isLargeDevice) {
            if (isFullscreen) {
                notificationOverviewContainerOnVideo.setVisibility(View.VISIBLE);
                notificationOverviewContainerOnVideo.animate().alpha(1).setListener(null).start();
                TrackingManager.sendEvent(
                        TrackingManager.TRACKER_ALL,
                        "behaviour",
                        "Open matches overview",
                        activeLabel
                );
            }
        } else {
            // The alpha is reset in case a fade from onHideClicked left it at 0.
            notificationsPager.animate().alpha(1).setListener(null).start();
            notificationsPager.setVisibility(View.VISIBLE);
            TrackingManager.sendEvent(
                    TrackingManager.TRACKER_ALL,
                    "behaviour",
                    "Open matches overview",
                    activeLabel
            );
        }
    }

    /**
     * VOD finished, or a cast completion was forwarded from checkAutoPlayLive. It clears the
     * markers, flips back to the live side and, on large layouts without a stream, fades vod out
     * and moves the containers back.
     */
    @Override
    public void onCompletion() {

        if (detailAdapter != null) {
            detailAdapter.setPlayingId(-1);
        } else if (videosPagerAdapter != null) {
            videosPagerAdapter.setPlayingId(-1);
        }
        vod.setKeepScreenOn(false);
        // Fullscreen is left only on screens without a live player, where the finished VOD was the
        // only video.
        if (live == null) {
            toggleFullscreenMode(false, false);
        }
        // On phones without a live player this takes the instant path and shows the header again.
        flipTopViews(false);
        // With a stream still on air, the containers stay beside the live player.
        if (isLargeDevice && !fixture.isStreamOnAir()) {
            translateClubContainers(false);
            vod.animate().alpha(0).setListener(new GoneOnEnd(vod)).start();
        }
    }

    /**
     * Language switch from the controls: it is tracked, then acted on only under the HLS
     * configuration.
     */
    @Override
    public void onLanguageToggleClicked(String language, long milis, boolean livestream) {
        TrackingManager.sendEvent(TrackingManager.TRACKER_ALL,
                "toggle language",
                language,
                getTrackingLabel(playingVideo, livestream, true));

        // The restart below runs only when NGSNExoUtil reports an HLS configuration.
        if (NGSNExoUtil.isHlsConfiguration(MatchDetailActivity.this)) {
            if (livestream) {
                if (live != null) {
                    live.setVideoStarted(false);
                }
            } else {
                if (vod != null) {
                    vod.setVideoStarted(false);
                }
                // Restarts the same video at the current position without a second start event.
                playVodAt(playingVideo, milis, false);
            }
        }
    }

    /**
     * Switches fullscreen only when the state changes. Large layouts move the notifications pager
     * between its on-video and below-video containers and resize the video parent. Phones lock the
     * orientation and, after a button press, pause the orientation listener.
     */
    public void toggleFullscreenMode(boolean fullscreen, boolean isRotationEvent) {
        // Repeated requests for the current state do nothing and are not tracked.
        if (fullscreen != isFullscreen) {
            isFullscreen = fullscreen;

            final String event = fullscreen ? "Enter fullscreen" : "Exit fullscreen";
            final String label = isRotationEvent ? "Rotation" : "Button";
            TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "video", event, label);

            // Sets the window flags for fullscreen or normal mode.
            setICSWindowflags(fullscreen);

            vod.setFullscreen(fullscreen);
            if (live != null) {
                live.setFullscreen(fullscreen);
            }
            if (listView != null) {
                listView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            }
            // Large layouts resize views in place instead of rotating the screen.
            if (isLargeDevice) {
                competition.setVisibility(fullscreen ? View.GONE : View.VISIBLE);

                btnBack.setVisibility(fullscreen ? View.GONE : View.VISIBLE);

                vod.getControls().setShouldInvalidateFitsSystemWindows(isFullscreen);
                if (live != null) {
                    live.getControls().setShouldInvalidateFitsSystemWindows(isFullscreen);
                }
                // The pager moves into the on-video container; it must first be removed from its
                // parent, since a view can have only one parent.
                if (fullscreen) {
                    ((ViewGroup) notificationsPager.getParent()).removeView(notificationsPager);
                    // Then it is attached to the container drawn over the video.
                    notificationsPager.setFullscreen(true);
                    notificationOverviewContainerOnVideo.addView(notificationsPager);
                    final Point windowSize = getWindowSize();
                    llVideoParent.getLayoutParams().width = windowSize.x;
                    mOldVideoContainerHeight = llVideoParent.getLayoutParams().height;
                    ((ViewGroup.MarginLayoutParams) llVideoParent.getLayoutParams()).bottomMargin = 0;
                    // The navigation bar height is added so the video also covers the area under
                    // that bar.
                    llVideoParent.getLayoutParams().height = windowSize.y + BaseUtils.getNavigationBarHeight(this);
                    videoFrame.getLayoutParams().width = windowSize.x;
                    videoFrame.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
                    vod.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
                    vod.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                    toggleUIElements(true);
                    svContainer.scrollTo(0, 0);
                } else {
                    // On exit the on-video container fades out and the pager returns to the first
                    // position of the below-video container.
                    notificationOverviewContainerOnVideo.animate().alpha(0).setListener(new GoneOnEnd(notificationOverviewContainerOnVideo)).setDuration(500).start();
                    ((ViewGroup) notificationsPager.getParent()).removeView(notificationsPager);
                    notificationsPager.setFullscreen(false);
                    notificationOverviewContainerBelowVideo.addView(notificationsPager, 0);
                    // The pager is shown only if it has matches to list.
                    if (notificationsPager.hasMatches()) {
                        notificationsPager.setVisibility(View.VISIBLE);
                    } else {
                        notificationsPager.setVisibility(View.GONE);
                    }
                    ((ViewGroup.MarginLayoutParams) llVideoParent.getLayoutParams()).bottomMargin = originalBottomMargin;

                    // Frame width and height come back from the layout dimensions rather than from
                    // saved values.
                    llVideoParent.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.video_frame_width);
                    llVideoParent.getLayoutParams().height = mOldVideoContainerHeight;
                    videoFrame.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.video_frame_width);
                    videoFrame.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.video_frame_height);
                    toggleUIElements(false);
                    BaseUtils.showSystemUI(this);
                }
            } else {
                // Before KITKAT, the fitsSystemWindows setting follows the fullscreen state.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    vod.getControls().getButtonsContainer().setFitsSystemWindows(isFullscreen);
                    vod.getControls().setShouldInvalidateFitsSystemWindows(isFullscreen);
                    if (live != null) {
                        live.getControls().setShouldInvalidateFitsSystemWindows(isFullscreen);
                    }
                }
                // After a button press the sensor is ignored for a while; otherwise the current
                // device angle would undo the change at once.
                if (!isRotationEvent) {
                    orientationEventListener.disable();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            orientationEventListener.enable();
                        }
                    }, C.Duration.ORIENTATION_LISTENER_DISABLED_TIME);
                }
                // Fullscreen locks to sensor landscape, normal mode to sensor portrait, and
                // leaving fullscreen shows the controls again.
                if (fullscreen) {
                    MatchDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    MatchDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                    vod.showControls();
                    if (live != null) {
                        live.showControls();
                    }
                }
            }
        }
    }

    /**
     * Large layouts hide the logos, club containers, spotlights, top lights and scroll content in
     * fullscreen, and restore them afterwards.
     */
    private void toggleUIElements(boolean fullscreen) {
        if (isLargeDevice) {
            logoHome.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            logoAway.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            homeContainer.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            awayContainer.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            if(ivSpotlightAway != null)
            {
                ivSpotlightAway.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            }
            if(ivSpotlightHome != null)
            {
                ivSpotlightHome.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            }

            if(ivTopLights != null)
            {
                // Top lights come back only when video occupies the area.
                if(fullscreen)
                {
                    ivTopLights.setVisibility(View.GONE);
                }
                else
                {
                    // fixture must be loaded by the time fullscreen is left.
                    if(fixture.isStreamOnAir() || vod.getVisibility() == View.VISIBLE)
                    {
                        ivTopLights.setVisibility(View.VISIBLE);
                    }
                }

            }
            if(scrollContainer != null)
            {
                scrollContainer.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            }
            // Scrolling is off in fullscreen and reset to the top when leaving it.
            svContainer.setEnabled(!fullscreen);
            if(!fullscreen)
            {
                svContainer.scrollTo(0,0);
            }
        }
    }

    /**
     * Large layouts only. toSide true brings the spotlights to 0 and the containers to the inner
     * offset, or to 0 when panels are open. false pushes all of them 170dp outward and hides the
     * top lights.
     */
    private void translateClubContainers(final boolean toSide) {
        if (isLargeDevice) {
            // Without video the top lights are INVISIBLE, keeping their space.
            if(!toSide)
            {
                ivTopLights.setVisibility(View.INVISIBLE);
            }

            // Spotlights move in mirror image: home by +170dp, away by -170dp when leaving the
            // side.
            ivSpotlightHome.animate().translationX(toSide ? 0 : BaseUtils.dpToPx(this, 170)).setDuration(400).start();
            ivSpotlightAway.animate().translationX(toSide ? 0 : -BaseUtils.dpToPx(this, 170)).setDuration(400).start();

            // Example with mLogoTranslation 60: toSide and no panels gives home 60 and away -60.
            homeContainer.animate().translationX(toSide ? areFormationFragmentsVisible() ? 0 : mLogoTranslation : BaseUtils.dpToPx(this, 170)).setDuration(400).start();
            // The away container's listener triggers the lineup coachmark once, after the
            // containers move outward and data has arrived.
            awayContainer.animate().translationX(toSide ? areFormationFragmentsVisible() ? 0 : -mLogoTranslation : -BaseUtils.dpToPx(this, 170)).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only after the first successful fetch, and only once.
                    if (mCouldCheckCoachmark && !mCheckedCoachmark && !toSide) {
                        CoachmarksHelper.checkForCoachmark(MatchDetailActivity.this, "lineup", new ViewTarget(logoAway), new Condition("lineup"));
                        mCheckedCoachmark = true;
                    }
                }
            }).start();
        }
    }

    /**
     * Fades the current notification out over 500 ms, then shows the next queued one. A non-null
     * view means a user tap, so the pending auto-hide is cancelled.
     */
    private void hideNotification(View view) {
        Debug.print("MatchNotification", "hideNotification");
        if (matchNotificationContainer != null) {
            // A null view comes from autoHideNotification itself, so there is nothing to cancel.
            if (view != null) {
                matchNotificationContainer.removeCallbacks(autoHideNotification);
            }
            // The listener set here is cleared at the end, so later animations on the container do
            // not re-enter this chain.
            matchNotificationContainer.animate()
                    .alpha(0)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            matchNotificationContainer.setVisibility(View.GONE);
                            // A fresh iterator, because the queue may have changed during the
                            // fade.
                            matchNotificationsQueueIterator =
                                    matchNotificationsQueue.iterator();
                            Debug.print(
                                    "MatchNotification",
                                    "hideNotification - " + matchNotificationsQueue.size()
                            );
                            // Shows the head of the queue and removes it; the queue then shrinks
                            // by one per shown item.
                            if (matchNotificationsQueueIterator.hasNext()) {
                                MatchNotification matchNotification =
                                        matchNotificationsQueueIterator.next();
                                showNotification(matchNotification);
                                matchNotificationsQueueIterator.remove();
                                matchNotificationsQueue.remove(matchNotification);
                                Debug.print(
                                        "MatchNotification",
                                        "hideNotification - after show - " + matchNotificationsQueue.size()
                                );
                                matchNotificationContainer.animate().setListener(null);
                            } else {
                                matchNotificationContainer.setVisibility(View.GONE);
                                matchNotificationContainer.animate().setListener(null);
                            }
                        }
                    }).start();
        }
    }

    /**
     * Shows the head of the queue if there is one, used after flipping back to the live player.
     * The container is hidden otherwise.
     */
    private void showNotificationIfAvailable() {
        Log.i("MatchNotification", "showNotificationIfAvailable");
        if (matchNotificationContainer != null) {
            // Rebuilt here since the queue may have grown since the last iterator was made.
            matchNotificationsQueueIterator = matchNotificationsQueue.iterator();
            if (matchNotificationsQueueIterator.hasNext()) {
                MatchNotification matchNotification =
                        matchNotificationsQueueIterator.next();
                showNotification(matchNotification);
                matchNotificationsQueueIterator.remove();
                matchNotificationsQueue.remove(matchNotification);
                matchNotificationContainer.animate().setListener(null);
            } else {
                matchNotificationContainer.setVisibility(View.GONE);
                matchNotificationContainer.animate().setListener(null);
            }
        }
    }

    /**
     * Shows one notification over the live player: live header present, container bound, known
     * type and vod not visible. Notifications for this match itself are skipped, since the screen
     * already shows them.
     */
    private void showNotification(MatchNotification highLight) {
        // A visible vod means the live picture is covered, so the notification is not shown.
        if (baseMatchBlock instanceof MatchDetailActivity.LiveMatchBlock && matchNotificationContainer != null && highLight.getFormattedType() != MatchNotification.TYPE.UNKNOWN && vod.getVisibility() != View.VISIBLE) {
            // Only other matches' events appear, identified by their match id.
            if (highLight.getMatch_id() != matchId) {
                Log.toExternalFile("pushlog","Show notification in player");
                Log.i("MatchNotification", "Received match notification from match with id: " + highLight.getMatch_id());
                live.hidePlayerControls();
                ((LiveMatchBlock) baseMatchBlock).notificationView.setHighlight(highLight);
                ((LiveMatchBlock) baseMatchBlock).notificationView.setTranslationX(((LiveMatchBlock) baseMatchBlock).notificationView.getWidth() + ((FrameLayout.LayoutParams) ((LiveMatchBlock) baseMatchBlock).notificationView.getLayoutParams()).rightMargin);
                // The card starts off-screen to the right, at its own width plus its right margin,
                // and slides to 0 while the container fades in.
                matchNotificationContainer.setVisibility(View.VISIBLE);
                matchNotificationContainer.animate().alpha(1).setDuration(500).start();
                ((LiveMatchBlock) baseMatchBlock).notificationView.animate().translationX(0).setDuration(500).start();
                // Auto-hides after C.Duration.AUTO_HIDE_NOTIFICATION unless the close button
                // cancels it first.
                matchNotificationContainer.postDelayed(autoHideNotification, C.Duration.AUTO_HIDE_NOTIFICATION);
            } else {
                Log.toExternalFile("pushlog","Receivend push is for current match, do not show notification");

                Log.i(
                        "MatchNotification",
                        "Received match notification for current match"
                );
            }
        }
    }

    /**
     * A null video sends playVodAt to its unavailable branch.
     */
    @Override
    public void onGoalVideoClicked() {
        playVod((BaseVideo) null, vod.getCurrentPosition());
    }

    /**
     * Visible means the container exists and is VISIBLE.
     */
    @Override
    public boolean isNotificationVisible() {
        return matchNotificationContainer != null && matchNotificationContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Large layouts count the overview as visible only in fullscreen, using the on-video
     * container's alpha; phones use the pager's visibility.
     */
    @Override
    public boolean isMatchNotificationOverviewVisible() {
        // Example: large layout, not fullscreen gives false whatever the pager shows.
        return isLargeDevice ? isFullscreen ? notificationOverviewContainerOnVideo.getAlpha() == 1 : false : notificationsPager.getVisibility() == View.VISIBLE;
    }

    /**
     * Bus handler for notifications: each one is queued and shown at once when nothing is on
     * screen and vod is hidden; otherwise it waits in the queue.
     */
    @Subscribe
    public void receivedMatchNotification(MatchNotification sportsNotification) {
        Log.i(
                "MatchNotification",
                "Received notification from Bus: " +
                        sportsNotification.getType()
        );
        // Added first so the queue order matches arrival order.
        matchNotificationsQueue.add(sportsNotification);
        // A new iterator, because the add above changed the list.
        matchNotificationsQueueIterator = matchNotificationsQueue.iterator();
        if (matchNotificationsQueueIterator.hasNext()) {
            // While a notification is visible or vod is in front, the new one stays queued.
            if (!isNotificationVisible() && vod.getVisibility() != View.VISIBLE) {
                showNotification(matchNotificationsQueueIterator.next());
                matchNotificationsQueueIterator.remove();
                matchNotificationsQueue.remove(sportsNotification);
            }
        }
    }

    /**
     * Any subscription response arriving here is passed to the pager as a failed subscription.
     */
    @Subscribe
    public void onReceiveNotificationSubscriptionResponse(MatchNotificationSubscription subscriptionResponse) {
        notificationsPager.notifyMatchNotificationSubscriptionsFailed();
    }

    /**
     * Looks up this match's watch-list row. The last row keyed "WatchList" wins; with none, the
     * previous value is kept, not cleared.
     */
    private void refreshInWatchlistExtra() {
        List<FixtureExtra> inWatchLists = app.getFixtureExtraDao().query(
                DaoHelper.prepareWatchlistQuery(
                        app.getFixtureExtraDao(),
                        matchId
                )
        );
        // The query comes from DaoHelper.prepareWatchlistQuery for this match id.
        for (FixtureExtra fixtureExtra : inWatchLists) {
            // The literal is on the left so rows with a null key do not throw.
            if ("WatchList".equals(fixtureExtra.key)) {
                inWatchListExtra = fixtureExtra;
            }

        }
    }

    /**
     * Large layouts only. In fullscreen the pager sits over the video and stays visible; otherwise
     * it is hidden with its header.
     */
    @Override
    public void hideMatchesOverview() {
        if (isLargeDevice)
        {
            // Fullscreen keeps it visible; normal mode hides it.
            notificationsPager.setVisibility(isFullscreen ? View.VISIBLE : View.GONE);
            matchnotificationpagerHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Large layouts show the pager and its header below the video; phones do nothing here.
     */
    @Override
    public void showMatchesOverview() {
        if (isLargeDevice)
        {
            notificationsPager.setVisibility(View.VISIBLE);
            matchnotificationpagerHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Points the highlights coachmark at the notifications button inside the live player's
     * controls.
     */
    @Override
    public void showCoachmark() {
        CoachmarksHelper.checkForCoachmark(this, "highlights", new ViewTarget(live.findViewById(R.id.controls_notifications)), new Condition("highlights"));
    }

    /**
     * Fades the overview out over 500 ms: the on-video container on large layouts, the pager on
     * phones.
     */
    @Override
    public void onHideClicked() {
        if (isLargeDevice)
        {
            notificationOverviewContainerOnVideo.animate().alpha(0).setListener(new GoneOnEnd(notificationOverviewContainerOnVideo)).setDuration(500).start();
        } else {
            notificationsPager.animate().alpha(0).setListener(new GoneOnEnd(notificationsPager)).setDuration(500).start();
        }
    }

    /**
     * Connectivity came back: restart polling at once, but only after a network failure and while
     * in the foreground.
     */
    @Override
    public void onNetworkConnected() {
        // Without a prior network failure the regular poll continues untouched.
        if (mNetworkUnavailable && !mPaused) {
            mNetworkUnavailable = false;
            // Removing first keeps a single pending poll instead of two running side by side.
            serviceHandler.removeCallbacks(autoUpdater);
            serviceHandler.post(autoUpdater);
        }
    }
}
