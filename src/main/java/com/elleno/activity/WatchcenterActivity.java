/*
 * Shows the leagues that have watchcenter fixtures, built from the local database and refreshed by
 * polling a remote service. While the activity is resumed, autoUpdater asks for the watchcenter
 * and then posts itself again after each refresh interval. success stores the received fixtures
 * and teams, marking the fixtures as in the watchcenter, and populateView then rebuilds the list
 * from database queries. failure notes network errors, and onNetworkConnected restarts polling
 * after such an error. isPaused keeps callbacks that arrive after onPause from writing data or
 * touching views.
 */
package com.elleno.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.elleno.App;
import com.elleno.C;
import com.elleno.R;
import com.elleno.adapter.LeagueRecycleAdapter;
import com.elleno.cast.CastFacade;
import com.elleno.cast.MiniController;
import com.elleno.helper.CoachmarksHelper;
import com.elleno.helper.DaoHelper;
import com.elleno.helper.SoundPoolHelper;
import com.elleno.model.Fixture;
import com.elleno.model.League;
import com.elleno.model.LeagueExtra;
import com.elleno.model.Watchcenter;
import com.elleno.receiver.ConnectivityStateReceiver;
import com.elleno.util.TrackingManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WatchcenterActivity extends BaseActivity
    implements MiniController.PlayerStateListener, retrofit.Callback<Watchcenter[]>,
    ConnectivityStateReceiver.ConnectivityListener {

  private static final String TAG = "WatchCenterActivity";
  @InjectView(R.id.btn_cast) MediaRouteButton bCast;
  @InjectView(android.R.id.empty) View empty;
  @InjectView(R.id.recycler) RecyclerView recycler;
  @InjectView(R.id.container_matchcenter) ViewGroup container;
  private LeagueRecycleAdapter adapter;
  private int initialBottomPadding;

  /**
   * serviceHandler carries only the polling chain; mHandler posts padding changes from the cast
   * listener.
   */
  private Handler serviceHandler = new Handler();
  private Handler mHandler = new Handler();
  private boolean isPaused = false;
  /**
   * Set by failure and read by onNetworkConnected to decide whether polling must restart.
   */
  private boolean mNetworkUnavailable = false;
  private Runnable autoUpdater = new Runnable() {
    @Override
    public void run() {
      // Shows the loading state before each request goes out.
      populateEmptyView(empty, true, false);
      app.getSportsService().getWatchcenter(WatchcenterActivity.this);
      // Reschedules itself, so polling continues until onPause removes the pending callback.
      serviceHandler.postDelayed(this, C.SERVICE_REFRESH_TIME.WATCHCENTER);
    }
  };

  public static void start(Context c, boolean fromBtn) {
    // The event label tells whether the watch button or the "Now on" entry opened the screen.
    TrackingManager.sendEvent(TrackingManager.TRACKER_ALL,
        "behaviour", "Open watchcenter", fromBtn ? "watch button" : "Now on");
    c.startActivity(new Intent(c, WatchcenterActivity.class));
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.watchcenter_activity);
    overridePendingTransition(R.anim.slide_in_btm, android.R.anim.fade_out);
    ButterKnife.inject(this);
    registerVideoCastConsumer();
    registerConnectivityStateReceiver(this);
    // These two strings set the header and loading texts that populateEmptyView shows.
    emptyHeaderResId = R.string.tag_empty_watchcenter;
    emptyLoadingResId = R.string.tag_loading_watchcenter;

    recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    recycler.setItemAnimator(new DefaultItemAnimator());
    recycler.setHasFixedSize(true);
    adapter = new LeagueRecycleAdapter(this, getWindowSize().x);
    adapter.setHasStableIds(true);
    recycler.setAdapter(adapter);

    // Kept so the bottom padding can be restored when the mini controller hides.
    initialBottomPadding = recycler.getPaddingBottom();
    app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_WATCHCENTER_IN);

    // The blurred background is set only when the app holds a bitmap; otherwise the layout's
    // background stays.
    if (app.getBlurredBmp() != null) {
        container.setBackground(new BitmapDrawable(getResources(), app.getBlurredBmp()));
    }

    VideoCastManager.getInstance().addMediaRouterButton(bCast);
    setUpCastView(savedInstanceState);
    // Registered here and removed in onDestroy, so the controller holds no listener after the
    // activity is destroyed.
    CastFacade.getInstance(this).getMiniController().registerListener(this);
    CoachmarksHelper.setCoachmarkEnabled("watchcenter", false);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    CastFacade.getInstance(this).getMiniController().unregisterListener(this);
  }

  public void populateView() {
    // Seeding the map with hub league ids in hub order fixes the display order, because a
    // LinkedHashMap keeps the position of the first insertion. Leagues outside the hub are
    // appended after them in league sort order. A seeded league that gets no fixtures keeps its
    // null value in the list passed to the adapter.
    LinkedHashMap<Integer, Watchcenter> mOrderedItems = new LinkedHashMap<>();
    for (LeagueExtra l : app.getLeagueExtraDao().query(getHubCompetitionsQuery())) {
      mOrderedItems.put(l.league.id, null);
    }

    List<League> leagues = app.getLeagueDao().query(prepareLeagueQuery());
    for (League l : leagues) {
      Watchcenter wc = new Watchcenter();
      wc.setId(l.getId());
      wc.setName(l.getName());
      wc.setCurrent_round(l.getCurrent_round());

      List<Fixture> fixtures = app.getFixtureDao().query(prepareQuery(l.getId()));
      List<Watchcenter.WatchcenterRound> rounds = new ArrayList<>();
      wc.setMatches(fixtures);

      // Fixtures are split into rounds wherever the round number differs from that of the last
      // round. newRound never returns to false, so from the first fixture on, the count is written
      // on every step. For rounds 5, 5, 6 the first round gets 1 and then 2, and the second round
      // gets 1.
      int count = 0;
      boolean newRound = false;
      for (int i = 0; i < fixtures.size(); i++) {
        Fixture fixture = fixtures.get(i);
        // Set first upcoming match position
        if (fixture.getMatchState() == Fixture.MatchState.upcoming &&
            wc.firstUpcomingMatchPosition == -1) {
          // Each first-position field starts at -1, meaning none found, and takes only the first
          // matching index.
          wc.firstUpcomingMatchPosition = i;
        }
        // Set first live match position
        if (fixture.getState().equals("live") &&
            wc.firstLiveMatchPosition == -1) {
          wc.firstLiveMatchPosition = i;
        }
        // Set first on air match position
        if (fixture.isStreamOnAir() &&
            !fixture.getState().equals("result") &&
            wc.firstOnAirPosition == -1) {
          wc.firstOnAirPosition = i;
        }

        // New round
        boolean isPostponedRound = fixture.getRound() < l.getCurrent_round() && !fixture.getState()
            .equals("result");
        if (rounds.size() == 0 || fixtures.get(i).getRound() != rounds.get(rounds.size() - 1)
            .getRound_number()) {
          count = 0;
          newRound = true;
          Watchcenter.WatchcenterRound wRound = new Watchcenter.WatchcenterRound();
          wRound.setRound_number(fixtures.get(i).getRound());
          wRound.setRound_name(fixtures.get(i).getRound_name());
          wRound.setGame_week(fixtures.get(i).getGame_week());
          wRound.setPostponedRound(isPostponedRound);
          rounds.add(wRound);
        }
        count++;
        if (newRound || fixtures.size() - 1 == i) {
          rounds.get(rounds.size() - 1).setMatchCount(count);
        }
      }
      wc.setmRounds(rounds);
      // Leagues without fixtures are not added, so a league with no matches never appears with an
      // empty round list.
      if (wc.getMatches() != null && wc.getMatches().size() > 0) {
        mOrderedItems.put(l.getId(), wc);
      }
    }
    adapter.setLeagues(new ArrayList<>(mOrderedItems.values()));
    // The empty view shows only when the adapter ends up with no items.
    empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
  }

  @OnClick(R.id.btn_close) public void onCloseClick() {
    onBackPressed();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_WATCHCENTER_OUT);
    overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_btm);
  }

  @Override
  protected void onResume() {
    super.onResume();
    isPaused = false;
    TrackingManager.sendView(TrackingManager.TRACKER_ALL, "watchcenter");
    // post runs the first request at once, and populateView shows the stored data before the
    // response arrives.
    serviceHandler.post(autoUpdater);
    populateView();
  }

  @Override public void onPause() {
    super.onPause();
    isPaused = true;
    serviceHandler.removeCallbacks(autoUpdater);
  }

  private PreparedQuery<LeagueExtra> getHubCompetitionsQuery() {
    PreparedQuery<LeagueExtra> query = null;
    try {
      // Casting value to INTEGER makes "10" sort after "9". If preparing the query throws, null is
      // returned.
      query = app.getLeagueExtraDao().queryBuilder().orderByRaw("CAST(value AS INTEGER)")
          .where().eq("key", "HubOrber").prepare();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return query;
  }

  @Override
  public void onPlayerStatusChanged(int status) {
    // Do nothing
  }

  @Override
  public void onPlayerVisibilityChanged(final int visibility) {
    mHandler.post(new Runnable() {
      public void run() {
        if (recycler != null) {
          // While the mini controller is visible, the bottom padding equals its height so the last
          // rows stay clear of it.
          recycler.setPadding(recycler.getPaddingLeft(), recycler.getPaddingTop(),
              recycler.getPaddingRight(), visibility == View.VISIBLE ?
                  CastFacade.getInstance(WatchcenterActivity.this)
                      .getMiniController().getHeight() : initialBottomPadding);
        }
      }
    });
  }

  private PreparedQuery<League> prepareLeagueQuery() {
    PreparedQuery<League> query = null;
    try {
      // id is the last tie-breaker, so leagues with equal sort order and name still come out in a
      // fixed order.
      query = app.getLeaguesDao().queryBuilder()
          .orderBy("sort_order", true)
          .orderBy("name", true)
          .orderBy("id", true)
          .prepare();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return query;
  }

  private PreparedQuery<Fixture> prepareQuery(int league_id) {
    PreparedQuery<Fixture> query = null;
    QueryBuilder<Fixture, Integer> qb = app.getFixtureDao().queryBuilder();
    try {
      // Only fixtures of this league that are flagged as in the watchcenter are selected, ordered
      // by start time, then round, then id.
      qb.orderBy("starting_time", true)
          .orderBy("round", true)
          .orderBy("id", true)
          .where()
          .eq("external_league_id", league_id).and()
          .eq("is_in_watchcenter", true);
      query = qb.prepare();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return query;
  }

  @Override
  public void success(Watchcenter[] watchcenter, Response response) {
    if (!isPaused) {
      mNetworkUnavailable = false;
      // Reset existing watchcenter games
      DaoHelper.updateFixtureState(app.getFixtureDao(), "is_in_watchcenter", false);
      for (Watchcenter w : watchcenter) {
        for (Watchcenter.WatchcenterRound wr : w.getRounds()) {
          for (Fixture f : wr.getMatches()) {
            f.updateStreamState();
            f.setInWatchcenter(true);
            // A stored fixture is updated with the watchcenter update type; a new one is created.
            if (app.getFixtureDao().idExists(f.getId())) {
              f.update(app.getFixtureDao(), Fixture.TYPE_WATCHCENTER);
            } else {
              app.getFixtureDao().createOrUpdate(f);
            }
            app.getTeamDao().createOrUpdate(f.getClub_home());
            app.getTeamDao().createOrUpdate(f.getClub_away());
            f.setLivestream();
          }
        }
      }
      populateView();
      populateEmptyView(empty, false, false);
    }
  }

  @Override
  public void failure(RetrofitError retrofitError) {
    // Recorded even while paused, so a reconnect after resume can still restart polling.
    mNetworkUnavailable = retrofitError.isNetworkError();
    if (!isPaused) {
      populateEmptyView(empty, false, retrofitError.isNetworkError(), retrofitError);
    }
  }

  @Override public void onNetworkConnected() {
    if (mNetworkUnavailable && !isPaused) {
      mNetworkUnavailable = false;
      // Removing the pending run first keeps two polling chains from running at once.
      serviceHandler.removeCallbacks(autoUpdater);
      serviceHandler.post(autoUpdater);
    }
  }
}
