/*
 * Shows one competition's league standings in a sticky-header list, read from local DAOs and
 * refreshed from the sports service while resumed. onCreate loads the League and builds a
 * Callback: success repopulates the list, and failure records whether the error was a network
 * error. onResume draws the stored data and starts autoUpdater, which fetches and reposts itself.
 * onPause stops it, and onNetworkConnected restarts it after a network failure. Scroll callbacks
 * fade rows and the sticky header, and the scrolling header is padded once its width is known.
 */
package com.elleno.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.elleno.C;
import com.elleno.R;
import com.elleno.adapter.StandingAdapter;
import com.elleno.helper.DaoHelper;
import com.elleno.model.League;
import com.elleno.model.LeagueStanding;
import com.elleno.model.LeagueStandingPosition;
import com.elleno.receiver.ConnectivityStateReceiver;
import com.elleno.util.TrackingManager;
import com.elleno.widget.ReportingHorizontalScrollView;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

public class StandingsFragment extends BaseFragment implements AbsListView.OnScrollListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        ConnectivityStateReceiver.ConnectivityListener {

    private static final String TAG = "StandingsFragment";

    private int competitionId;
    private League competition;
    /**
     * Built once in onCreate and passed to every getStandings request; its overrides refresh the
     * list or the empty view.
     */
    private LeagueStanding.Callback callback;

    @InjectView(R.id.competition)
    @Optional
    TextView competitionNameTablet;
    @InjectView(R.id.title)
    @Optional
    TextView competitionName;
    @InjectView(R.id.scrolling_header)
    @Optional
    ReportingHorizontalScrollView scrollingHeader;
    @InjectView(android.R.id.list)
    StickyListHeadersListView list;
    @InjectView(android.R.id.empty)
    View empty;
    @InjectView(R.id.container_header)
    View headerContainer;
    private StandingAdapter adapter;
    private int mFadingEdge;

    /**
     * columnWidth becomes this count times standings_column_width in onCreate, and
     * headerPaddingLeft is the scrolling header's width minus that.
     */
    private int startingColumnCount = 3;
    private int columnWidth = 0;
    private int headerPaddingLeft = 0;

    private Handler serviceHandler = new Handler();
    /**
     * Each run requests standings and reposts itself after C.SERVICE_REFRESH_TIME.STANDINGS, so
     * polling continues until removeCallbacks stops it in onPause.
     */
    private Runnable autoUpdater = new Runnable() {
        @Override
        public void run() {
            app.getSportsService().getStandings(competitionId, callback);
            serviceHandler.postDelayed(this, C.SERVICE_REFRESH_TIME.STANDINGS);
        }
    };

    public static StandingsFragment getInstance(int competitionId) {
        StandingsFragment f = new StandingsFragment();
        Bundle b = new Bundle();
        b.putInt("id", competitionId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerConnectivityStateReceiver(this);

        competitionId = getArguments().getInt("id");
        // competition is dereferenced later in onViewCreated and onResume, so this lookup has to
        // find the league.
        competition = app.getLeaguesDao().queryForId(competitionId);

        columnWidth = getResources().getDimensionPixelSize(R.dimen.standings_column_width)*startingColumnCount;
        emptyHeaderResId = R.string.tag_empty_standings;
        emptyLoadingResId = R.string.tag_loading_standings;

        callback = new LeagueStanding.Callback(app.getLeagueStandingsDao(), app.getLeagueStandingsPositionDao(), app.getTeamDao(), competitionId) {
            @Override
            public void success(List<LeagueStanding> standings, Response response) {
                super.success(standings, response);

                // Clearing the flag stops onNetworkConnected from triggering an extra fetch after
                // a successful load.
                mNetworkUnavailable = false;

                populateView();
                populateEmptyView(empty, false, false);
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // Only network errors set the flag that lets onNetworkConnected refetch at once;
                // other failures wait for the regular timer.
                mNetworkUnavailable = error.isNetworkError();

                populateEmptyView(empty, false, error.isNetworkError(), error);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.standings_fragment, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here rather than in onCreate because it takes headerContainer and scrollingHeader,
        // which exist only once the view is bound.
        adapter = new StandingAdapter(headerContainer, scrollingHeader);

        if (competitionName != null && competition.name != null) {
            competitionName.setText(competition.name.trim());
        }
        if (competitionNameTablet != null && competition.name != null) {
            competitionNameTablet.setText(competition.name.trim());
        }

        if (scrollingHeader != null) {
            // async header padding setup
            scrollingHeader.post(new Runnable() {
                @Override
                public void run() {
                    // e.g. a 1000 px wide header with a columnWidth of 240 gives 760 px of left
                    // padding, applied both to the adapter and to the header itself.
                    headerPaddingLeft = scrollingHeader.getWidth() - columnWidth;
                    adapter.setPadding(headerPaddingLeft);

                    scrollingHeader.setPadding(headerPaddingLeft, 0, 0, 0);
                }
            });
        }

        list.setEmptyView(empty);
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
        list.setOnStickyHeaderOffsetChangedListener(this);

        // the sticky header fill the whole top
        list.setPadding(list.getPaddingLeft(), 0, list.getPaddingRight(), list.getPaddingBottom());

        // Rows fade while their top lies within this distance, which is the standings header
        // height plus the action bar height.
        mFadingEdge = getResources().getDimensionPixelSize(R.dimen.standings_header_height) +
                getResources().getDimensionPixelSize(R.dimen.actionbar_height);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (detailListener != null) {
            detailListener.setTitleRes(R.string.tag_header_standings);
        }

        populateView();
        populateEmptyView(empty, true, false);
        TrackingManager.sendView(TrackingManager.TRACKER_ALL, String.format("%s/standings", competition.getName()));

        // The short delay means the first fetch happens right after resume instead of after a full
        // refresh interval.
        serviceHandler.postDelayed(autoUpdater, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending run stops polling, so no request is started while the fragment is
        // paused.
        serviceHandler.removeCallbacks(autoUpdater);
    }

    @Override
    public void onDestroyView() {
        adapter.onDestroy();
        super.onDestroyView();
    }

    public void populateView() {
        // Reads only from the DAOs, running one position query per standing, and hands the
        // assembled list to the adapter.
        List<LeagueStanding> list = app.getLeagueStandingsDao().query(DaoHelper.prepareStandingQuery(app.getLeagueStandingsDao(), competitionId, null));
        for (LeagueStanding standing : list) {
            standing.standing_positions = app.getLeagueStandingsPositionDao().query(DaoHelper.prepareStandingPositionQuery(app.getLeagueStandingsPositionDao(), standing.getId(), null)).toArray(new LeagueStandingPosition[0]);
        }
        adapter.setStandings(list);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (int j = 0; j < absListView.getChildCount(); j++) {
            // Every child is cast to the row wrapper that StickyListHeadersListView creates, which
            // may carry an inline header above its item.
            WrapperView wr = (WrapperView) absListView.getChildAt(j);
            View v = wr.getItem();
            float y = wr.getY();
            if (wr.hasHeader()) {
                int h = wr.getHeader().getHeight();
                // An inline header sits above the item, so the item's top is the wrapper's y plus
                // the header height.
                y += h;
            }
            // linear alpha changes, fading effect (start, end, exclusive)
            float a = 1;
            // e.g. with mFadingEdge at 200, y = 100 gives alpha 0.5, and y = 40 gives 0.2, which
            // is raised to the 0.3 floor. y at or above the edge keeps 1, and y at or below 0
            // takes 0.3.
            if (y < mFadingEdge && y > 0) {
                a = (y*1)/((float)mFadingEdge*1.0f);
                if (a <= 0.3) {
                    a = 0.3f;
                }
            } else if (y <= 0.3f) {
                a = 0.3f;
            }
            v.setAlpha(a);
        }
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        // The header must contain an R.id.subleague view, whose height scales the fade, e.g. an
        // offset of 20 on a 40 px header gives alpha 0.5.
        float height = header.findViewById(R.id.subleague).getHeight();

        // alpha effect [0-1] based upon custom header offset
        float a = 1f - (float) offset * 1f / height;
        header.setAlpha(a);
    }

    @Override
    public void onNetworkConnected() {
        // Only refetches when the last attempt failed on the network and the fragment is resumed.
        // Removing first keeps a single pending autoUpdater.
        if (mNetworkUnavailable && isResumed()) {
            mNetworkUnavailable = false;
            serviceHandler.removeCallbacks(autoUpdater);
            serviceHandler.post(autoUpdater);
        }
    }
}
