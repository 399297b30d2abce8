/*
 * Shows the Hub tab: a scroll-driven banner, a "Now On" grid of live and upcoming fixtures, a
 * channel list, and playlist shortcuts. While resumed, `autoUpdater` repeatedly asks the sports
 * service for the hub and channels. Their callbacks then rebuild the screen through `populateView`
 * and `populateChannelsView`, which both read from the local database rather than from the
 * responses. Both rebuild methods need the views bound in `onCreateView`, so the callbacks call
 * them only while `getView()` is non-null. `populateView` refills `mTopMatchViews` through
 * `setMatchBlock` and then checks it for the top-match coachmark; scroll ends check it again.
 */
package com.elleno.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.elleno.App;
import com.elleno.C;
import com.elleno.R;
import com.elleno.activity.PlaylistActivity;
import com.elleno.bus.event.EditMode;
import com.elleno.bus.event.ScaleEvent;
import com.elleno.helper.CoachmarksHelper;
import com.elleno.helper.PicassoHelper;
import com.elleno.helper.SoundPoolHelper;
import com.elleno.model.Fixture;
import com.elleno.model.Hub;
import com.elleno.model.epg.Channel;
import com.elleno.model.epg.Slot;
import com.elleno.model.epg.callback.ChannelsCallback;
import com.elleno.receiver.ConnectivityStateReceiver;
import com.elleno.util.VideoRouter;
import com.elleno.view.MatchBlock;
import com.elleno.view.SpecialPlaylistBlock;
import com.elleno.view.Top10Playlist;
import com.elleno.widget.ReportingScrollView;
import com.elleno.widget.VideoBackgroundView;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nl.fenralix.anim.GoneOnEnd;
import nl.fenralix.anim.VisibleOnStart;
import nl.fenralix.beta.BetaBoost;
import nl.fenralix.tagmanager.TagHelper;
import nl.fenralix.util.BaseUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/***
 * This fragment represents the content of the Hub tab.
 */
public class HomeFragment extends BaseFragment
        implements SpecialPlaylistBlock.SpecialPlaylistClickListener, ReportingScrollView.ScrollListener,
        View.OnTouchListener, ConnectivityStateReceiver.ConnectivityListener {

    /**
     * The {@link MatchBlock} objects that show the top match (marked as "match_of_the_week").
     * If any of these is - at some point - visible to the user, the corresponding coachmark will be shown.
     */
    private List<View> mTopMatchViews = new ArrayList<>();

    /**
     * True if the top match coachmark was shown before.
     */
    private boolean mTopMatchShown = false;

    /**
     * A {@link android.os.Handler} that refreshes the Hub and its channels every 30 seconds.
     */
    private Handler serviceHandler = new Handler();

    /**
     * {@code}mCalculatedBannerAlpha{@code} remembers the calculated alpha level of the banner, using it's scroll position.
     */
    private float mCalculatedBannerAlpha = 0.8f;

    /**
     * The maximum alpha value that the banner may use.
     * If no promotion-Match is present in the Hub response, the banner will use full opacity.
     */
    private float mMaxBannerAlpha = C.DEFAULT_MAX_BANNER_ALPHA;

    /**
     * Holds the last known scroll Y position.
     */
    private int mLastKnownScrollPosition = 0;

    /**
     * Null on layouts without this block. `onViewCreated` then sets up the EU and SA blocks
     * instead, and `togglePlaylistBlocks` touches this view only when not on a large screen.
     */
    @InjectView(R.id.playlists_goals)
    @Optional
    SpecialPlaylistBlock goalsPlaylist;

    @InjectView(R.id.banner)
    VideoBackgroundView banner;

    @InjectView(R.id.scroll_view)
    ReportingScrollView scrollView;

    @InjectView(R.id.overlay)
    View overlay;

    /**
     * Used only when `goalsPlaylist` is null; `onViewCreated` then gives it padding, a background
     * and a click listener.
     */
    @InjectView(R.id.playlist_goals_eu)
    @Optional
    View playlistGoalsEu;

    @InjectView(R.id.playlist_goals_sa)
    @Optional
    View playlistGoalsSa;

    @InjectView(R.id.playlist_recaps)
    Top10Playlist playlistRecaps;

    /**
     * Despite its name, this view is the goals playlist block; tapping it opens the `HubGoals`
     * playlist.
     */
    @InjectView(R.id.playlist_goals)
    Top10Playlist playlistMatches;

    @InjectView(R.id.header_nowon)
    View headerNowon;

    /**
     * Filled only when `maxLiveBlock` is null, because `populateView` tries the five-block layout
     * first.
     */
    @InjectView(R.id.three_blocks)
    @Optional
    View threeLiveViewHolder;

    @InjectView(R.id.max_blocks)
    @Optional
    View maxLiveBlock;

    @InjectView(R.id.promotion)
    MatchBlock promotionMatchBlock;

    @InjectView(R.id.showall_nowon)
    View moreNowon;

    /**
     * Cast to `GridLayout` when `isLargeScreen` is true, so large-screen layouts must use a
     * `GridLayout` here.
     */
    @InjectView(R.id.channels)
    ViewGroup vChannels;

    @InjectView(R.id.header_channels)
    View headerChannels;

    /**
     * True once the promotion banner image has been loaded into {@link #banner}.
     */
    private boolean mBannerIsSet = false;

    /**
     * MainMenuFragment.MenuListener if one is attached via {@link #onAttach(android.app.Activity)}
     */
    private MainMenuFragment.MenuListener mMenuListener;

    /**
     * Our CompetitionFragment Parent.
     */
    private CompetitionFragment.ArrangeModeListener listener;

    /**
     * Holds the scroll position padding we need to calculate the banner alpha.
     */
    float scrollPadding;

    /**
     * The callback for our Channels request
     */
    private ChannelsCallback mChannelsCallback = new ChannelsCallback() {
        // Rebuilds from the database after the base callback has run. The view check skips
        // rebuilding once the view is gone, since `populateChannelsView` uses bound views.
        @Override
        public void success(Channel[] channels, Response response) {
            super.success(channels, response);
            if (getView() != null) {
                populateChannelsView();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // A failed request still rebuilds, so the list shows whatever channels the database
            // already holds.
            super.failure(error);
            if (getView() != null) {
                populateChannelsView();
            }
        }
    };

    /**
     * The callback for our Hub request.
     */
    private Hub.Callback callback = new Hub.Callback() {
        @Override
        public void success(Hub s, Response response) {
            super.success(s, response);
            // A successful response clears the network flag, so a later reconnect does not trigger
            // an extra refresh.
            mNetworkUnavailable = false;
            if (getView() != null) {
                populateView();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // Only network errors set the flag; `onNetworkConnected` reads it to decide whether to
            // refresh at once.
            mNetworkUnavailable = retrofitError.isNetworkError();
            if (getView() != null) {
                populateView();
            }
        }
    };

    /**
     * Lets the {@link #serviceHandler} periodically refresh the Hub and the channels of this view.
     */
    private Runnable autoUpdater = new Runnable() {
        @Override
        public void run() {
            // Passes 4 on large screens and 6 otherwise; the screen size also decides how many Now
            // On blocks exist.
            app.getSportsService().getHub(isLargeScreen ? 4 : 6, callback);

            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);
            // Asks for channels over a window from now until the same time tomorrow, with both
            // ends formatted by `SDF_CHANNELS`.
            app.getSportsService().getChannels(C.Const.SDF_CHANNELS.format(new Date()),
                    C.Const.SDF_CHANNELS.format(tomorrow.getTime()), mChannelsCallback);
            // Each run schedules exactly one follow-up, so refreshes continue until `onPause` or
            // `onNetworkConnected` removes the pending callback.
            serviceHandler.postDelayed(this, C.SERVICE_REFRESH_TIME.HUB);
        }
    };

    /**
     * Fetches & sets the Home channel view. Used by the {@link #mChannelsCallback}.
     */
    private void populateChannelsView() {
        // Clearing first keeps repeated refreshes from appending duplicate channel rows.
        vChannels.removeAllViews();

        List<Channel> channels = null;
        try {
            // Ordered by `sort_order` ascending. If the query throws, `channels` stays null: the
            // header is hidden and no rows are added.
            channels = App.sChannelDao.queryBuilder().orderBy("sort_order", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        headerChannels.setVisibility(((channels == null) || (channels.size() == 0)) ? View.GONE : View.VISIBLE);
        // When the channel list is empty, the playlist blocks are shown in this area instead.
        togglePlaylistBlocks(BaseUtils.isEmptyList(channels));

        if (channels != null) {
            int spacings = 0;
            if (isLargeScreen) {
                GridLayout grid = (GridLayout) vChannels;
                // Total horizontal gap between columns. Example: 3 columns with a spacing of 8 px
                // gives (3 - 1) × 8 × 2 = 32 px.
                spacings = (grid.getColumnCount() - 1) * getResources().getDimensionPixelSize(R.dimen.home_channels_gridlayout_spacing) * 2;
            }

            for (int i = 0; i < channels.size(); i++) {
                final Channel channel = channels.get(i);
                // Channels without a stream get no row at all.
                if (channel.getStream() != null) {
                    try {
                        // Picks a slot of this channel that started before now, ends after now and
                        // is not blocked. `queryForFirst` takes the first such slot, and if the
                        // query throws, no current slot is set.
                        PreparedQuery<Slot> prep = App.sSlotDao.queryBuilder()
                                .where().eq("channel_id", channel.getId())
                                .and().lt("start_date", new Date(System.currentTimeMillis()))
                                .and().gt("end_date", new Date(System.currentTimeMillis()))
                                .and().eq("blocked", false)
                                .prepare();
                        channel.setCurrentSlot(App.sSlotDao.queryForFirst(prep));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // Inflated against `vChannels` without attaching, so the row gets the grid's
                    // layout params and its width can be set before `addView`.
                    View channelView = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_channel, vChannels, false);
                    ((TextView) channelView.findViewById(R.id.item_channel_title)).setText(channel.getName());

                    // Without a current slot, the program title keeps the text from the layout.
                    if (channel.getCurrentSlot() != null) {
                        ((TextView) channelView.findViewById(R.id.item_program_title)).setText(channel.getCurrentSlot().getTitle());
                    }

                    PicassoHelper.getPicasso(getActivity())
                            .load(BaseUtils.getPicassoSafeString(channel.getImage()))
                            .placeholder(R.drawable.placeholder_network)
                            .error(R.drawable.placeholder_network)
                            .into((ImageView) channelView.findViewById(R.id.item_channel_image));

                    if (isLargeScreen) {
                        // Splits the usable width evenly across columns. Example: width 1000,
                        // padding 20 + 20, spacings 32 and 3 columns gives (1000 - 40 - 32) / 3 =
                        // 309 px after integer division.
                        channelView.getLayoutParams().width = ((vChannels.getWidth() - vChannels.getPaddingLeft() - vChannels.getPaddingRight() - spacings) / ((GridLayout) vChannels).getColumnCount());

                        // Remove the unused margins from the spacing of the first and last column
                        if (i % ((GridLayout) vChannels).getColumnCount() == 0) {
                            ((ViewGroup.MarginLayoutParams) channelView.getLayoutParams()).leftMargin = 0;
                        } else if (i % ((GridLayout) vChannels).getColumnCount() == ((GridLayout) vChannels).getColumnCount() - 1) {
                            ((ViewGroup.MarginLayoutParams) channelView.getLayoutParams()).rightMargin = 0;
                        }
                    }

                    channelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stream is checked again at tap time, so a channel that is not on
                            // air ignores the tap.
                            if (channel.getStream() != null && channel.getStream().isOnAir()) {
                                VideoRouter.startChannel(getActivity(), null, false, channel, null);
                            }
                        }
                    });

                    vChannels.addView(channelView);
                }
            }
        }
    }

    /**
     * Toggles the visibility of a number of playlist blocks at this area.
     * They're visible when {@link #populateChannelsView()} found no channels. Otherwise, they're hidden.
     */
    private void togglePlaylistBlocks(boolean visible) {
        // Uses lookups through the root view, so nothing happens once the view is gone.
        if (getView() != null) {
            getView().findViewById(R.id.header_playlist).setVisibility(visible ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.container_playlist_10).setVisibility(visible ? View.VISIBLE : View.GONE);

            if (!isLargeScreen) {
                // Small screens toggle the single goals block, while large screens toggle the
                // continent container instead.
                goalsPlaylist.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else {
                getView().findViewById(R.id.container_playlist_continent).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Fetches & sets the Hub view from the local database.
     */
    public void populateView() {
        // Make sure our content is in a clean state, so no stale views are checked for the coachmark
        mTopMatchViews.clear();

        // The hub is stored under id 0; a null result means nothing is stored yet, and defaults
        // are used.
        Hub hub = App.getHomeDao().queryForId(0);

        PreparedQuery<Fixture> prep = null;
        try {
            QueryBuilder<Fixture, Integer> fixtureQB = App.getFixtureDao().queryBuilder();
            // Selects home-screen fixtures that are live, discontinued, or upcoming with their
            // stream already on air.
            Where<Fixture, Integer> where = fixtureQB.where();

            where.or(where.and(where.eq("stream_on_air", true), where.eq("state", "upcoming")),
                    where.eq("state", "live"),
                    where.eq("state", "discontinued"))
                    .and().eq("is_in_home", true);

            // Ordered by home sort order, then start time, with id as the final tiebreaker so
            // equal entries keep a stable order.
            prep = fixtureQB.orderBy("sort_order_home", true)
                    .orderBy("starting_time", true)
                    .orderBy("id", true)
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        List<Fixture> liveMatches = App.getFixtureDao().query(prep);

        if (hub != null) {
            // Set the banner
            if (hub.getPromotionBanner() != null && !hub.getPromotionBanner().isEmpty()) {
                // The banner tag holds the last requested URL, so the image reloads only on the
                // first load or when the URL changes. `skipMemoryCache` makes that reload bypass
                // the memory cache.
                if (!mBannerIsSet || !hub.getPromotionBanner().equals(banner.getTag(R.id.tag_url))) {
                    banner.setTag(R.id.tag_url, hub.getPromotionBanner());
                    mBannerIsSet = true;
                    PicassoHelper.getPicasso(getActivity())
                            .load(hub.getPromotionBanner())
                            .skipMemoryCache()
                            .error(R.drawable.banner_hub)
                            .placeholder(R.drawable.banner_hub)
                            .into(banner);
                }
            } else {
                banner.setImageResource(R.drawable.banner_hub);
            }

            if (hub.getPromotionMatch() != null) {
                // Refreshes both clubs from the database before the block displays the match.
                app.getTeamDao().refresh(hub.getPromotionMatch().getClub_home());
                app.getTeamDao().refresh(hub.getPromotionMatch().getClub_away());

                // The new cap applies only at the next `setBannerAlpha` call, which happens on the
                // next scroll or on resume.
                mMaxBannerAlpha = C.DEFAULT_MAX_BANNER_ALPHA;

                promotionMatchBlock.setMatch(hub.getPromotionMatch(), app.getFixtureExtraDao());
                promotionMatchBlock.animate().alpha(1)
                        .setDuration(500)
                        .setListener(new VisibleOnStart(promotionMatchBlock))
                        .start();
                // Checking the promotion block shows the "watchlist" coachmark, anchored on the
                // activity's menu button.
                promotionMatchBlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            CoachmarksHelper.checkForCoachmark(getActivity(), "watchlist",
                                    getActivity().findViewById(R.id.btn_menu));
                        }
                    }
                });
            } else {
                // Without a promotion match, the block fades out over 500 ms and loses both its
                // match and its listener.
                mMaxBannerAlpha = 1f;
                promotionMatchBlock.animate().alpha(0)
                        .setDuration(500)
                        .setListener(new GoneOnEnd(promotionMatchBlock))
                        .start();
                promotionMatchBlock.setMatch(null);
                promotionMatchBlock.setOnCheckedChangeListener(null);
            }
        } else {
            // Set defaults
            banner.setImageResource(R.drawable.banner_hub);
            mMaxBannerAlpha = 1f;
            promotionMatchBlock.animate().alpha(0)
                    .setDuration(500)
                    .setListener(new GoneOnEnd(promotionMatchBlock))
                    .start();
            promotionMatchBlock.setMatch(null);
            promotionMatchBlock.setOnCheckedChangeListener(null);
        }

        // Thumbnails change only when a hub exists; otherwise the previous ones stay.
        if (hub != null) {
            playlistMatches.setThumb(hub.getPlaylistGoalsThumbnail());
            playlistRecaps.setThumb(hub.getPlaylistRecapsThumbnail());
        }

        // Show the header section if we have live or upcoming matches to show
        headerNowon.setVisibility(liveMatches.size() > 0 ? View.VISIBLE : View.GONE);

        // Now On section with up to five match blocks
        if (maxLiveBlock != null) {
            // A fresh holder is bound to the five-block container on every call.
            NowOnViewHolder holder = new NowOnViewHolder();
            ButterKnife.inject(holder, maxLiveBlock);

            maxLiveBlock.setVisibility(liveMatches.size() > 0 ? View.VISIBLE : View.GONE);

            // Lays out blocks by count: 1 or 2 fill the big singles, 3 use one big and two small,
            // 4 use four small, and 5 or more use one big plus four small. Example: with 7
            // matches, indexes 0–4 are shown and the rest are reached through `moreNowon`.
            switch (liveMatches.size()) {
                case 0:
                    setMatchBlock(holder.single1, null, false);
                    setMatchBlock(holder.single2, null, false);
                    setMatchBlock(holder.double_1_1, null, false);
                    setMatchBlock(holder.double_1_2, null, false);
                    setMatchBlock(holder.double_2_1, null, false);
                    setMatchBlock(holder.double_2_2, null, false);
                    break;
                case 1:     // 1 big block
                    setMatchBlock(holder.single1, liveMatches.get(0), true);

                    setMatchBlock(holder.single2, null, false);

                    setMatchBlock(holder.double_1_1, null, false);
                    setMatchBlock(holder.double_1_2, null, false);

                    setMatchBlock(holder.double_2_1, null, false);
                    setMatchBlock(holder.double_2_2, null, false);
                    break;
                case 2:     // 2 big blocks
                    setMatchBlock(holder.single1, liveMatches.get(0), true);
                    setMatchBlock(holder.single2, liveMatches.get(1), true);

                    setMatchBlock(holder.double_1_1, null, false);
                    setMatchBlock(holder.double_1_2, null, false);

                    setMatchBlock(holder.double_2_1, null, false);
                    setMatchBlock(holder.double_2_2, null, false);
                    break;
                case 3:     // 1 big block, 2 small blocks
                    setMatchBlock(holder.single1, liveMatches.get(0), true);

                    setMatchBlock(holder.single2, null, false);

                    setMatchBlock(holder.double_1_1, liveMatches.get(1), true);
                    setMatchBlock(holder.double_1_2, liveMatches.get(2), true);

                    setMatchBlock(holder.double_2_1, null, false);
                    setMatchBlock(holder.double_2_2, null, false);
                    break;
                case 4:     // 4 small blocks
                    setMatchBlock(holder.single1, null, false);
                    setMatchBlock(holder.single2, null, false);

                    setMatchBlock(holder.double_1_1, liveMatches.get(0), true);
                    setMatchBlock(holder.double_1_2, liveMatches.get(1), true);

                    setMatchBlock(holder.double_2_1, liveMatches.get(2), true);
                    setMatchBlock(holder.double_2_2, liveMatches.get(3), true);
                    break;
                default:    // 1 big block, 4 small blocks
                    setMatchBlock(holder.single1, liveMatches.get(0), true);

                    setMatchBlock(holder.single2, null, false);

                    setMatchBlock(holder.double_1_1, liveMatches.get(1), true);
                    setMatchBlock(holder.double_1_2, liveMatches.get(2), true);

                    setMatchBlock(holder.double_2_1, liveMatches.get(3), true);
                    setMatchBlock(holder.double_2_2, liveMatches.get(4), true);
            }
        }
        // Now On section with three match blocks
        else if (threeLiveViewHolder != null) {
            // The three-block container is shown as soon as there is at least one match.
            threeLiveViewHolder.setVisibility(liveMatches.size() >= 1 ? View.VISIBLE : View.GONE);

            // Walks the children of `block_double` and finds each block by the tags "match1",
            // "match2" and so on.
            for (int i = 0; i < ((ViewGroup) threeLiveViewHolder.findViewById(R.id.block_double)).getChildCount(); i++) {
                MatchBlock matchBlock = (MatchBlock) threeLiveViewHolder.findViewWithTag("match" + (i + 1));
                if (matchBlock != null) {
                    int margin = getResources().getDimensionPixelOffset(R.dimen.match_block_margin);
                    if (liveMatches.size() > i) {
                        setMatchBlock(matchBlock, liveMatches.get(i), true);

                        // Upcoming fixtures get side margins, while live ones sit flush
                        // horizontally; both get the bottom margin.
                        if (liveMatches.get(i).getMatchState() == Fixture.MatchState.upcoming) {
                            ((ViewGroup.MarginLayoutParams) matchBlock.getLayoutParams())
                                    .setMargins(margin, margin, margin, getResources().getDimensionPixelOffset(R.dimen.match_block_margin_btm));
                        } else {
                            ((ViewGroup.MarginLayoutParams) matchBlock.getLayoutParams())
                                    .setMargins(0, margin, 0, getResources().getDimensionPixelOffset(R.dimen.match_block_margin_btm));
                        }
                    } else {
                        // Unused slots show the `EMPTY` status. The third slot (`i == 2`) is
                        // hidden, and the first two stay as placeholders. Example: with one match,
                        // `match1` is filled, `match2` is an empty placeholder and `match3` is
                        // gone.
                        matchBlock.setStatus(MatchBlock.Status.EMPTY, true);
                        matchBlock.setMatch(null);

                        ((ViewGroup.MarginLayoutParams) matchBlock.getLayoutParams())
                                .setMargins(margin, margin, margin, getResources().getDimensionPixelOffset(R.dimen.match_block_margin_btm));

                        if (i == 2) {
                            matchBlock.setVisibility(View.GONE);
                        } else {
                            matchBlock.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            View nowon_liveglow = threeLiveViewHolder.findViewById(R.id.nowon_glow);
            // Only the glow margin is halved. Example: window width 1080 and margin 40 give (1080
            // - 20) / 2 = 530 px; any count other than one uses `MATCH_PARENT`.
            nowon_liveglow.getLayoutParams().width = liveMatches.size() == 1 ?
                    (getWindowSize().x - getResources().getDimensionPixelSize(R.dimen.hub_nowon_glow_margin) / 2) / 2
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            nowon_liveglow.animate().alpha(1).setDuration(500).start();
        }

        // Runs after the blocks are filled, because `setMatchBlock` has just rebuilt
        // `mTopMatchViews`.
        checkForTopMatchCoachmark();

        // The button appears when there are more matches than blocks: more than 3 on large
        // screens, more than 5 otherwise.
        if (liveMatches.size() > (isLargeScreen ? 3 : 5)) {
            moreNowon.setVisibility(View.VISIBLE);
        } else {
            moreNowon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the {@link com.elleno.model.Fixture} that a {@link com.elleno.view.MatchBlock} is containing.
     * This also takes care of the {@link com.elleno.view.MatchBlock} watch status and top-match coachmark.
     *
     * @param matchBlock  The {@link com.elleno.view.MatchBlock} to configure.
     * @param match       The {@link com.elleno.model.Fixture} to put into the {@code}matchBlock{@code}.
     * @param visibility  The visibility of the {@code}matchBlock{@code}.
     */
    private void setMatchBlock(MatchBlock matchBlock, Fixture match, boolean visibility) {
        // When `visibility` is true, `match` must be non-null because its state is read here;
        // upcoming fixtures map to `UPCOMING` and all others to `LIVE`.
        if (visibility) {
            matchBlock.setStatus(match.getMatchState() == Fixture.MatchState.upcoming ?
                    MatchBlock.Status.UPCOMING : MatchBlock.Status.LIVE, true);
            matchBlock.setMatch(match);
            matchBlock.setVisibility(View.VISIBLE);

            // Add it to our list so we check for Coachmarks later
            if (!mTopMatchShown && match.isMatch_of_the_week()) {
                mTopMatchViews.add(matchBlock);
            }
        } else {
            matchBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Checks if the current fragment is in focus.
     * If so, and the {@link #listener} is available,
     * this method will try to display a coachmark when the top match is visible.
     */
    private void checkForTopMatchCoachmark() {
        // Runs only while the view exists, a parent listener is attached and the Home item is
        // current.
        if (getView() != null && listener != null && listener.isCurrentItemHome()) {
            Rect bounds = new Rect();
            scrollView.getHitRect(bounds);

            for (View topMatch : mTopMatchViews) {
                // `getLocalVisibleRect` overwrites `bounds` and returns true if any part of the
                // block is on screen. The first visible top match gets the coachmark, and the loop
                // stops there.
                if (topMatch.getLocalVisibleRect(bounds)) {
                    // check for coachmark and stop checking
                    CoachmarksHelper.checkForCoachmark(getActivity(), "top match", topMatch);
                    return;
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Set only when the activity implements the listener; otherwise `onClickNowon` does
        // nothing.
        if (activity instanceof MainMenuFragment.MenuListener) {
            mMenuListener = (MainMenuFragment.MenuListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMenuListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the scroll Y under `lastKnownScrollPosition` before the base class saves its own
        // state.
        outState.putInt("lastKnownScrollPosition", mLastKnownScrollPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment so that `onNetworkConnected` is called when the connection
        // returns.
        registerConnectivityStateReceiver(this);

        // Reads the preference key `coachmark_top match`.
        mTopMatchShown = BetaBoost.getInstance().getPrefs().getBoolean("coachmark_top match", false);

        // Attach to our parent, if possible
        if (getParentFragment() instanceof CompetitionFragment.ArrangeModeListener) {
            // Without this parent, `listener` stays null: coachmark checks are skipped and overlay
            // clicks do nothing.
            listener = (CompetitionFragment.ArrangeModeListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Binds all annotated fields and clicks; a missing required view fails here.
        ButterKnife.inject(this, rootView);

        if (goalsPlaylist != null) {
            goalsPlaylist.setListener(this);
        }

        scrollView.setScrollListener(this);
        // The touch listener forwards touches over the banner area and starts scroll-end checks on
        // release.
        scrollView.setOnTouchListener(this);

        // The banner is fully faded after this many pixels of scroll. Example: a banner height of
        // 200 px minus 48 dp (96 px at density 2) gives 104 px.
        scrollPadding = getResources().getDimensionPixelSize(R.dimen.banner_height) - BaseUtils.dpToPx(getActivity(), 48);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the screen from the database at once, before the first network refresh in
        // `onResume`.
        populateView();
        populateChannelsView();

        // Without the single goals block, sets up the EU and SA continent blocks. Their button
        // containers get 125 dp of padding on opposite sides, and the EU block gets its own click
        // listener.
        if (goalsPlaylist == null) {
            playlistGoalsEu.findViewById(R.id.flButtonContainer).setPadding(BaseUtils.dpToPx(getActivity(), 125), 0, 0, 0);
            playlistGoalsSa.findViewById(R.id.flButtonContainer).setPadding(0, 0, BaseUtils.dpToPx(getActivity(), 125), 0);
            ((ImageView) ButterKnife.findById(playlistGoalsEu, R.id.background_country)).setImageResource(R.drawable.eu);

            TagHelper.setText((TextView) ButterKnife.findById(playlistGoalsEu, R.id.playlist_title), R.string.tag_playlist_home_eu_name);
            TagHelper.setText((TextView) ButterKnife.findById(playlistGoalsSa, R.id.playlist_title), R.string.tag_playlist_home_sa_name);

            playlistGoalsEu.findViewById(R.id.playlist_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
                    PlaylistActivity.start(getActivity(), 0, PlaylistActivity.PlaylistType.HubGoalsEU);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in `onPause` means bus events arrive only while the
        // fragment is resumed.
        App.getBus().register(this);
        // Posting without delay refreshes right away, and the runnable then repeats every
        // `C.SERVICE_REFRESH_TIME.HUB`.
        serviceHandler.post(autoUpdater);

        // Restore the banner state for the last known scroll position
        setBannerAlpha(mLastKnownScrollPosition);
    }

    @Override
    public void onPause() {
        App.getBus().unregister(this);
        // Removing the pending runnable ends the refresh chain while paused.
        serviceHandler.removeCallbacks(autoUpdater);
        super.onPause();
    }

    /**
     * Called by `goalsPlaylist`, which is registered as its listener in `onCreateView`.
     */
    @Override
    public void onEuPlaylistClick() {
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
        PlaylistActivity.start(getActivity(), 0, PlaylistActivity.PlaylistType.HubGoalsEU);
    }

    @Override
    public void onSaPlaylistClick() {
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
        PlaylistActivity.start(getActivity(), 0, PlaylistActivity.PlaylistType.HubGoalsSA);
    }

    /**
     * Both the show-all button and the watch-center button route here.
     */
    @OnClick({R.id.showall_nowon, R.id.btn_watchcenter_matches})
    public void onClickNowon() {
        if (mMenuListener != null) {
            mMenuListener.onWatchcenterClicked(false);
        }
    }

    @OnClick(R.id.playlist_recaps)
    public void onPlaylistRecapsClick() {
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
        PlaylistActivity.start(getActivity(), 0, PlaylistActivity.PlaylistType.HubRecaps);
    }

    @OnClick(R.id.playlist_goals)
    public void onPlaylistGoalsClick() {
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
        PlaylistActivity.start(getActivity(), 0, PlaylistActivity.PlaylistType.HubGoals);
    }

    /**
     * Opens the SA goals playlist; the EU block's button gets its own listener in `onViewCreated`.
     */
    @Optional
    @OnClick(R.id.playlist_button)
    public void onPlaylistContinentClick() {
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
        PlaylistActivity.start(getActivity(), 0, PlaylistActivity.PlaylistType.HubGoalsSA);
    }

    @Override
    public void onScrollEnd() {
        checkForTopMatchCoachmark();
    }

    @Override
    public void onScrollChanged(View target, int l, int t, int oldL, int oldT) {
        // Remembered so that `onResume` can restore the banner state and `onSaveInstanceState` can
        // store it.
        mLastKnownScrollPosition = t;
        setBannerAlpha(t);
    }

    /**
     * Moves the banner up at one fifth of the scroll speed and fades it linearly, capped at
     * `mMaxBannerAlpha`. Example: with `scrollPadding` 104, a scroll of 26 gives 0.75, and a
     * scroll of 0 gives 1.0, limited to the cap (e.g. 0.8); 100 px of scroll shifts the banner by
     * -20 px.
     */
    private void setBannerAlpha(int scrollPosition) {
        // Parallax effect
        banner.setTranslationY(scrollPosition / -5f);

        // Fading effect
        mCalculatedBannerAlpha = (scrollPadding - scrollPosition) / scrollPadding;
        // Scrolling past `scrollPadding` makes the ratio negative, so it is clamped to fully
        // transparent.
        if (mCalculatedBannerAlpha <= 0) {
            banner.setAlpha(0f);
        } else {
            banner.setAlpha(Math.min(mCalculatedBannerAlpha, mMaxBannerAlpha));
        }
    }

    @Subscribe
    public void onReceiveEditMode(EditMode editMode) {
        // Shows the overlay in edit mode; a tap on it then reaches `onOverlayClick`.
        overlay.setVisibility(editMode.isInEditMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Check if the event is located in the scrollView area
        // If the event is also located within the banner, pass the touch event to the banner
        boolean isEventOnBanner = (event.getY() < scrollView.getPaddingTop()
                && scrollView.getScrollY() < scrollView.getPaddingTop());

        // The event goes to the banner when it falls in the scroll view's top padding while the
        // scroll view has not scrolled past that padding. Otherwise, a release starts the
        // scroll-end check, and returning false lets the scroll view handle the event as usual.
        if (isEventOnBanner) {
            return banner.dispatchTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            scrollView.runScrollEndCheck();
        }

        return false;
    }

    @OnClick(R.id.overlay)
    public void onOverlayClick(View v) {
        // From the Home item, a tap leaves edit mode; from any other item, it switches to item 0.
        if (listener != null) {
            if (listener.isCurrentItemHome()) {
                listener.exitEditMode(true);
            } else {
                listener.setCurrentItem(0);
            }
        }
    }

    /**
     * Updates our Hub View if the ScaleEvent isScaling boolean changes.
     *
     * @param scaleEvent The EventBus Object.
     */
    @com.squareup.otto.Subscribe
    public void onScaleEventChanged(ScaleEvent scaleEvent) {
        // Scrolling is disabled while a scale gesture is running and enabled again when it stops.
        scrollView.setEnabled(!scaleEvent.isScaling);
    }

    /**
     * Holds the two big blocks and the two rows of two small blocks in the five-block Now On
     * layout.
     */
    public class NowOnViewHolder {
        @InjectView(R.id.block_single1)
        public MatchBlock single1;

        @InjectView(R.id.block_single2)
        public MatchBlock single2;

        @InjectView(R.id.block_double1_1)
        public MatchBlock double_1_1;

        @InjectView(R.id.block_double1_2)
        public MatchBlock double_1_2;

        @InjectView(R.id.block_double2_1)
        public MatchBlock double_2_1;

        @InjectView(R.id.block_double2_2)
        public MatchBlock double_2_2;
    }

    @Override
    public void onNetworkConnected() {
        // Refresh right away when the network comes back after a network failure, unless paused
        if (mNetworkUnavailable && isResumed()) {
            mNetworkUnavailable = false;

            // Removing before posting keeps the old pending run from continuing alongside the new
            // one.
            serviceHandler.removeCallbacks(autoUpdater);
            serviceHandler.post(autoUpdater);
        }
    }
}
