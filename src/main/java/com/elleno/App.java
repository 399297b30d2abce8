/*
 * Builds the process-wide state that the rest of the app reads through static accessors: REST
 * service proxies, ORMLite DAOs, an event bus, a shared Gson, the active activity and a cached
 * screen width. onCreate starts the analytics, tag manager and cast libraries, then calls
 * setupEndpoints, then fills the DAO fields from two database helpers, and finally starts the
 * watchlist refresh and seeds the coachmarks. The service proxies take their hosts from an
 * Endpoints object stored in preferences, or fixed defaults when none is stored. The static DAO
 * and service fields stay null until onCreate and setupEndpoints have run.
 */
package com.elleno;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.newrelic.agent.android.instrumentation.retrofit.RetrofitInstrumentation;
import com.elleno.activity.BaseActivity;
import com.elleno.activity.MainActivity;
import com.elleno.bus.MainThreadBus;
import com.elleno.helper.CoachmarksHelper;
import com.elleno.helper.DatabaseHelper;
import com.elleno.helper.PersistedDataHelper;
import com.elleno.helper.SoundPoolHelper;
import com.elleno.model.Endpoints;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.model.GoalData;
import com.elleno.model.Highlight;
import com.elleno.model.Hub;
import com.elleno.model.League;
import com.elleno.model.LeagueExtra;
import com.elleno.model.LeagueScrollData;
import com.elleno.model.LeagueStanding;
import com.elleno.model.LeagueStandingPosition;
import com.elleno.model.Lineup;
import com.elleno.model.Livestream;
import com.elleno.model.MatchVideo;
import com.elleno.model.Player;
import com.elleno.model.Playlist2PlaylistVideo;
import com.elleno.model.PlaylistVideo;
import com.elleno.model.Team;
import com.elleno.model.Token;
import com.elleno.model.epg.Channel;
import com.elleno.model.epg.Slot;
import com.elleno.service.NGSNAuthService;
import com.elleno.service.NGSNEndpointService;
import com.elleno.service.NGSNErrorHandler;
import com.elleno.service.NGSNPushService;
import com.elleno.service.NGSNSportsService;
import com.elleno.service.NGSNUpdateService;
import com.elleno.service.NGSNUserService;
import com.elleno.service.RefreshWatchlistService;
import com.elleno.util.LocaleUtils;
import com.elleno.util.PrefUtils;
import com.elleno.util.TrackingManager;
import com.squareup.okhttp.OkHttpClient;

import io.fabric.sdk.android.Fabric;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import nl.fenralix.beta.BetaBoost;
import nl.fenralix.tagmanager.TagHelper;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Application subclass, so Android creates one instance per process and runs its onCreate before
 * any activity, service or receiver of the app is created.
 */
public class App extends Application {
	/** Event bus **/
	public static MainThreadBus mEventBus = new MainThreadBus();

	/** Services **/
	public static NGSNAuthService mAuthService;
	/**
	 * Service proxies are static and are replaced whenever setupEndpoints runs, so callers should
	 * fetch them through the getters each time rather than caching an old proxy.
	 */
	public static NGSNUserService mUserService;
	public static NGSNSportsService mSportsService;
	public static NGSNPushService mPushService;
	public static NGSNUpdateService mUpdateService;

	/** Databases **/
	private DatabaseHelper databaseHelper;
	/**
	 * Leagues, LeagueExtra and FixtureExtra live in this second helper's database, kept apart from
	 * the one behind databaseHelper, which holds the other entity tables.
	 */
	private PersistedDataHelper persistedDataHelper;
	private SoundPoolHelper soundPoolHelper;

	/** Daos **/
	private static RuntimeExceptionDao<Hub, Integer> homeDao;
	/**
	 * Assigned only in onCreate, so each of these getters returns null if called before the
	 * application has been created.
	 */
	private static RuntimeExceptionDao<League, Integer> leaguesDao;
	private static RuntimeExceptionDao<Fixture, Integer> fixtureDao;
	private static RuntimeExceptionDao<Team, Integer> teamDao;
	private static RuntimeExceptionDao<LeagueStanding, Integer> leagueStandingsDao;
	private static RuntimeExceptionDao<LeagueStandingPosition, Integer> leagueStandingsPositionDao;
	private static RuntimeExceptionDao<Lineup, Integer> lineupDao;
	private static RuntimeExceptionDao<Player, Integer> playerDao;
	private static RuntimeExceptionDao<LeagueExtra, Integer> leagueExtraDao;
	private static RuntimeExceptionDao<FixtureExtra, Integer> fixtureExtraDao;
	private static RuntimeExceptionDao<PlaylistVideo, Integer> playlistVideoDao;
	private static RuntimeExceptionDao<Playlist2PlaylistVideo, Integer> playlist2PlaylistVideoDao;
	private static RuntimeExceptionDao<MatchVideo, Integer> matchVideoDao;
	private static RuntimeExceptionDao<GoalData, Integer> goalDao;
	private static RuntimeExceptionDao<Highlight, Integer> highlightDao;
	private static RuntimeExceptionDao<LeagueScrollData, Integer> scrollDataDao;

	/** Livestream and EPG daos **/
	public static RuntimeExceptionDao<Livestream, Integer> livestreamDao;
	/**
	 * Channel and Slot use Long ids, unlike the Integer-keyed entities above.
	 */
	public static RuntimeExceptionDao<Channel, Long> sChannelDao;
	public static RuntimeExceptionDao<Slot, Long> sSlotDao;

	/** GSON **/
	public static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

	/** Active activity **/
	private static BaseActivity mActiveActivity = null;

	/**
	 * Owned by this class: setBlurredBmp recycles the bitmap held here before storing a new one.
	 */
	private Bitmap blurredBmp;

	/**
	 * Zero means not computed yet; getSmallestScreenWidth fills it on first use.
	 */
	private static int smallestScreenWidth = 0;

	@Override
	public void onCreate() {
		super.onCreate();

		// initialise fabric crash analytics
		Fabric.with(this, new Crashlytics());

		// initialise TagManager
		setupTagManager();

		// initialise facebook sdk
		FacebookSdk.sdkInitialize(getApplicationContext());

		// Runs after Fabric and the tag manager are set up, so those are already initialised when
		// tracking starts.
		TrackingManager.initialise(getApplicationContext());

		// The cast manager is initialised with MainActivity as the target activity that the cast
		// library opens.
		VideoCastManager.initialize(this, "YOUR_CAST_APP_ID", MainActivity.class, "urn:x-cast:com.google.devrel.custom").enableFeatures(15);

		// Service proxies are built before the DAOs, so every getService accessor is non-null once
		// onCreate returns.
		setupEndpoints();

		// Each getRuntimeExceptionDao wraps a DAO whose SQLExceptions are rethrown as unchecked
		// exceptions, so callers need no try/catch.
		this.databaseHelper = new DatabaseHelper(this);
		App.homeDao = this.databaseHelper.getRuntimeExceptionDao(Hub.class);
		App.fixtureDao = this.databaseHelper.getRuntimeExceptionDao(Fixture.class);
		App.teamDao = this.databaseHelper.getRuntimeExceptionDao(Team.class);
		App.leagueStandingsDao = this.databaseHelper.getRuntimeExceptionDao(LeagueStanding.class);
		App.leagueStandingsPositionDao = this.databaseHelper.getRuntimeExceptionDao(LeagueStandingPosition.class);
		App.playlistVideoDao = this.databaseHelper.getRuntimeExceptionDao(PlaylistVideo.class);
		App.playlist2PlaylistVideoDao = this.databaseHelper.getRuntimeExceptionDao(Playlist2PlaylistVideo.class);
		App.matchVideoDao = this.databaseHelper.getRuntimeExceptionDao(MatchVideo.class);
		App.goalDao = this.databaseHelper.getRuntimeExceptionDao(GoalData.class);
		App.scrollDataDao = this.databaseHelper.getRuntimeExceptionDao(LeagueScrollData.class);
		App.livestreamDao = this.databaseHelper.getRuntimeExceptionDao(Livestream.class);
		App.lineupDao = this.databaseHelper.getRuntimeExceptionDao(Lineup.class);
		App.playerDao = this.databaseHelper.getRuntimeExceptionDao(Player.class);
		App.highlightDao = this.databaseHelper.getRuntimeExceptionDao(Highlight.class);
		App.sChannelDao = this.databaseHelper.getRuntimeExceptionDao(Channel.class);
		App.sSlotDao = this.databaseHelper.getRuntimeExceptionDao(Slot.class);

		this.persistedDataHelper = new PersistedDataHelper(this);
		App.leaguesDao = this.persistedDataHelper.getRuntimeExceptionDao(League.class);
		App.fixtureExtraDao = this.persistedDataHelper.getRuntimeExceptionDao(FixtureExtra.class);
		App.leagueExtraDao = this.persistedDataHelper.getRuntimeExceptionDao(LeagueExtra.class);

		this.soundPoolHelper = new SoundPoolHelper(this);

		// Until some other code sets this pref to true, every launch clears the LeagueExtra table.
		if (!PrefUtils.getBooleanPref(this, "pref_added_leagues_at_startup", false)) {
			this.persistedDataHelper.clearTable(LeagueExtra.class);
		}

		// The action string lets the service tell a launch-time refresh apart from other triggers.
		startService(new Intent(this, RefreshWatchlistService.class).setAction("application_start"));

		//BETABOOST
		BetaBoost.initialise(this, R.xml.fenralix_tracker);

		// The four coachmarks are enabled only while BetaBoost's prefs hold no "CONDITION_lineup"
		// key.
		if (!BetaBoost.getInstance().getPrefs().contains("CONDITION_" + "lineup")) {
			CoachmarksHelper.setCoachmarkEnabled("lineup", true);
			CoachmarksHelper.setCoachmarkEnabled("swipe left show leagues", true);
			CoachmarksHelper.setCoachmarkEnabled("watchcenter", true);
			CoachmarksHelper.setCoachmarkEnabled("add league", true);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must run in attachBaseContext, which precedes onCreate, so classes in secondary dex
		// files can be loaded by everything that onCreate touches.
		MultiDex.install(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change carries the system locale, so the locale saved in preferences is
		// applied again to keep the user's choice.
		setLocale(LocaleUtils.getLocaleFromPrefs(this));
	}

	/**
	 * All five services share one OkClient and one Gson converter; hosts come from the stored
	 * Endpoints, or from fixed defaults when none is stored. Calling this again rebuilds every
	 * static proxy, for example after new endpoints have been saved.
	 */
	public void setupEndpoints() {
		// set auth service
		OkHttpClient httpClient = new OkHttpClient();
		OkClient client = new OkClient(httpClient);

		GsonConverter converter = new GsonConverter(gson);

		// Used only for the auth service, which must not carry an Authorization header.
		RequestInterceptor normalInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				request.addHeader("Accept", "application/json; charset=utf-8");
			}
		};

		// Returns null when no endpoints have been stored, which makes every ternary below fall
		// back to its default host.
		Endpoints endpoints = (Endpoints) PrefUtils.getObjectPref(this, "pref_endpoints", Endpoints.class);

		RestAdapter.Builder adapterBuilder = new RestAdapter.Builder()
				.setEndpoint(endpoints != null ? endpoints.getAuthentication() + "/v1" : "https://auth.scores.example/v1").setLogLevel(RestAdapter.LogLevel.NONE);
		// RetrofitInstrumentation.setClient attaches the client through the monitoring agent's
		// wrapper and returns the same builder, so the chain continues on it.
		mAuthService = RetrofitInstrumentation.setClient(adapterBuilder, client).setConverter(converter)
				.setRequestInterceptor(normalInterceptor).setErrorHandler(new NGSNErrorHandler()).build().create(NGSNAuthService.class);

		// Shared by the user, sports and push services.
		RequestInterceptor authInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				// The token header is added only while the "pref_app_foreground" flag is true;
				// otherwise requests go out with just the Accept header.
				if (isInForeground(getApplicationContext()))
					request.addHeader("Authorization", getAuthHeader());
				request.addHeader("Accept", "application/json; charset=utf-8");
			}
		};

		adapterBuilder = new RestAdapter.Builder().setEndpoint(endpoints != null ? endpoints.getUser_management() + "/v1" : "https://users.scores.example/v1").setLogLevel(RestAdapter.LogLevel.NONE);
		mUserService = RetrofitInstrumentation.setClient(adapterBuilder, client).setConverter(converter)
				.setRequestInterceptor(authInterceptor).setErrorHandler(new NGSNErrorHandler()).build().create(NGSNUserService.class);

		// Sports and push have no NGSNErrorHandler, unlike auth and user, so their failures reach
		// callers as Retrofit's default errors.
		adapterBuilder = new RestAdapter.Builder().setEndpoint(endpoints != null ? endpoints.getContent() + "/v1" : "https://api.scores.example/v1").setLogLevel(RestAdapter.LogLevel.NONE);
		mSportsService = RetrofitInstrumentation.setClient(adapterBuilder, client).setConverter(converter)
				.setRequestInterceptor(authInterceptor).build().create(NGSNSportsService.class);

		// these services use the content host of the stored endpoints, else fixed urls
		adapterBuilder = new RestAdapter.Builder()
				.setEndpoint(endpoints != null ? endpoints.getContent() + "/v1" : "https://api.scores.example/v1").setLogLevel(RestAdapter.LogLevel.NONE);
		mPushService = RetrofitInstrumentation.setClient(adapterBuilder, client).setConverter(converter)
				.setRequestInterceptor(authInterceptor).build().create(NGSNPushService.class);

		adapterBuilder = new RestAdapter.Builder().setEndpoint(endpoints != null ? endpoints.getContent() : "https://cdn.scores.example").setLogLevel(RestAdapter.LogLevel.NONE);
		mUpdateService = RetrofitInstrumentation.setClient(adapterBuilder, client).setConverter(converter).build().create(NGSNUpdateService.class);
	}

	public SoundPoolHelper getSoundPoolHelper() {
		return this.soundPoolHelper;
	}

	/**
	 * A new Calendar set to the current time in the device's default time zone on each call.
	 */
	public static Calendar getCalander() {
		return Calendar.getInstance(TimeZone.getDefault());
	}

	public static NGSNAuthService getAuthService() {
		return mAuthService;
	}

	public static NGSNUserService getUserService() {
		return mUserService;
	}

	public static NGSNSportsService getSportsService() {
		return mSportsService;
	}

	public static NGSNPushService getPushService() {
		return mPushService;
	}

	public static NGSNUpdateService getUpdateService() {
		return mUpdateService;
	}

	/**
	 * Builds a one-off endpoint service on every call, based on the content host currently stored,
	 * or the default when none is stored; the result is delivered only through the callback.
	 * Storing the result and calling setupEndpoints is left to the caller.
	 */
	public static void getEndpoints(Context context, final String version, Callback<Endpoints> callback) {
		OkHttpClient httpClient = new OkHttpClient();
		OkClient client = new OkClient(httpClient);

		Endpoints endpoints = (Endpoints) PrefUtils.getObjectPref(context, "pref_endpoints", Endpoints.class);
		RestAdapter.Builder adapterBuilder = new RestAdapter.Builder().setEndpoint(endpoints != null ? endpoints.getContent() + "/v1" : "https://api.scores.example/v1").setLogLevel(RestAdapter.LogLevel.NONE);
		NGSNEndpointService mEndpointService = RetrofitInstrumentation.setClient(adapterBuilder, client).setConverter(new GsonConverter(gson)).build()
				.create(NGSNEndpointService.class);

		mEndpointService.getEndpoints(version, callback);
	}

	public static MainThreadBus getBus() {
		return mEventBus;
	}

	public static Token getToken() {
		return (Token) PrefUtils.getObjectPref(mActiveActivity, "pref_access_token", Token.class);
	}

	/**
	 * Returns an empty string when no token is stored; getToken is read twice, so the preference
	 * is parsed twice when a token exists.
	 */
	public static String getAuthHeader() {
		return getToken() == null ? "" : getToken().getAuthHeader();
	}

	/**
	 * Reads the flag from preferences on each call rather than from in-memory state.
	 */
	public static boolean isInForeground(Context context) {
		return PrefUtils.getBooleanPref(context, "pref_app_foreground", false);
	}

	/**
	 * The previous bitmap is recycled before the new one is stored, so anyone still holding the
	 * old reference must stop drawing it; passing null just releases the current one.
	 */
	public void setBlurredBmp(Bitmap bmp) {
		if (this.blurredBmp != null) {
			this.blurredBmp.recycle();
			this.blurredBmp = null;
		}
		this.blurredBmp = bmp;
	}

	public Bitmap getBlurredBmp() {
		return this.blurredBmp;
	}

	public static int getSmallestScreenWidth(Context c) {
		// Computed once per process and reused afterwards.
		if (smallestScreenWidth == 0) {
			final DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
			// The minimum of the two sides is the same in both orientations: a 1080×1920 display
			// gives 1080 whether held upright or sideways.
			smallestScreenWidth = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
		}
		return smallestScreenWidth;
	}

	public static RuntimeExceptionDao<League, Integer> getLeagueDao() {
		return leaguesDao;
	}

	public PreparedQuery<LeagueExtra> getHubCompetitionsQuery() {
		PreparedQuery<LeagueExtra> query_h = null;
		try {
			// Casting makes the ordering numeric: values "2", "10", "9" sort as 2, 9, 10 rather
			// than the text order "10", "2", "9".
			QueryBuilder<LeagueExtra, Integer> orderBuilder = getLeagueExtraDao().queryBuilder().orderByRaw("CAST(value AS INTEGER)");
			Where<LeagueExtra, Integer> whereBuilder = orderBuilder.where();
			// Matches only rows whose key is exactly "HubOrber".
			whereBuilder.eq("key", "HubOrber");
			query_h = whereBuilder.prepare();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Null if building the query threw an SQLException.
		return query_h;
	}

	/**
	 * Runs the prepared query from getHubCompetitionsQuery against the LeagueExtra table.
	 */
	public List<LeagueExtra> getHubCompetitions() {
		return getLeagueExtraDao().query(getHubCompetitionsQuery());
	}

	private void setupTagManager() {
		nl.fenralix.util.PrefUtils.init(this);
		TagHelper.setMultilanguage(true);
		// The listener fires once the tag container is available; R.raw.gtm_v37 is passed to the
		// helper together with the container id.
		TagHelper.init(this, "GTM-T2734V", R.raw.gtm_v37, new ContainerHolder.ContainerAvailableListener() {
			@Override
			public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
				containerHolder.getContainer();
				containerHolder.refresh();
				// Applies the locale saved in preferences again once the container is ready.
				setLocale(LocaleUtils.getLocaleFromPrefs(App.this));
			}
		});
	}

	public static BaseActivity getActiveActivity() {
		return mActiveActivity;
	}

	/**
	 * Also the context that getToken reads preferences from, so it must be set before any token
	 * lookup.
	 */
	public static void setActiveActivity(BaseActivity activity) {
		mActiveActivity = activity;
	}

	/**
	 * Changes the JVM default locale as well as the base context's resources, so both formatting
	 * and resource lookup follow the new locale.
	 */
	public void setLocale(Locale locale) {
		// store language locale
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// The Configuration is built from scratch with only the locale set.
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Getters for the app's daos and database helpers
	 */
	public static RuntimeExceptionDao<Hub, Integer> getHomeDao() {
		return homeDao;
	}

	public static RuntimeExceptionDao<League, Integer> getLeaguesDao() {
		return leaguesDao;
	}

	public static RuntimeExceptionDao<Fixture, Integer> getFixtureDao() {
		return fixtureDao;
	}

	public static RuntimeExceptionDao<Team, Integer> getTeamDao() {
		return teamDao;
	}

	public static RuntimeExceptionDao<LeagueStanding, Integer> getLeagueStandingsDao() {
		return leagueStandingsDao;
	}

	public static RuntimeExceptionDao<LeagueStandingPosition, Integer> getLeagueStandingsPositionDao() {
		return leagueStandingsPositionDao;
	}

	public static RuntimeExceptionDao<Lineup, Integer> getLineupDao() {
		return lineupDao;
	}

	public static RuntimeExceptionDao<Player, Integer> getPlayerDao() {
		return playerDao;
	}

	public static RuntimeExceptionDao<FixtureExtra, Integer> getFixtureExtraDao() {
		return fixtureExtraDao;
	}

	public static RuntimeExceptionDao<LeagueExtra, Integer> getLeagueExtraDao() {
		return leagueExtraDao;
	}

	public static RuntimeExceptionDao<PlaylistVideo, Integer> getPlaylistVideoDao() {
		return playlistVideoDao;
	}

	public static RuntimeExceptionDao<Playlist2PlaylistVideo, Integer> getPlaylist2PlaylistvideoDao() {
		return playlist2PlaylistVideoDao;
	}

	public static RuntimeExceptionDao<MatchVideo, Integer> getMatchVideoDao() {
		return matchVideoDao;
	}

	public static RuntimeExceptionDao<GoalData, Integer> getGoalDao() {
		return goalDao;
	}

	public static RuntimeExceptionDao<LeagueScrollData, Integer> getScrollDataDao() {
		return scrollDataDao;
	}

	public static RuntimeExceptionDao<Highlight, Integer> getHighlightDao() {
		return highlightDao;
	}

	public DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	/**
	 * Owns the League, FixtureExtra and LeagueExtra tables.
	 */
	public PersistedDataHelper getPersistedDatabaseHelper() {
		return persistedDataHelper;
	}
}
