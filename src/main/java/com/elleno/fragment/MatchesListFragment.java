/*
 * Shows a league's or a club's fixtures, as results or upcoming, in whichever of a sticky-header
 * list, a sticky-header grid or a RecyclerView of rounds the inflated layout contains. onCreate
 * reads the type, parent kind and id from the arguments and builds the adapter, plus, for leagues,
 * a stored per-league round position; onViewCreated wires the container that was found and fills
 * it from the local fixture table. While resumed, autoUpdater polls the sports service, and
 * success writes the returned fixtures into the database before the view is refilled from a query.
 * For leagues, the scroll listener asks for further rounds through loadRound, which fetches a
 * round and records it.
 */
package com.elleno.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.elleno.App;
import com.elleno.C;
import com.elleno.R;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.adapter.MatchesAdapter;
import com.elleno.adapter.RoundRecycleAdapter;
import com.elleno.helper.DaoHelper;
import com.elleno.listeners.MatchesScrollListener;
import com.elleno.model.Fixture;
import com.elleno.model.League;
import com.elleno.model.LeagueScrollData;
import com.elleno.receiver.ConnectivityStateReceiver;
import com.elleno.util.Log;
import com.elleno.util.TrackingManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MatchesListFragment extends BaseFragment
        implements ConnectivityStateReceiver.ConnectivityListener,
        AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        Callback<Fixture[]>, MatchesScrollListener.ScrollResultListener {

    private static final String TAG = "MatchesListFragment";

    /**
     * Stores the list type, parent kind and id as arguments so that onCreate can read them back,
     * also after recreation; the id is read as a league id for LEAGUE and as a club id for
     * anything else.
     */
    public static MatchesListFragment getInstance(MatchesAdapter.Type type, ParentType parentType, int id) {

        MatchesListFragment fragment = new MatchesListFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putSerializable("parentType", parentType);
        args.putInt("id", id);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * onCreate and getFixtureQuery send every value other than LEAGUE, UNDEFINED included, down
     * the club path, while onCreateView and autoUpdater test for CLUB itself.
     */
    public enum ParentType {
        CLUB, LEAGUE, UNDEFINED
    }

    /**
     * Of recyclerView, list and gridview, onViewCreated checks list first, then gridview, then
     * recyclerView, and wires only the first one the layout contains.
     */
    @Optional
    @InjectView(R.id.recycler)
    RecyclerView recyclerView;

    @Optional
    @InjectView(R.id.list)
    StickyListHeadersListView list;

    @Optional
    @InjectView(R.id.matches_grid)
    StickyGridHeadersGridView gridview;

    @InjectView(R.id.empty)
    @Optional
    View empty;

    @InjectView(R.id.loading)
    @Optional
    View loadingFooter;

    /**
     * Inflated only for results_layout on small screens and added as a list footer only for
     * leagues; its inner loading view is shown by loadRound and hidden again by success and
     * failure.
     */
    View listLoadingFooter;

    private MatchesAdapter adapter;
    private RoundRecycleAdapter recycleAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private MatchesScrollListener listener;
    /**
     * Per-league row remembering the last result round and the last upcoming round requested, so a
     * recreated view can restore the scroll listener's position.
     */
    private LeagueScrollData scrollData;

    /**
     * onResume posts autoUpdater on this handler and onPause removes it, so polling runs only
     * while the fragment is resumed.
     */
    private Handler serviceHandler = new Handler();
    private MatchesAdapter.Type type;
    private int mLeagueId;
    private int mClubId;
    /**
     * onCreate sets current_round and start_round to the league's current round. start_round
     * bounds the league query and is the round polled; max_round caps upcoming loading.
     */
    private int current_round;
    private int start_round;
    private int max_round;
    private ParentType mParentType;


    /**
     * success sets this right after its first refill, so only the scroll posted by that first
     * refill can run, and later refills leave the list where it is.
     */
    private boolean mScrolledToTop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered so that onNetworkConnected can restart polling after a network failure.
        registerConnectivityStateReceiver(this);

        emptyHeaderResId = R.string.tag_empty_matches;
        emptyLoadingResId = R.string.tag_loading_matches;

        type = (MatchesAdapter.Type) getArguments().getSerializable("type");
        mParentType = (ParentType) getArguments().getSerializable("parentType");
        if(mParentType == ParentType.LEAGUE) {
            mLeagueId = getArguments().getInt("id");

            // The league row is used without a null check, so for LEAGUE it has to be stored
            // locally before this fragment is created.
            League league = app.getLeaguesDao().queryForId(mLeagueId);

            current_round = start_round = league.getCurrent_round();
            max_round = league.getMax_rounds();

            // Large-screen result lists use a vertical RecyclerView of rounds; upcoming lists and
            // small screens use MatchesAdapter, told the current round.
            if(isLargeScreen && type != MatchesAdapter.Type.UPCOMING) {
                layoutManager = new LinearLayoutManager(getActivity());
                recycleAdapter = new RoundRecycleAdapter(getActivity(), mLeagueId, current_round);
            } else {
                adapter = new MatchesAdapter(getActivity(), type, MatchesAdapter.HeaderType.MATCHLIST);
                adapter.setCurrentround(league.getCurrent_round());
            }

            scrollData = app.getScrollDataDao().queryForId(mLeagueId);
            // On first visit, both rounds start at start_round and the row is saved, so
            // populateAdapterViews can always read them from scrollData.
            if(scrollData == null) {
                scrollData = new LeagueScrollData();
                scrollData.setLeague_id(mLeagueId);
                scrollData.setResultRound(start_round);
                scrollData.setUpcomingRound(start_round);

                app.getScrollDataDao().createOrUpdate(scrollData);
            }
        } else {
            mClubId = getArguments().getInt("id");
            adapter = new MatchesAdapter(getActivity(), type, MatchesAdapter.HeaderType.CLUBMATCHLIST);
        }


    }

    /**
     * Builds the local fixture query; result selects finished lists and false selects upcoming
     * ones. Results are ordered newest first and upcoming oldest first, by round, then starting
     * time, then id. With start_round 10, results cover rounds up to 10 with round 10 first, and
     * upcoming cover round 10 onward with 10 first. On SQLException null is returned.
     */
    private PreparedQuery<Fixture> getFixtureQuery(boolean result) {
        QueryBuilder<Fixture, Integer> qb = app.getFixtureDao().queryBuilder();
        Where<Fixture, Integer> where = qb.where();

        PreparedQuery<Fixture> query = null;
        try {
            if (mParentType == ParentType.LEAGUE) {
                // Finished league fixtures are those in state result or cancelled, flagged
                // is_in_list and not after the starting round.
                if (result) {
                    where.or(
                            where.eq("state", "result"),
                            where.eq("state", "cancelled"))
                            .and()
                            .eq("is_in_list", true)
                            .and()
                            .le("round", start_round);
                } else {
                    where.or(
                            where.eq("state", "postponed"),
                            where.eq("state", "upcoming"))
                            .and()
                            .eq("stream_on_air", false)
                            .and()
                            .eq("is_in_list", true)
                            .and()
                            .ge("round", start_round);
                }

                where.and()
                        .eq("external_league_id", mLeagueId);

                // Passing !result as the ascending flag sorts upcoming fixtures ascending and
                // results descending, and the id tiebreak follows the same direction.
                query = qb.orderBy("round", !result)
                        .orderBy("starting_time", !result)
                        .orderBy("id", result ? false : true)
                        .prepare();
            } else {
                // Club lists have no round bound: they keep fixtures flagged is_in_list_club in
                // which the club plays either at home or away.
                if (result) {
                    where.and(
                            where.or(
                                    where.eq("state", "result"),
                                    where.eq("state", "cancelled")),
                            where.eq("is_in_list_club", true),
                            where.or(
                                    where.eq("club_home_id", mClubId),
                                    where.eq("club_away_id", mClubId))
                    );
                } else {
                    where.and(
                            where.or(
                                    where.eq("state", "postponed"),
                                    where.eq("state", "upcoming")),
                            where.eq("stream_on_air", false),
                            where.eq("is_in_list_club", true),
                            where.or(
                                    where.eq("club_home_id", mClubId),
                                    where.eq("club_away_id", mClubId))
                    );
                }

                query = qb.orderBy("round", !result)
                        .orderBy("starting_time", !result)
                        .orderBy("id", result ? false : true)
                        .prepare();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return query;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;

        // Club lists get their own layout, large-screen upcoming lists get upcoming_layout, and
        // everything else uses results_layout; only that last case, on small screens, inflates a
        // loading footer, without a parent so that it can later be added with addFooterView.
        if(mParentType == ParentType.CLUB) {
            v = inflater.inflate(R.layout.matches_club_layout, container, false);
        } else if(type == MatchesAdapter.Type.UPCOMING && isLargeScreen) {
            v = inflater.inflate(R.layout.upcoming_layout, container, false);
        } else {
            v = inflater.inflate(R.layout.results_layout, container, false);
            if(!isLargeScreen) {
                listLoadingFooter = inflater.inflate(R.layout.endless_loading, null, false);
            }
        }

        // Fills the @InjectView fields through the view injector; ids absent from this layout
        // leave their fields null.
        ButterKnife.inject(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (list != null) {
            // Side padding depends on whether results or upcoming fixtures are shown; the top and
            // bottom padding from the layout are kept.
            int padding = getResources().getDimensionPixelSize(type == MatchesAdapter.Type.RESULT ?
                    R.dimen.list_matches_result_sidepadding :
                    R.dimen.list_matches_upcoming_sidepadding);

            list.setPadding(
                    padding,
                    list.getPaddingTop(),
                    padding,
                    list.getPaddingBottom()
            );

            list.setAdapter(adapter);
            list.setOnStickyHeaderOffsetChangedListener(this);
            list.setDivider(null);
            list.setSelector(android.R.color.transparent);
            list.setOnItemClickListener(this);
            // The empty view is shown by the list itself whenever the adapter has no rows.
            list.setEmptyView(empty);
            // Only league lists page through rounds, so only they get the footer and a scroll
            // listener, which is told whether it pages through upcoming rounds.
            if(mParentType == ParentType.LEAGUE) {
                list.addFooterView(listLoadingFooter);
                list.setOnScrollListener(
                        listener = new MatchesScrollListener(
                                getActivity(),
                                this,
                                type == MatchesAdapter.Type.UPCOMING,
                                current_round));
            }
        } else if (gridview != null) {
            // The grid shows two fixtures per row and uses the same adapter and empty view as the
            // list.
            gridview.setNumColumns(2);
            gridview.setAdapter(adapter);
            gridview.setVerticalFadingEdgeEnabled(true);
            gridview.setStickyHeaderIsTranscluent(true);
            gridview.setSelector(android.R.color.transparent);
            gridview.setEmptyView(empty);
            gridview.setOnItemClickListener(this);
            if(mParentType == ParentType.LEAGUE) {
                gridview.setOnScrollListener(
                        listener = new MatchesScrollListener(
                                getActivity(),
                                this,
                                type == MatchesAdapter.Type.UPCOMING ? true : false,
                                current_round));
            }
        } else if (recyclerView != null) {
            // recycleAdapter and layoutManager are only built for large-screen league lists that
            // are not upcoming, and this branch always attaches a scroll listener.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(recycleAdapter);
            recyclerView.setOnScrollListener(
                    listener = new MatchesScrollListener(
                            getActivity(),
                            this,
                            type == MatchesAdapter.Type.UPCOMING ? true : false,
                            current_round));
        }

        // The first fill passes true, which skips the scroll to the top and starts loading the
        // current round.
        populateAdapterViews(true);

    }

    /**
     * Refills whichever adapter onCreate built; onViewCreated passes true, and success passes
     * false after it has stored new fixtures.
     */
    private void populateAdapterViews(boolean onViewCreated) {
        if(adapter != null) {
            adapter.setItems(app.getFixtureDao().query(
                    getFixtureQuery(type == MatchesAdapter.Type.RESULT)));

            // Posting waits until the list has laid out the new rows before scrolling to the first
            // one.
            if ((list != null) && !mScrolledToTop && !onViewCreated) {
                // Scroll to the top of the list once after data changes.
                if(adapter.getCount() > 0) {
                    list.post(new Runnable() {
                        @Override
                        public void run() {
                            list.getWrappedList().smoothScrollToPosition(0);
                            mScrolledToTop = true;
                        }
                    });
                }
            }

            // Restores the listener to the stored result or upcoming round, then requests
            // current_round, which equals the league's current round from onCreate.
            if(onViewCreated && mParentType == ParentType.LEAGUE) {
                listener.setCurrentRound(
                        type == MatchesAdapter.Type.RESULT ?
                                scrollData.getResultRound() :
                                scrollData.getUpcomingRound());

                loadRound(current_round);
            }

            // The empty view is toggled here as well, so it matches the row count after each
            // refill.
            empty.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        } else if(recyclerView != null) {
            // Lists each distinct finished round of the league, newest first; the columns come
            // back as strings in select order, round, game_week and round_name, and RoundInfo
            // takes them in that order.
            GenericRawResults<String[]> roundResults = app.getFixtureDao().queryRaw(
                    "SELECT DISTINCT round, game_week, round_name FROM fixture WHERE external_league_id = '" + mLeagueId + "' AND is_in_list = 1 AND state = 'result' ORDER BY round DESC");

            ArrayList<RoundRecycleAdapter.RoundInfo> roundInfos = new ArrayList<>();
            for(String[] result : roundResults) {
                roundInfos.add(new RoundRecycleAdapter.RoundInfo(result[0], result[1], result[2]));
            }
            recycleAdapter.setRounds(roundInfos);

            // As in the adapter path, the listener is restored to the stored result round and the
            // current round is requested.
            if(onViewCreated) {
                listener.setCurrentRound(scrollData.getResultRound());
                loadRound(current_round);
            }

            empty.setVisibility(recycleAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (detailListener != null)
            detailListener.setTitleRes(type == MatchesAdapter.Type.UPCOMING ? R.string.tag_header_upcoming : R.string.tag_header_results);

        // Tracks a screen path built from the league or club name, ending in upcoming or results.
        if(mParentType == ParentType.LEAGUE) {
            String screen = "%s/";
            screen += (type == MatchesAdapter.Type.UPCOMING) ? "upcoming" : "results";
            TrackingManager.sendView(TrackingManager.TRACKER_ALL, String.format(screen, DaoHelper.getLeagueName(app.getLeagueDao(), null, mLeagueId)));
        } else {
            String screen = "club/%s/";
            screen += (type == MatchesAdapter.Type.UPCOMING) ? "upcoming" : "results";
            TrackingManager.sendView(TrackingManager.TRACKER_ALL, String.format(screen, DaoHelper.getClubName(null, mClubId)));
        }

        // The first poll runs 100 ms after resuming, and autoUpdater then reschedules itself.
        serviceHandler.postDelayed(autoUpdater, 100);
        populateEmptyView(empty, true, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while paused; replies to requests already sent still arrive, which is why
        // success and failure check getView.
        serviceHandler.removeCallbacks(autoUpdater);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        MatchDetailActivity.start(getActivity(), id);


    }

    /**
     * Polls the first round for leagues, the round from start_round, not the rounds that scrolling
     * has loaded, and a club's whole list for clubs. It reposts itself after each request whatever
     * the outcome, and for UNDEFINED it sends nothing but still reposts.
     */
    private Runnable autoUpdater = new Runnable() {

        @Override
        public void run() {
            if(mParentType == ParentType.LEAGUE) {
                app.getSportsService().getMatches(
                        mLeagueId,
                        (type == MatchesAdapter.Type.UPCOMING ?
                                "upcoming_matches" :
                                "result_matches"),
                        start_round,
                        MatchesListFragment.this);
            } else if (mParentType == ParentType.CLUB) {
                app.getSportsService().getClubMatches(
                        mClubId,
                        (type == MatchesAdapter.Type.UPCOMING ?
                                "upcoming_matches" :
                                "result_matches"),
                        MatchesListFragment.this);
            }

            serviceHandler.postDelayed(this, C.SERVICE_REFRESH_TIME.MATCHES);
        }
    };

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header,
                                            int offset) {
        // Fades the sticky header as it is pushed: an offset of 0 gives alpha 1, 50 gives 0.5, and
        // 100 gives 0.
        float alpha = (float) offset / 100f;
        header.setAlpha(1 - alpha);
    }

    @Override
    public void success(final Fixture[] fixtures, Response response) {
        // A reply means the network works, so onNetworkConnected does not need to restart polling.
        mNetworkUnavailable = false;

        if(loadingFooter != null && isLargeScreen) {
            loadingFooter.setVisibility(View.GONE);
        }
        if(listLoadingFooter != null) {
            listLoadingFooter.findViewById(R.id.loading).setVisibility(View.GONE);
        }

        // Writes all fixtures in one batch; each is flagged for the league or the club list so
        // that getFixtureQuery selects it, existing rows are updated through fixture.update with
        // the matching list type, new rows are created, and both teams are saved.
        app.getFixtureDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (Fixture fixture : fixtures) {
                    fixture.updateStreamState();
                    if(mParentType == ParentType.LEAGUE) {
                        fixture.setInList(true);
                    } else {
                        fixture.setIsInClubList(true);
                    }

                    if (app.getFixtureDao().idExists(fixture.getId())) {
                        if(mParentType == ParentType.LEAGUE) {
                            fixture.update(app.getFixtureDao(), Fixture.TYPE_LIST);
                        } else {
                            fixture.update(app.getFixtureDao(), Fixture.TYPE_LIST_CLUB);
                        }
                    } else {
                        app.getFixtureDao().createOrUpdate(fixture);
                    }

                    app.getTeamDao().createOrUpdate(fixture.getClub_home());
                    app.getTeamDao().createOrUpdate(fixture.getClub_away());
                }

                return null;
            }
        });

        // The database is updated even when the view is gone; only the refill is skipped.
        if(getView() == null) {
            return;
        }

        populateAdapterViews(false);
        // Set after the first refill so that later replies never scroll the list back to the top.
        mScrolledToTop = true;

        populateEmptyView(empty, false, false);

        // When the rows do not fill the screen, the user cannot scroll to trigger paging, so the
        // next round is requested at once; for example, three results on a tall screen lead
        // straight to a further round.
        if(mParentType == ParentType.LEAGUE) {
            if(isLargeScreen && type == MatchesAdapter.Type.RESULT && !recyclerView.canScrollVertically(1)) {
                listener.forceLoadRound();
            }
            if(list != null && (adapter.getCount() == 0 || !list.getWrappedList().canScrollVertically(1))) {
                listener.forceLoadRound();
            }
        }

    }

    @Override
    public void failure(RetrofitError error) {
        // mNetworkUnavailable records whether the error was a network error, which lets
        // onNetworkConnected restart polling once the connection returns.
        if(getView() != null) {
            mNetworkUnavailable = error.isNetworkError();

            if(loadingFooter != null && isLargeScreen) {
                loadingFooter.setVisibility(View.GONE);
            }
            if(listLoadingFooter != null) {
                listLoadingFooter.findViewById(R.id.loading).setVisibility(View.GONE);
            }
            populateEmptyView(empty, false, error.isNetworkError(), error);
        }
    }

    /**
     * Called by the scroll listener when the end is reached, and once by populateAdapterViews.
     * With max_round 34, the footer spinner shows for rounds 1 to 33, upcoming rounds are fetched
     * up to 34, and result rounds down to 1; round 0 fetches no results and round 35 no upcoming
     * fixtures.
     */
    @Override
    public void loadRound(int round) {

        Log.i("MatchesScrollListener", "Scrolled to end, load round: " + round);

        if(listLoadingFooter != null) {
            if(round < max_round && round > 0) {
                listLoadingFooter.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            } else {
                listLoadingFooter.findViewById(R.id.loading).setVisibility(View.GONE);
            }
        }

        if (type == MatchesAdapter.Type.UPCOMING && max_round >= round) {
            if(loadingFooter != null && isLargeScreen) {
                loadingFooter.setVisibility(View.VISIBLE);
            }
            app.getSportsService().getMatches(
                    mLeagueId,
                    "upcoming_matches",
                    round,
                    this);
            // Stores the requested round so that a recreated view restores the listener to it.
            scrollData.setUpcomingRound(round);
            app.getScrollDataDao().update(scrollData);
        } else if (type == MatchesAdapter.Type.RESULT && round > 0) {
            if(loadingFooter != null && isLargeScreen) {
                loadingFooter.setVisibility(View.VISIBLE);
            }
            // Result rounds are stored the same way, in the result field of scrollData.
            scrollData.setResultRound(round);
            app.getScrollDataDao().update(scrollData);
            app.getSportsService().getMatches(
                    mLeagueId,
                    "result_matches",
                    round,
                    this);
        }
    }

    @Override
    public void onNetworkConnected() {
        // Restarts polling only after a network failure and while resumed. Removing first keeps
        // autoUpdater from being queued twice.
        if (mNetworkUnavailable && isResumed()) {
            mNetworkUnavailable = false;
            serviceHandler.removeCallbacks(autoUpdater);
            serviceHandler.post(autoUpdater);
        }
    }
}
