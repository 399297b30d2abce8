/*
 * Shows a horizontal strip of live matches above a pager of league titles and keeps the two in
 * step. Fixtures arrive through the Retrofit success callback and are written to the local
 * database in one batch. notifyDatasetChanged then re-reads every live fixture except the current
 * match, groups them into league runs and feeds both adapters. Scrolling the strip moves the pager
 * to the league of the match under the centre band, and picking a title scrolls the strip to that
 * league's first match. Each side detaches the other's listener while it moves, so the two don't
 * keep driving each other back and forth.
 */
package com.elleno.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.j256.ormlite.stmt.PreparedQuery;
import com.elleno.App;
import com.elleno.R;
import com.elleno.adapter.LiveMatchesRecycleAdapter;
import com.elleno.helper.DaoHelper;
import com.elleno.listeners.MatchesOverviewListener;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.model.League;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nl.fenralix.widget.CapitalsTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatchNotificationsPager extends FrameLayout implements Callback<Fixture[]>, LiveMatchesRecycleAdapter.LivematchesListener {

    @InjectView(R.id.matches_recycler)
    RecyclerView mRecycler;

    @InjectView(R.id.competitions_pager)
    ViewPager competitionsPager;

    @InjectView(R.id.notificationpager_setnotification)
    TextView setNotificationTv;

    @InjectView(R.id.notificationpager_arrow)
    View setNotificationArrow;

    @InjectView(R.id.empty_notificationpager)
    View emptyView;

    private App app;
    private MatchesOverviewListener listener;
    private LiveMatchesRecycleAdapter liveAdapter;

    private LeaguesAdapter pagerAdapter;

    /**
     * Live fixtures as last read from the database, in the query's order. Indices into this list
     * are the adapter positions that leaguesPositions and checkedMatches use.
     */
    private List<Fixture> items;
    /**
     * A 20 px wide band centred horizontally and set in onMeasure. The strip item whose hit rect
     * overlaps this band counts as the centred match.
     */
    Rect centerRect = new Rect();
    /**
     * leagueTitles and leagueIds are parallel lists with one entry per league run in items, so a
     * pager page index is also an index into leagueIds.
     */
    private List<String> leagueTitles = new ArrayList<>();
    private List<Integer> leagueIds = new ArrayList<>();
    /**
     * Maps each league id to the index in items where its run starts, which is the strip position
     * to scroll to.
     */
    private SparseIntArray leaguesPositions = new SparseIntArray();
    /**
     * Keyed by position in items. Positions that were never set read as false.
     */
    private SparseBooleanArray checkedMatches = new SparseBooleanArray();

    /**
     * The fixture id that is left out of both saving and the list. It stays -1 until
     * setCurrentMatchId is called.
     */
    private long matchId = -1;
    int originalPaddingLeft, originalPaddingRight;
    int mMatchNotificationMargin;
    /**
     * Item width plus one divider. onMeasure uses it to pad the strip so that exactly one item
     * sits in the centre.
     */
    int matchNotificationWidth;

    /**
     * Both listeners are kept in fields so they can be detached and re-attached without being
     * rebuilt.
     */
    BlockableScrolllistener mRecyclerScrollListener;
    OnPageChangeListener competitionPageChangeListener;

    public MatchNotificationsPager(Context context) {
        this(context, null);
    }

    public MatchNotificationsPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchNotificationsPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Returns false until the first notifyDatasetChanged has run, because items is still null at
     * that point.
     */
    public boolean hasMatches()
    {
        if(items != null && items.size() > 0)
            return true;
        return false;
    }

    /**
     * Stores the id to exclude, passes the is_in_notification_overview column with false to
     * DaoHelper.updateFixtureState, then reloads so the list no longer contains that match.
     */
    public void setCurrentMatchId(long id)
    {
        matchId = id;
        DaoHelper.updateFixtureState(app.getFixtureDao(), "is_in_notification_overview", false);
        notifyDatasetChanged();
    }

    @Override
    public void success(final Fixture[] fixtures, Response response) {
        // All writes run inside one callBatchTasks call. The reload below only starts after the
        // batch has returned.
        app.getFixtureDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (Fixture fixture : fixtures) {

                    // Skips the current match and any fixture whose league id has no row in the
                    // leagues table.
                    if ( fixture.getId() != matchId && app.getLeaguesDao().idExists(fixture.getLeague_id())) {

                        fixture.updateStreamState();
                        fixture.setInNotificationoverview(true);

                        // An existing fixture row goes through Fixture.update with
                        // TYPE_NOTIFICATION_OVERVIEW, and a new one is created.
                        if( app.getFixtureDao().idExists(fixture.getId()) ){
                            fixture.update(app.getFixtureDao(), Fixture.TYPE_NOTIFICATION_OVERVIEW);
                        } else {
                            app.getFixtureDao().createOrUpdate(fixture);
                        }
                        app.getFixtureDao().createOrUpdate(fixture);
                        // Both clubs are stored next to the fixture.
                        app.getTeamDao().createOrUpdate(fixture.getClub_home());
                        app.getTeamDao().createOrUpdate(fixture.getClub_away());
                        fixture.setLivestream();
                    }
                }
                return null;
            }
        });

        notifyDatasetChanged();
    }

    /**
     * Rebuilds every derived list from the database. For example, items with league ids [5, 5, 8]
     * give leagueIds [5, 8], two titles and leaguesPositions {5: 0, 8: 2}.
     */
    private void notifyDatasetChanged() {
        items = app.getFixtureDao().query(getLivematchesQuery());

        if(listener != null) {
            if(items.size() >= 1)
                listener.showMatchesOverview();
            else
                listener.hideMatchesOverview();
        }


        // These lists are cleared before rebuilding. This includes the checks set through
        // checkMatch, which are read back from the database below.
        leaguesPositions.clear();
        leagueTitles.clear();
        leagueIds.clear();
        checkedMatches.clear();
        // Starting at -1 makes the first item always open a run. After that, a new title is added
        // each time the league id differs from the previous item's.
        int prevId = -1;
        for(int i=0;i<items.size();i++){

            if(prevId != items.get(i).getLeague_id()){
                leagueIds.add(items.get(i).getLeague_id());
                leagueTitles.add(getLeagueName(i));
                leaguesPositions.put(items.get(i).getLeague_id(), i);
            }

            prevId = items.get(i).getLeague_id();
            // A position counts as checked when at least one FixtureExtra row exists with this
            // fixture id and the key "Notification".
            checkedMatches.put(i, app.getFixtureExtraDao().countOf(getQuery(items.get(i).getId(), true)) > 0);
        }

        emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);

        // The pager adapter keeps a reference to leagueTitles itself, so later clear-and-refill
        // passes change its data in place.
        pagerAdapter.setItems(leagueTitles);
        liveAdapter.setMatches(items, leaguesPositions);

        if(listener != null) {
            // The coachmark is requested only while this view is not visible.
            if (items.size() > 0) {
                listener.showMatchesOverview();
                if(this.getVisibility() != View.VISIBLE)
                    listener.showCoachmark();
            }
            else
                listener.hideMatchesOverview();
        }

        // Re-applies the title highlight because the pager pages may have been rebuilt.
        highlightCurrentItem(competitionsPager.getCurrentItem());
    }


    /**
     * pos indexes items. If the league row is missing, the title shown is "Unknown".
     */
    private String getLeagueName(int pos) {
        League l = app.getLeaguesDao().queryForId(items.get(pos).getLeague_id());
        if(l == null)
            return "Unknown";
        return l.getName();
    }

    /**
     * Selects live fixtures other than matchId, ordered by external league id, start time and then
     * id. If an SQLException occurs it is printed and the method returns null.
     */
    private PreparedQuery<Fixture> getLivematchesQuery() {
        PreparedQuery<Fixture> context = null;
        try {
            context = app.getFixtureDao().queryBuilder().orderBy("external_league_id", true)
                    .orderBy("starting_time", true)
                    .orderBy("id", true)
                    .where().eq("state", "live")
                    .and().not().eq("id", matchId)
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return context;
    }


    @Override
    public void failure(RetrofitError error) {
        // Only the empty view changes here. items and both adapters keep their previous contents.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void checkMatch(int pos, boolean checked) {
        // Called by the strip adapter when a row is toggled. The state lasts only until the next
        // notifyDatasetChanged.
        checkedMatches.put(pos, checked);
    }

    @Override
    public boolean isCheckedMatch(int pos) {
        return checkedMatches.get(pos, false);
    }


    /**
     * Dims every title to 0.3 alpha and shows the one at position at full alpha. It does nothing
     * unless position is below the page count; an index of -1 from indexOf lights no title because
     * no page text is looked up for it.
     */
    private void highlightCurrentItem(int position)
    {
        // Positions at or beyond the page count are ignored.
        if(pagerAdapter.getCount() > position) {
            for(int i=0;i<competitionsPager.getChildCount(); i++)
                if(competitionsPager.getChildAt(i) != null)
                    competitionsPager.getChildAt(i).setAlpha(0.3f);

            // Smooth-scrolls the pager to the page. Callers outside onPageSelected detach the page
            // listener first, so this move doesn't trigger a strip scroll.
            competitionsPager.setCurrentItem(position, true);
            // The matching child is found by comparing its text with the title, not by child
            // index, because the pager's children are not ordered by page.
            for(int i=0;i<competitionsPager.getChildCount(); i++)
                if(position >= 0 && competitionsPager.getChildAt(i) instanceof TextView
                        && ((TextView) competitionsPager.getChildAt(i)).getText().toString().equalsIgnoreCase(leagueTitles.get(position)))
                    competitionsPager.getChildAt(i).setAlpha(1f);
        }
    }

    private void init(Context context) {
        // app is set first because every database call depends on it.
        app = (App) context.getApplicationContext();
        mMatchNotificationMargin = getResources().getDimensionPixelSize(R.dimen.notification_pager_divider);
        // For example, a 200 px item with an 8 px divider gives 208 px.
        matchNotificationWidth = getResources().getDimensionPixelSize(R.dimen.notification_pager_item_width)
                + mMatchNotificationMargin * 1;

        // The layout is inflated before ButterKnife.inject. Until then every injected field is
        // null, so the padding reads below must come after it.
        inflate(context, R.layout.match_notifications_pager, this);
        ButterKnife.inject(this);
        competitionsPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.match_notification_margin));
        originalPaddingLeft = mRecycler.getPaddingLeft();
        originalPaddingRight = mRecycler.getPaddingRight();

        // Define OnScrollListener
        mRecyclerScrollListener = new BlockableScrolllistener();

        competitionPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager is already on position, so only the titles' alpha changes.
                highlightCurrentItem(position);

                // Scrolls the strip to the first match of the selected league, or to position 0 if
                // the league id has no entry.
                mRecycler.smoothScrollToPosition(leaguesPositions.get(leagueIds.get(position), 0));

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The strip's listener is attached only while the pager is idle. Strip movement
                // caused by a page swipe therefore can't push the pager back.
                if(state == ViewPager.SCROLL_STATE_IDLE)
                    mRecycler.setOnScrollListener(mRecyclerScrollListener);
                else
                    mRecycler.setOnScrollListener(null);
            }
        };


        liveAdapter = new LiveMatchesRecycleAdapter(context);
        // Stable ids let the RecyclerView keep rows matched to fixtures across setMatches calls.
        liveAdapter.setHasStableIds(true);
        liveAdapter.setLivematchesListener(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecycler.setAdapter(liveAdapter);

        mRecycler.setOnScrollListener(mRecyclerScrollListener);

        pagerAdapter = new LeaguesAdapter();
        competitionsPager.setAdapter(pagerAdapter);
        competitionsPager.setOnPageChangeListener(competitionPageChangeListener);
    }

    /**
     * Redraws the strip rows from the adapter's current state without reloading anything from the
     * database.
     */
    public void notifyMatchNotificationSubscriptionsFailed()
    {
        liveAdapter.notifyDataSetChanged();
    }


    /**
     * Keeps the pager in step with the strip, and can be detached from the strip whenever the
     * pager is the side doing the moving.
     */
    class BlockableScrolllistener extends RecyclerView.OnScrollListener
    {
        Rect hitRect = new Rect();

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The pager's listener is attached only while the strip is idle, so the strip's own
            // motion never triggers onPageSelected.
            if(newState == RecyclerView.SCROLL_STATE_IDLE)
                competitionsPager.setOnPageChangeListener(competitionPageChangeListener);
            else
                competitionsPager.setOnPageChangeListener(null);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycler.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = layoutManager.findLastVisibleItemPosition() + firstVisibleItem;


                for(int i = 0; i <visibleItemCount; i++)
                {
                    // Positions without a laid-out view holder are skipped.
                    if(mRecycler.findViewHolderForLayoutPosition(i) == null)
                        continue;

                    View v = mRecycler.findViewHolderForLayoutPosition(i).itemView;
                    if(v == null)
                        continue;

                    v.getHitRect(hitRect);

                    if(Rect.intersects(hitRect, centerRect)) {
                        if(competitionsPager.getCurrentItem() != leagueTitles.indexOf(getLeagueName(i))) {
                            competitionsPager.setOnPageChangeListener(null);
                            highlightCurrentItem(leagueTitles.indexOf(getLeagueName(i)));
                            competitionsPager.setOnPageChangeListener(competitionPageChangeListener);
                        }
                        return;
                    }
                }

        }
    }

    @OnClick({R.id.notificationpager_setnotification, R.id.notificationpager_arrow})
    void onHideClicked(View v)
    {
        // Both the settings label and the arrow lead here. Nothing happens while no listener is
        // set.
        if(listener != null)
            listener.onHideClicked();
    }

    public void setFullscreen(boolean isFullscreen)
    {
        setNotificationTv.setVisibility(isFullscreen ? VISIBLE : GONE);
        setNotificationArrow.setVisibility(isFullscreen ? VISIBLE : GONE);
        getLayoutParams().height = isFullscreen ? getResources().getDimensionPixelOffset(R.dimen.notificationpager_height_fullscreen) : LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = mRecycler.getMeasuredHeight();

        centerRect.set(width/2 - 10, 0, width/2 + 10, height);

        int paddingXAxis = (width - matchNotificationWidth)/2;
        mRecycler.setPadding(paddingXAxis, mRecycler.getPaddingTop(), paddingXAxis, mRecycler.getPaddingBottom());
        competitionsPager.setPadding(paddingXAxis, 0, paddingXAxis, 0);

    }

    /**
     * Supplies one title view per league run, with titles in the same order as leagueIds.
     */
    class LeaguesAdapter extends PagerAdapter {

        private List<String> titles;


        public void setItems(List<String> items) {
            titles = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titles != null ? titles.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The cast requires the root of match_notification_title to be a CapitalsTextView.
            final CapitalsTextView textView = (CapitalsTextView) LayoutInflater.from(MatchNotificationsPager.this.getContext()).inflate(R.layout.match_notification_title, container, false);
            textView.setText(titles.get(position));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the page that is already current does nothing. Otherwise both
                    // listeners are detached, the strip scrolls to the league's first match, and
                    // the listeners are re-attached after 500 ms so the smooth scroll can't feed
                    // back into the pager.
                    if(position != competitionsPager.getCurrentItem()){
                        //disable page scroll listener
                        mRecycler.setOnScrollListener(null);
                        competitionsPager.setOnPageChangeListener(null);

                        mRecycler.smoothScrollToPosition(leaguesPositions.get(leagueIds.get(position), 0));
                        highlightCurrentItem(position);

                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // enable page scroll listener again
                                mRecycler.setOnScrollListener(mRecyclerScrollListener);
                                competitionsPager.setOnPageChangeListener(competitionPageChangeListener);
                            }
                        }, 500);
                    }
                }
            });
            container.addView(textView);
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Finds a view's page by its title text. For titles [A, B], a view showing B stays at
            // 1, while a view showing a title no longer in the list returns POSITION_NONE and is
            // destroyed.
            return titles == null ? POSITION_NONE : titles.indexOf(((TextView) object).getText().toString()) < 0 ? POSITION_NONE : titles.indexOf(((TextView) object).getText().toString());
        }


    }

    /**
     * Builds a query on FixtureExtra rows where fixture_id equals id and key equals
     * "Notification". b turns on setCountOf so the query can be used with countOf. If an
     * SQLException occurs it is printed and the method returns null.
     */
    private PreparedQuery<FixtureExtra> getQuery(int id, boolean b) {
        PreparedQuery<FixtureExtra> context = null;
        try {
            context = app.getFixtureExtraDao().queryBuilder().setCountOf(b).where().eq("fixture_id", id).and().eq("key", "Notification").prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return context;
    }


    public void setListener(MatchesOverviewListener l)
    {
        // The listener may stay null, and every call to it is guarded.
        listener = l;
    }
}
