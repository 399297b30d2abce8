/*
 * Plays a list of video clips for a hub, a competition or a club; the playlist kind comes from the
 * intent's type extra and the id from the last path segment of the data URI. Items are read from
 * the local database by joining the video table with a link table. A repeating runnable asks the
 * service for a fresh list, and success replaces this playlist's link rows and reloads the
 * adapter. checkAutoplay decides whether to play, show an overlay or follow an active cast
 * session, and playVideo plays the item at currentVideoIndex, which next, previous, completion and
 * item clicks move. Fullscreen is switched by button, back key or device rotation, and cast
 * listeners set in onCreate are cleared in onDestroy.
 */
package com.elleno.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.elleno.App;
import com.elleno.C;
import com.elleno.R;
import com.elleno.adapter.playlist.PlaylistBaseAdapter;
import com.elleno.adapter.playlist.PlaylistGoalAdapter;
import com.elleno.adapter.playlist.PlaylistMatchAdapter;
import com.elleno.cast.CastFacade;
import com.elleno.cast.OnCastConnectionListenerImpl;
import com.elleno.cast.OnCastStartListenerImpl;
import com.elleno.conviva.ConvivaCustomValuesFactory;
import com.elleno.exo.NGSNExoUtil;
import com.elleno.helper.DaoHelper;
import com.elleno.model.Playlist2PlaylistVideo;
import com.elleno.model.PlaylistVideo;
import com.elleno.receiver.ConnectivityStateReceiver;
import com.elleno.util.BaseUtils;
import com.elleno.util.ConnectivityUtils;
import com.elleno.util.Log;
import com.elleno.util.TrackingManager;
import com.elleno.util.VideoRouter;
import com.elleno.widget.video.BaseVideoPlayer;
import com.elleno.widget.video.PlayerControls;

import java.util.concurrent.Callable;

import nl.fenralix.tagmanager.TagHelper;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlaylistActivity extends BaseActivity
		implements BaseVideoPlayer.VideoPlayerListener,
		retrofit.Callback<PlaylistVideo[]>, PlayerControls.StartButtonListener,
		PlaylistBaseAdapter.PlaylistOnItemClickListener,
		BaseVideoPlayer.PrepareListener,
		ConnectivityStateReceiver.ConnectivityListener {

	private static final String TAG = "PlaylistActivity";

	/**
	 * Stores the type ordinal under ARG_TYPE and puts the id in the URI path, where onCreate reads
	 * it with ContentUris.parseId; without a "type" extra the id fills neither league_id nor
	 * clubId, which stay 0.
	 */
	public static void start(Context context, int matchId, PlaylistType type) {
		Intent intent = new Intent(context, PlaylistActivity.class);
		intent.putExtra(PlaylistType.ARG_TYPE, type.toInt());
		context.startActivity(intent.setData(Uri.parse("ngsn://" + "playlist" + "/" + matchId)));
	}

	/**
	 * from_minicontroller set to true stops onCreate's Wi-Fi autoplay, and playlist_index picks
	 * the first item to play; a value of 0 or less starts at the first item.
	 */
	public static void startCompetitionInstance(Context context, int id,
			PlaylistType type, boolean fromPlayer, int playlistIndex) {
		Intent intent = new Intent(context, PlaylistActivity.class);
		intent.putExtra(PlaylistType.ARG_TYPE, type.toInt());
		intent.putExtra("type", "competition");
		intent.putExtra("from_minicontroller", fromPlayer);
		intent.putExtra("playlist_index", playlistIndex);
		context.startActivity(intent.setData(Uri.parse("ngsn://"
				+ "playlist" + "/" + id)));
	}

	public static void startCompetitionInstance(Context context, int id,
			PlaylistType type) {
		// Passing -1 as the index makes onCreate start at the first item.
		startCompetitionInstance(context, id, type, false, -1);
	}

	public static void startClubInstance(Context context, int id, PlaylistType type,
			boolean fromPlayer, int playlistIndex) {
		Intent intent = new Intent(context, PlaylistActivity.class);
		intent.putExtra(PlaylistType.ARG_TYPE, type.toInt());
		// The "club" extra makes onCreate read the URI id into clubId instead of league_id.
		intent.putExtra("type", "club");
		intent.putExtra("from_minicontroller", fromPlayer);
		intent.putExtra("playlist_index", playlistIndex);
		context.startActivity(intent.setData(Uri.parse("ngsn://"
				+ "playlist" + "/" + id)));
	}

	@InjectView(R.id.recycler)
	RecyclerView recycler;
	@InjectView(R.id.video_player)
	BaseVideoPlayer videoPlayer;
	@InjectView(R.id.list_horizontal_video_index)
	TextView videoIndex;
	@InjectView(R.id.list_horizontal_video_title)
	TextView videoTitle;
	@Optional
	@InjectView(R.id.video_player_background)
	ImageView videoBackground;
	@Optional
	@InjectView(R.id.playlist_data_container)
	View playlistContainer;
	@Optional
	@InjectView(R.id.empty)
	View empty;
	@Optional
	@InjectView(R.id.video_player_top_lights)
	View topLights;
	@Optional
	@InjectView(R.id.btn_close)
	ImageButton bClose;

	private ViewGroup.LayoutParams layoutParams;
	private PlaylistBaseAdapter rAdapter;
	private PlaylistType type;
	/**
	 * Position in the adapter of the item being played; next and previous can push it to -1 or to
	 * the item count, and playVideo brings it back into range.
	 */
	private int currentVideoIndex = 0;

	private long clubId;
	/**
	 * Parsed from the URI for competition playlists; playVideo rewrites a value of 0 or less to
	 * -1.
	 */
	private long league_id;
	private OrientationEventListener orientationEventListener;
	/**
	 * Captured after the first layout pass; tablets restore them when leaving fullscreen, and
	 * phones use the height as the portrait player height.
	 */
	private int originalHeight;
	private int originalWidth;

	private int originalBottomMargin;
	private boolean isFullscreen = false;
	private String mPlaylistTitle;

	/**
	 * serviceHandler drives the refresh loop, and mHandler only runs the delayed re-enable of the
	 * orientation listener.
	 */
	private Handler serviceHandler = new Handler();
	private Handler mHandler = new Handler();

	/**
	 * True when the screen was opened from the cast controls or a cast session is already playing
	 * this playlist kind; it stops autoplay on Wi-Fi so the cast is not interrupted.
	 */
	private boolean mFromChromecast;
	private boolean mVideoStarted = false;
	/**
	 * Set after a cast disconnect so playVideo and prepareControls keep playback on the device.
	 */
	private boolean mForceLocalPlayer = false;
	/**
	 * The raw type number, compared with the "arg_playlist" value in cast metadata.
	 */
	private int mCurrentPlaylistType;
	private int mCurrentCompetition;
	/**
	 * success only calls checkAutoplay while this is false, so a refresh does not restart
	 * playback.
	 */
	private boolean mPlaylistStarted = false;
	private boolean mNetworkUnavailable = false;
	/**
	 * Set in onPause and read by the delayed runnable so the orientation listener is not turned
	 * back on in the background.
	 */
	private boolean mPaused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registerConnectivityStateReceiver(this);

		if (getIntent().getData() != null) {
			if (getIntent().getExtras().containsKey("type") && getIntent()
					.getStringExtra("type").equals("competition")) {
				league_id = ContentUris.parseId(getIntent().getData());
				// A league id of 0 becomes -1, the same value playVideo sends as the league for
				// playlists without a positive league id.
				mCurrentCompetition = (int) league_id == 0 ? -1 : (int) league_id;
			} else if (getIntent().getExtras().containsKey("type") && getIntent()
					.getStringExtra("type").equals("club")) {
				clubId = ContentUris.parseId(getIntent().getData());
			}
			mPlaylistTitle = getIntent().getExtras().getString("title", "");
			mFromChromecast = getIntent().getExtras().getBoolean("from_minicontroller");
			// A negative index, such as the -1 from the short overload, falls back to 0.
			currentVideoIndex = getIntent().getExtras().getInt("playlist_index") > 0 ?
					getIntent().getExtras().getInt("playlist_index") : 0;
		}

		mCurrentPlaylistType = getIntent().getIntExtra(PlaylistType.ARG_TYPE, 0);
		type = PlaylistType
				.fromInt(getIntent().getIntExtra(PlaylistType.ARG_TYPE, 0));

		// When a cast session is already playing media whose "arg_playlist" equals this type, the
		// screen behaves as if opened from the cast controls.
		if (mFromChromecast == false) {
			MediaInfo info = CastFacade.getInstance(this).getCurrentMediaInfo();
			if (VideoCastManager.getInstance().isConnected() && info != null) {
				mFromChromecast =
						info.getMetadata().getInt("arg_playlist") == mCurrentPlaylistType;
			}
		}

		setContentView(R.layout.playlist_activity);
		// Injection must follow setContentView, because the required views are looked up in the
		// inflated layout.
		ButterKnife.inject(this);

		videoPlayer.setControlsType(PlayerControls.Type.Playlist);
		videoPlayer.setMediaControlsListener(this);
		videoPlayer.setOnCompletionListener(this);
		videoPlayer.setIsLargeScreen(isLargeDevice);
		videoPlayer.setCastingThumbnailUrl(null);
		videoPlayer.setCastingThumbnail(true, false);
		// Controls stay disabled and hidden until checkAutoplay finds at least one item.
		videoPlayer.getControls().setControlsEnabled(false);
		videoPlayer.hidePlayerControls();

		if (!isLargeDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			videoPlayer.getControls().setShouldInvalidateFitsSystemWindows(true);
		}

		if (type.isLeagueType()) {
			videoPlayer.setScreenbugEnabled(C.SHOW_SCREENBUG.get(mCurrentCompetition, true));
		}

		// This same params object is later changed by updateLayout to switch the phone player
		// between portrait height and full height.
		layoutParams = videoPlayer.getLayoutParams();
		if (isLargeDevice) {
			// Posting waits for the first layout pass; before it the player's height is still 0.
			videoPlayer.post(new Runnable() {
				@Override
				public void run() {
					ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
					originalHeight = videoPlayer.getHeight();
					// The width follows a 16:9 ratio from the measured height, for example 360 px
					// high gives 640 px wide.
					originalWidth = originalHeight * 16 / 9;
					params.width = originalWidth;
					videoPlayer.setBackgroundResource(R.drawable.nostream_placeholder);
				}
			});
			originalBottomMargin = ((ViewGroup.MarginLayoutParams) videoPlayer
					.getLayoutParams()).bottomMargin;
		} else {
			videoPlayer.post(new Runnable() {
				@Override
				public void run() {
					// The integer division runs first, so the height rounds down to a multiple of
					// 9; a 1080 px wide player gets 1080 / 16 = 67, times 9 = 603 px.
					layoutParams.height = originalHeight = videoPlayer.getWidth() / 16 * 9;
				}
			});
		}

		emptyHeaderResId = R.string.tag_empty_playlist;
		emptyLoadingResId = R.string.tag_loading_playlist;

		// The hub kinds use a fixed title tag, while the competition and club kinds format the
		// league or club name into the goals or highlights tag.
		if (type == PlaylistType.HubGoalsSA) {
			mPlaylistTitle =
					TagHelper.getString(getString(R.string.tag_playlist_title_goals_sa));
		} else if (type == PlaylistType.HubGoalsEU) {
			mPlaylistTitle =
					TagHelper.getString(getString(R.string.tag_playlist_title_goals_eu));
		} else if (type == PlaylistType.HubGoals) {
			mPlaylistTitle =
					TagHelper.getString(getString(R.string.tag_playlist_title_goals));
		} else if (type == PlaylistType.HubRecaps) {
			mPlaylistTitle = TagHelper.getString(
					getString(R.string.tag_playlist_title_highlights));
		} else if (type == PlaylistType.CompetitionGoals) {
			mPlaylistTitle =
					TagHelper.getString(getString(R.string.tag_playlist_title_goals),
							DaoHelper.getLeagueName(App.getLeaguesDao(), null, (int) league_id));
		} else if (type == PlaylistType.CompetitionRecaps) {
			mPlaylistTitle = TagHelper.getString(
					getString(R.string.tag_playlist_title_highlights),
					DaoHelper.getLeagueName(App.getLeaguesDao(), null, (int) league_id));
		} else if (type == PlaylistType.ClubGoals) {
			mPlaylistTitle =
					TagHelper.getString(getString(R.string.tag_playlist_title_goals),
							DaoHelper.getClubName(null, (int) clubId));
		} else if (type == PlaylistType.ClubRecaps) {
			mPlaylistTitle = TagHelper.getString(
					getString(R.string.tag_playlist_title_highlights),
					DaoHelper.getClubName(null, (int) clubId));
		} else {
			mPlaylistTitle = "";
		}

		// Recap playlists use the match adapter and every other kind, Undefined included, uses the
		// goal adapter.
		if (type == PlaylistType.CompetitionRecaps
				|| type == PlaylistType.HubRecaps
				|| type == PlaylistType.ClubRecaps) {
			rAdapter = new PlaylistMatchAdapter(this, videoPlayer);
		} else {
			rAdapter = new PlaylistGoalAdapter(this, videoPlayer);
		}

		LinearLayoutManager lm = new LinearLayoutManager(this);
		lm.setOrientation(isLargeDevice ? LinearLayoutManager.HORIZONTAL
				: LinearLayoutManager.VERTICAL);

		rAdapter.setListener(this);

		recycler.setLayoutManager(lm);
		recycler.setAdapter(rAdapter);
		videoPlayer.setWidthAsAspectSource(false);
		videoPlayer.registerPrepareListener(this);

		// When the layout has no background view, an orientation listener is built instead, so the
		// two are not both set up in onCreate.
		if (videoBackground != null) {
			videoBackground.setFadingEdgeLength((int) getResources().getDimension(R.dimen.video_background_fade));
			videoBackground.setVerticalFadingEdgeEnabled(true);
			if (videoBackground.getDrawable() != null) {
				// 85 out of 255 leaves the background image about one third opaque.
				videoBackground.getDrawable().setAlpha(85);
			}
		} else {
			orientationEventListener = new OrientationEventListener(this) {
				@Override
				public void onOrientationChanged(int orientation) {
					if (orientation != ORIENTATION_UNKNOWN) {
						// Angles near 0 or 180 degrees mean the device is upright and leave
						// fullscreen; angles near 90 or 270 mean it is on its side.
						if (BaseUtils.integerBetween(orientation, 175, 185)
								|| BaseUtils.integerBetween(orientation, 355, 360)
								|| BaseUtils.integerBetween(orientation, 0, 5)) {
							toggleFullscreenMode(false, true);
						} else if (BaseUtils.integerBetween(orientation, 85, 95)
								|| BaseUtils.integerBetween(orientation, 265, 275)) {
							// Fullscreen is entered only when there is at least one item to show.
							if (rAdapter.getItemCount() > 0) {
								toggleFullscreenMode(true, true);
							}
						}
					}
				}
			};
		}

		// The cached list is loaded before checkAutoplay so autoplay can start without waiting for
		// the service.
		setVideos();
		onMetaChange();

		CastFacade.getInstance(this).setOnCastConnectionListener(
				new OnCastConnectionListenerImpl(videoPlayer) {
					@Override public void onConnected() {
						super.onConnected();
						mForceLocalPlayer = false;
						// On connecting, a video that had already started moves to the cast device
						// at its current position; otherwise the cast starts from 0.
						playVideo(mVideoStarted ? videoPlayer.getCurrentPosition(true) : 0,
								true, true);
					}

					@Override
					public void onDisconnected() {
						super.onDisconnected();
						mForceLocalPlayer = true;
						// After a disconnect, playback resumes locally from the last cast position
						// only while the app is in the foreground; otherwise only the player
						// status is refreshed.
						if (App.isInForeground(PlaylistActivity.this)) {
							playVideo(videoPlayer.getControls().getmLastKnownCastLocation(), true, true);
						} else {
							videoPlayer.updateStatus();
						}
					}
				});

		checkAutoplay();
	}

	/**
	 * Handles media that another sender put on the cast device by showing a new-cast button on the
	 * player; clicking it finishes this screen and opens the matching screen. Live matches and
	 * plain videos open the match detail screen, and playlists open this activity for that
	 * playlist kind and index.
	 */
	private void onMetaChange() {
		CastFacade.getInstance(this).setOnCastMetaDataListener(new CastFacade.OnCastMetaDataListener() {
			@Override
			public void onOtherMetaDataLoaded(MediaInfo mediaInfo) {
				MediaMetadata meta = mediaInfo.getMetadata();
				boolean isLive = meta.getInt("arg_videoType") == CastFacade.TYPE_LIVE;
				if (isLive) {
					final int matchid = meta.getInt("arg_matchId");
					BaseVideoPlayer player = videoPlayer;
					String title = TagHelper.getString(getString(R.string.tag_match_vs_format), meta.getString("arg_nameHome"), meta.getString("arg_nameAway"));
					if (player != null) {
						player.getControls().setNewCastButton(true, title, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								MatchDetailActivity
										.start(PlaylistActivity.this, matchid, false, false, true, CastFacade.TYPE_LIVE);
							}
						});
					}
				} else if (meta.getInt("arg_playlist") != -1) {
					final String title = meta.getString("com.google.android.gms.cast.metadata.TITLE");
					final int competitionId = meta.getInt("arg_competition");
					final int playlistType = meta.getInt("arg_playlist");
					final int index = meta.getInt("arg_playlist_index");
					BaseVideoPlayer player = videoPlayer;
					// Turns 0 into -1 so hub playlists match the -1 league value that playVideo
					// sends with the cast.
					mCurrentCompetition = mCurrentCompetition == 0 ? -1 : mCurrentCompetition;
					// When the cast is playing this same playlist, the new-cast button is hidden
					// instead of shown.
					if (mCurrentCompetition == competitionId && mCurrentPlaylistType == playlistType) {
						player.getControls().setNewCastButton(false, null, null);
					} else if (player != null) {
						player.getControls().setNewCastButton(true, title, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								// A competition playlist reopens at the cast's index; any other
								// kind is started with id 0.
								if (competitionId > 0) {
									PlaylistActivity
											.startCompetitionInstance(PlaylistActivity.this, competitionId, PlaylistType.fromInt(playlistType), true, index);
								} else {
									PlaylistActivity.start(PlaylistActivity.this, 0, PlaylistType.fromInt(playlistType));
								}
							}
						});
					}
				} else {
					final int matchid = meta.getInt("arg_matchId");
					final String title = meta.getString("com.google.android.gms.cast.metadata.TITLE");
					BaseVideoPlayer player = videoPlayer;
					if (player != null) {
						player.getControls().setNewCastButton(true, title, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								MatchDetailActivity.start(PlaylistActivity.this, matchid, false, false, true, CastFacade.TYPE_VOD);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Checks in order: no items hides the controls; no network shows a retry overlay that calls
	 * this method again; an active cast either follows the casting item or offers an overlay;
	 * Wi-Fi plays at once unless opened from the cast; any other network shows an overlay whose
	 * start button reaches onStartClicked.
	 */
	private void checkAutoplay() {
		if (rAdapter.getItemCount() > 0) {
			mPlaylistStarted = true;
			videoPlayer.getControls().setControlsEnabled(true);
			videoPlayer.setVisibility(View.VISIBLE);
			videoPlayer.getControls().show();
			if (!ConnectivityUtils.isConnected(this)) {
				videoPlayer.getControls().setOverlay(true, PlayerControls.TYPE_OVERLAY_NO_NETWORK, new PlayerControls.StartButtonListener() {
					@Override
					public void onStartClicked() {
						checkAutoplay();
					}
				});
			} else if (VideoCastManager.getInstance().isConnected()) {
				MediaInfo info = CastFacade.getInstance(this).getCurrentMediaInfo();
				if (info != null) {
					MediaMetadata meta = info.getMetadata();
					if (meta != null) {
						// A cast of a different playlist kind gets an overlay, while the same kind
						// takes its index from the cast metadata.
						if (meta.getInt("arg_playlist") != type.toInt()) {
							videoPlayer.getControls().setOverlay(true, PlayerControls.TYPE_OVERLAY_CHROMECAST, this);
						} else {
							currentVideoIndex = meta
									.getInt("arg_playlist_index");
							// The cast index is used only when the local list has that many items;
							// for example, index 5 needs at least 6 items.
							if (rAdapter.getItemCount() - 1 >= currentVideoIndex) {
								rAdapter.setPlayingId(rAdapter.getItem(currentVideoIndex)
										.getId());
								setVideoIndexText();
								videoPlayer.restoreCastingState(meta,
										rAdapter.getItem(currentVideoIndex).getLocales());
							} else {
								Log.e(TAG, "PlaylistAdapter out of bounds");
							}
						}
					}
				} else {
					videoPlayer.getControls().setOverlay(true, PlayerControls.TYPE_OVERLAY_CHROMECAST, this);
				}
			} else if (ConnectivityUtils.isConnectedWifi(this)) {
				if (!mFromChromecast) {
					playVideo();
				} else {
					videoPlayer.getControls().setOverlay(false, 2, null);
				}
			} else {
				videoPlayer.getControls().setOverlay(true, PlayerControls.TYPE_OVERLAY_MOBILE_NETWORK, this);
			}
		} else {
			mPlaylistStarted = false;
			videoPlayer.getControls().setOverlay(false, 0, null);
			videoPlayer.getControls().setVisibility(View.INVISIBLE);
			videoPlayer.getControls().hide();
		}
	}

	/**
	 * Does nothing when the requested state equals the current one, so repeated rotation events do
	 * not send repeated tracking events or relayout.
	 */
	public void toggleFullscreenMode(boolean isFullscreen, boolean isRotation) {
		if (isFullscreen != this.isFullscreen) {
			TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "video",
					isFullscreen ? "Enter fullscreen" : "Exit fullscreen",
					isRotation ? "Rotation" : "Button");
			this.isFullscreen = isFullscreen;
			setICSWindowflags(isFullscreen);
			videoPlayer.setFullscreen(isFullscreen);
			// Tablets resize the player inside its RelativeLayout and hide the surrounding views,
			// while phones change the requested screen orientation.
			if (isLargeDevice) {
				videoPlayer.getControls().setShouldInvalidateFitsSystemWindows(this.isFullscreen);
				topLights.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
				playlistContainer.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
				videoIndex.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
				videoTitle.setVisibility(isFullscreen || rAdapter.getItemCount() == 0 ?
						View.GONE : View.VISIBLE);
				if (bClose != null) {
					bClose.setVisibility(View.GONE);
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoPlayer
						.getLayoutParams();
				if (isFullscreen) {
					// A rule anchor of 0 removes the ABOVE and BELOW anchors so the player can
					// fill the parent.
					lp.addRule(RelativeLayout.ABOVE, 0);
					lp.addRule(RelativeLayout.BELOW, 0);
					lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
					lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					lp.bottomMargin = 0;
				} else {
					lp.addRule(RelativeLayout.ABOVE, R.id.list_horizontal_video_index);
					lp.addRule(RelativeLayout.BELOW, R.id.video_player_top_lights);
					// The sizes captured after the first layout pass are restored here, so leaving
					// fullscreen before that pass would use zeros.
					lp.height = originalHeight;
					lp.width = originalWidth;
					lp.bottomMargin = originalBottomMargin;
					videoPlayer.getControls().setBackVisibility(View.GONE);
					if (bClose != null) {
						bClose.setVisibility(View.VISIBLE);
					}
					// Showing the controls is posted so it runs after the new layout params take
					// effect.
					videoPlayer.post(new Runnable() {
						@Override
						public void run() {
							videoPlayer.showControls();
						}
					});
				}
			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					videoPlayer.getControls().getButtonsContainer().setFitsSystemWindows(isFullscreen);
				}
				// After a button press the orientation listener is paused for 3 seconds so the
				// sensor does not undo the manual choice, and it is re-enabled only if the screen
				// has not been paused meanwhile.
				if (!isRotation) {
					orientationEventListener.disable();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!mPaused) {
								orientationEventListener.enable();
							}
						}
					}, 3000L);
				}
				if (isFullscreen) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					videoPlayer.showControls();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
		rAdapter.onResume();
		videoTitle.setText(mPlaylistTitle);
		// Posting the updater starts the refresh loop at once, and onPause removes it.
		serviceHandler.post(autoUpdater);
		// The screen name depends on the playlist kind; club and competition names are formatted
		// into the path, and Undefined sends an empty name.
		String screen = "";
		if (type == PlaylistType.HubGoals
				|| type == PlaylistType.HubGoalsEU
				|| type == PlaylistType.HubGoalsSA
				|| type == PlaylistType.HubRecaps) {
			if (type == PlaylistType.HubGoals) screen = "home/playlist-topgoals";
			if (type == PlaylistType.HubGoalsEU) screen = "home/playlist-eu-goals";
			if (type == PlaylistType.HubGoalsSA) screen = "home/playlist-sa-goals";
			if (type == PlaylistType.HubRecaps) screen = "home/playlist-toprecaps";
		} else if (type == PlaylistType.ClubRecaps || type == PlaylistType.ClubGoals) {
			if (type == PlaylistType.ClubRecaps) screen = String.format("club/%s/playlist-toprecaps", DaoHelper.getClubName(null, (int) clubId));
			if (type == PlaylistType.ClubGoals) screen = String.format("club/%s/playlist-topgoals", DaoHelper.getClubName(null, (int) clubId));
		} else if (type == PlaylistType.CompetitionGoals) {
			screen = String.format("%s/playlist-topgoals", DaoHelper.getLeagueName(App.getLeaguesDao(), null, mCurrentCompetition));
		} if (type == PlaylistType.CompetitionRecaps) {
			screen = String.format("%s/playlist-toprecaps", DaoHelper.getLeagueName(App.getLeaguesDao(), null, mCurrentCompetition));
		}
		TrackingManager.sendView(TrackingManager.TRACKER_ALL, screen);
		Crashlytics.setString("playlist_type", screen);
		updateLayout();
		if (videoPlayer != null) {
			videoPlayer.restoreIfNeeded(this);
		}
	}

	/**
	 * Reloads the adapter from the database, then shows the empty view and hides the index and
	 * title when there are no items.
	 */
	public void setVideos() {
		if (rAdapter != null) {
			rAdapter.setItems(App.getPlaylistVideoDao().query(
					getQuery(type, league_id)));
		}
		empty.setVisibility(this.rAdapter.getItemCount() == 0 ? View.VISIBLE
				: View.GONE);
		videoIndex.setVisibility(this.rAdapter.getItemCount() == 0 ? View.GONE
				: View.VISIBLE);
		videoTitle.setVisibility(this.rAdapter.getItemCount() == 0 ? View.GONE
				: View.VISIBLE);
		highlightPlayButton();
	}

	/**
	 * Selects link rows by type ordinal, narrowed by league id for competition kinds or club id
	 * for club kinds, joins them to the videos and sorts by sort_order then id. Any exception is
	 * printed and null is returned.
	 */
	private PreparedQuery<PlaylistVideo> getQuery(final PlaylistType type,
			final long league_id) {
		PreparedQuery<PlaylistVideo> q = null;
		try {
			QueryBuilder<Playlist2PlaylistVideo, Integer> subQueryBuilder = App
					.getPlaylist2PlaylistvideoDao().queryBuilder();
			if (this.type.isLeagueType()) {
				subQueryBuilder.where().eq("type", type.ordinal())
						.and()
						.eq("league_id", league_id);
			} else if (this.type.isClubType()) {
				subQueryBuilder.where()
						.eq("type", type.ordinal()).and()
						.eq("club_id", clubId);
			} else {
				subQueryBuilder.where().eq("type",
						type.ordinal());
			}
			q = App.getPlaylistVideoDao().queryBuilder()
					.leftJoin(subQueryBuilder)
					.orderBy("sort_order", true)
					.orderBy("id", true)
					.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return q;
	}

	@Override
	protected void onPause() {
		// mPaused is set before anything else so a pending orientation re-enable sees it.
		mPaused = true;
		videoPlayer.onPause();
		rAdapter.onPause();
		serviceHandler.removeCallbacks(autoUpdater);
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (videoPlayer != null) {
			videoPlayer.onDestroy();
			videoPlayer.unregisterPrepareListener(this);
		}
		// Clearing the cast listener keeps the cast library from calling back into this finished
		// activity.
		CastFacade.getInstance(this).setOnCastConnectionListener(null);
		Crashlytics.setString("playlist_type", "");
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayout();
	}

	/**
	 * Only phones change height: landscape fills the parent, and portrait goes back to the stored
	 * height.
	 */
	private void updateLayout() {
		if (!isLargeDevice) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				layoutParams.height = originalHeight;
			}
		}
	}

	private void highlightPlayButton() {
		// Scrolls only when the index is inside the list, for example not after the last item has
		// finished.
		if (currentVideoIndex < rAdapter.getItemCount()) {
			recycler.smoothScrollToPosition(currentVideoIndex);
		}
	}

	private void playVideo() {
		playVideo(0, true, true);
	}

	/**
	 * Plays the item at currentVideoIndex from pos; isPlaying set to false hides the controls
	 * after starting, and log decides whether a start event is tracked.
	 */
	private void playVideo(long pos, boolean isPlaying, boolean log) {
		if (currentVideoIndex >= 0
				&& currentVideoIndex < rAdapter.getItemCount()) {
			mPlaylistStarted = true;
			// Any running video is stopped before the controls are prepared for the next one.
			if (videoPlayer.isPlaying()) {
				videoPlayer.stop();
			}
			videoPlayer.prepareControls(
					mForceLocalPlayer,
					VideoCastManager.getInstance().isConnected());
			// The flags mark the first and last item, for example index 0 of 5 gives true and
			// false.
			videoPlayer.getControls().setPlaylistControlsVisibility(
					currentVideoIndex == 0,
					currentVideoIndex == rAdapter.getItemCount() - 1);
			videoPlayer.setScaleVideoToContainer(!isFullscreen);
			highlightPlayButton();
			PlaylistVideo video = rAdapter.getItem(currentVideoIndex);
			// A video needs at least one locale to play; otherwise an error is shown and the next
			// item is tried.
			if (video != null
					&& video.getLocales() != null
					&& video.getLocales().length != 0) {
				// Non-league playlists follow the screenbug setting of each video's own league,
				// and league playlists turn it off here.
				if (!type.isLeagueType() && video.getMatch() != null) {
					videoPlayer.setScreenbugEnabled(C.SHOW_SCREENBUG.get(video.getMatch().getLeague_id(), true));
				} else {
					videoPlayer.setScreenbugEnabled(false);
				}
				rAdapter.setPlayingId(video.getId());
				if (video.getGoal_data() != null) {
					videoPlayer.setConvivaData(
							new ConvivaCustomValuesFactory.ConvivaData(false, ConvivaCustomValuesFactory
									.generatePlaylistTags(
											this, type.getConvivaCategory(), video.getMatch(),
											video.getGoal_data().getCurrent_home_score(),
											video.getGoal_data().getCurrent_away_score()))
					);
				} else {
					videoPlayer.setConvivaData(
							new ConvivaCustomValuesFactory.ConvivaData(false, ConvivaCustomValuesFactory
									.generatePlaylistTags(
											this, type.getConvivaCategory(), video.getMatch(), null, null)));
				}
				String subtitle = "";
				if (video.getGoal_data() != null) {
					subtitle = video.getGoal_data().getTitle(video.getMatch());
				} else if (video.getMatch() != null
						&& video.getMatch().getClub_home() != null
						&& video.getMatch().getClub_away() != null) {
					subtitle = video.getMatch().getClub_home().getName() + " - "
							+ video.getMatch().getClub_away().getName();
				}
				league_id = league_id > 0 ? league_id : -1;
				Crashlytics.setLong("latest_video_id", video.getId());
				Crashlytics.setString("latest_stream", getTrackingLabel(video));
				// Hands the video to the router along with the playlist kind and index, which also
				// go out with a cast so the receiving side can identify the playlist.
				VideoRouter.startPlaylistVodAt(this, videoPlayer,
						mForceLocalPlayer, video, pos, TagHelper.getString(getString(video.getTitleResId())), mPlaylistTitle,
						subtitle, video.getThumbnail(),
						league_id, type.toInt(), currentVideoIndex,
						new OnCastStartListenerImpl(videoPlayer) {
							@Override
							public void onCastStartPlaying(MediaInfo mediaInfo) {
								super.onCastStartPlaying(mediaInfo);
								mVideoStarted = true;
							}
						});
				// When a cast item finishes, the playlist advances the same way as local
				// completion.
				CastFacade.getInstance(this).setOnCastCompleteListener(new CastFacade.OnCastCompleteListener() {
					@Override
					public void onCastCompletion() {
						onNextClicked();
					}
				}, false);
				setVideoIndexText();
				if (log) {
					TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "video",
							"Start playlist VOD", getTrackingLabel(video));
				}
				if (isPlaying == false) {
					videoPlayer.getControls().hide();
				}
			} else {
				videoPlayer.setErrorText(TagHelper.getString(this, R.string.tag_error_video_playback_streams_unavailable), 0);
				videoPlayer.hidePlayerControls();
				videoPlayer.getControls().setControlsEnabled(false);
				// Moving on through onNextClicked repeats this check, so a run of items without
				// streams is skipped until one plays or the end is reached.
				onNextClicked();
			}
		} else {
			Log.e(TAG, "Nothing happens");
			// Reached when the index has left the list; for example, with 10 items, next from
			// index 9 gives 10, which is set back to 9, and previous from 0 gives -1, which
			// becomes 0.
			currentVideoIndex = Math.max(0, currentVideoIndex - 1);
			if (isFullscreen) {
				toggleFullscreenMode(false, false);
				recycler.post(new Runnable() {
					public void run() {
						recycler.scrollToPosition(currentVideoIndex);
					}
				});
			}
			videoPlayer.setVideoVisibility(View.INVISIBLE);
			videoPlayer.setCastingThumbnailUrl(null);
			videoPlayer.setCastingThumbnail(true, VideoCastManager.getInstance().isConnected());
		}
	}

	/**
	 * Builds "goal/" plus the goal title, or "recap/" plus league name and match name; Undefined
	 * gives "/", and any exception, such as a goal video without a match, returns an empty string.
	 */
	private String getTrackingLabel(PlaylistVideo video) {
		try {
			String headerType = "";
			String headerText = "";
			if (type.isGoalType()) {
				headerType = "goal";
				if (video.getGoal_data() == null) {
					headerText = "no_goal_data_for_match/" + video.getMatch().getId();
				} else {
					headerText = video.getGoal_data().getTitle(video.getMatch());
				}
			} else if (type == PlaylistType.CompetitionRecaps
					|| type == PlaylistType.HubRecaps
					|| type == PlaylistType.ClubRecaps) {
				headerType = "recap";
				headerText =
						DaoHelper.getLeagueName(App.getLeaguesDao(), null, video.getMatch().getLeague_id())
								+ "/" + video.getMatch().getName();
			}
			return headerType + "/" + headerText;
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
		return "";
	}

	private void setVideoIndexText() {
		// With index 2 of 10 items the text is "3 / 10", the slash is at position 2, and the span
		// colors "/ 10" in the transparent color.
		String text = String.format("%d / %d", currentVideoIndex + 1,
				rAdapter.getItemCount());
		int indexTransparentFrom = text.lastIndexOf("/");
		Spannable ss = new SpannableString(text);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.text_white_transparent)), indexTransparentFrom,
				text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		videoIndex.setText(ss);
	}

	@Override
	public void onPlayPauseClicked() {
	}

	@Override
	public void onNextClicked() {
		// Completion, cast completion and unplayable items also come here, so the index can pass
		// the end and playVideo handles that case.
		currentVideoIndex++;
		playVideo(0, false, true);
	}

	@Override
	public void onPreviousClicked() {
		// From the first item this gives -1, which playVideo resets to 0.
		currentVideoIndex--;
		playVideo(0, false, true);
	}

	@Override
	public void onFullScreenClicked() {
		toggleFullscreenMode(!isFullscreen, false);
	}

	@Override
	public void onSizeChanged(int width, int height) {
		// Only portrait sizes are stored, so landscape does not overwrite the height used to leave
		// fullscreen.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			originalHeight = height;
		}
		updateLayout();
	}

	@Override
	public void onLanguageToggleClicked(String selected, long time, boolean fromCast) {
		TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "toggle language",
				selected, getTrackingLabel(rAdapter.getItem(currentVideoIndex)));
		// Only an HLS configuration restarts at the given time, and it sends no extra start event.
		if (NGSNExoUtil.isHlsConfiguration(this)) {
			playVideo(time, true, false);
		}
	}

	// Reloads the current playlist from the service and repeats every ten minutes.
	private Runnable autoUpdater = new Runnable() {
		@Override
		public void run() {
			if (type == PlaylistType.CompetitionRecaps) {
				App.getSportsService().getLeaguePlaylist(league_id, "recaps",
						PlaylistActivity.this);
			} else if (type == PlaylistType.CompetitionGoals) {
				App.getSportsService().getLeaguePlaylist(league_id, "goals",
						PlaylistActivity.this);
			} else if (type == PlaylistType.HubGoalsEU) {
				App.getSportsService().getHubPlaylist("eu", PlaylistActivity.this);
			} else if (type == PlaylistType.HubGoalsSA) {
				App.getSportsService().getHubPlaylist("sa", PlaylistActivity.this);
			} else if (type == PlaylistType.HubGoals) {
				App.getSportsService().getHubPlaylist("goals",
						PlaylistActivity.this);
			} else if (type == PlaylistType.HubRecaps) {
				App.getSportsService().getHubPlaylist("recaps",
						PlaylistActivity.this);
			} else if (type == PlaylistType.ClubGoals) {
				App.getSportsService().getClubPlaylist(clubId, "goals",
						PlaylistActivity.this);
			} else if (type == PlaylistType.ClubRecaps) {
				App.getSportsService().getClubPlaylist(clubId, "recaps",
						PlaylistActivity.this);
			} else {
				// Undefined playlists return before reposting, so their refresh loop ends after
				// the first run.
				return;
			}
			populateEmptyView(empty, true, false);
			serviceHandler.postDelayed(this, C.SERVICE_REFRESH_TIME.PLAYLIST);
		}
	};

	@Override
	public void onBackPressed() {
		// The first back press only leaves fullscreen, and a second one closes the screen.
		if (isFullscreen) {
			toggleFullscreenMode(false, false);
		} else {
			videoPlayer.getControls().unscheduleHide(true);
			if (videoPlayer != null) {
				// Muting first keeps sound from playing while the screen closes.
				videoPlayer.setVolume(0, 0);
			}
			super.onBackPressed();
		}
	}

	@Optional
	@OnClick(R.id.btn_close)
	public void closeView() {
		onBackPressed();
	}

	@Override
	public void success(PlaylistVideo[] videos, Response response) {
		Log.i(TAG, videos.toString());
		mNetworkUnavailable = false;

		// Runs the delete and the inserts in one batch, so the links are replaced in one step.
		App.getPlaylist2PlaylistvideoDao().callBatchTasks(
				new Callable<Object>() {
					public Object call() throws Exception {
						DeleteBuilder<Playlist2PlaylistVideo, Integer> deleteBuilder = App
								.getPlaylist2PlaylistvideoDao().deleteBuilder();
						// The delete uses the same type and league or club scope as getQuery, so
						// only this playlist's links are replaced and other playlists keep theirs.
						if (type.isLeagueType()) {
							deleteBuilder.where()
									.eq("type",
											type.ordinal())
									.and()
									.eq("league_id",
											league_id);
						} else if (type.isClubType()) {
							deleteBuilder.where()
									.eq("type",
											type.ordinal())
									.and()
									.eq("club_id", clubId);
						} else {
							deleteBuilder.where().eq(
									"type", type.ordinal());
						}
						App.getPlaylist2PlaylistvideoDao().delete(
								deleteBuilder.prepare());

						for (PlaylistVideo video : videos) {
							if (video.getMatchObj() != null) {
								// The match object is stored as JSON text on the video row.
								video.setMatchAsString(App.gson.toJson(video.getMatchObj()));
							}
							if (video.getGoal_data() != null) {
								// The goal is linked to the video id before both are saved, so a
								// later read can join them.
								video.getGoal_data().setPlaylistVideo(
										video.getId());
								App.getGoalDao().createOrUpdate(
										video.getGoal_data());
							}
							App.getPlaylistVideoDao().createOrUpdate(video);
							Playlist2PlaylistVideo p2v = new Playlist2PlaylistVideo();
							if (type.isLeagueType())
								p2v.setLeague((int) league_id);
							else if (type.isClubType()) {
								p2v.setClub((int) clubId);
							}
							p2v.setVideo(video);
							p2v.setType(type.ordinal());
							App.getPlaylist2PlaylistvideoDao()
									.createIfNotExists(p2v);
						}
						return null;
					}
				});
		if (empty != null && isLargeDevice) {
			empty.setVisibility(rAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
		}
		populateEmptyView(empty, false, false);
		// The adapter reloads from the database after the batch, so it shows the new rows.
		setVideos();
		if (!mPlaylistStarted) {
			checkAutoplay();
		}
	}

	@Override
	public void failure(RetrofitError error) {
		// Remembers a network failure so onNetworkConnected can restart the refresh.
		mNetworkUnavailable = error.isNetworkError();
		if (empty != null && isLargeDevice) {
			empty.setVisibility(rAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
		}
		populateEmptyView(empty, false, error.isNetworkError(), error);
	}

	@Override
	public void onStartClicked() {
		playVideo();
	}

	@Override
	public void onPlaylistItemClicked(int position) {
		// The loader appears while the clicked item is prepared, and its position becomes the
		// current index.
		videoPlayer.getControls().showLoader();
		currentVideoIndex = position;
		playVideo();
	}

	@Override
	public void onPrepared() {
		// The orientation listener is turned on only once a video is ready, so rotation cannot
		// switch to fullscreen with nothing playing.
		if (orientationEventListener != null) {
			orientationEventListener.enable();
		}
		mVideoStarted = true;
	}

	@Override
	public void onCompletion() {
		onNextClicked();
	}

	/**
	 * Ordinals are the stored values in intents, in the link table's type column and in cast
	 * metadata, so reordering the constants changes what existing data and running casts refer to.
	 */
	public enum PlaylistType {
		Undefined,
		HubGoalsEU,
		HubGoalsSA,
		HubGoals,
		HubRecaps,
		CompetitionRecaps,
		CompetitionGoals,
		ClubGoals,
		ClubRecaps,
		;
		public static final String ARG_TYPE = "arg_type";

		public int toInt() {
			return this.ordinal();
		}

		public String getConvivaCategory() {
			// Goal kinds give "goal", recap kinds give "recap", and Undefined gives "unknown".
			return isGoalType() ? "goal" :
					this == ClubRecaps || this == HubRecaps || this == CompetitionRecaps ? "recap" : "unknown";
		}

		public boolean isGoalType() {
			return this == HubGoalsEU || this == HubGoalsSA || this == HubGoals
					|| this == CompetitionGoals || this == HubGoals || this == ClubGoals;
		}

		public boolean isClubType() {
			return this == ClubGoals || this == ClubRecaps;
		}

		public boolean isLeagueType() {
			return this == CompetitionGoals || this == CompetitionRecaps;
		}

		public static PlaylistType fromInt(int id) {
			// Out-of-range values fall back to Undefined; for example, 9 and -1 both map to
			// Undefined because there are 9 constants.
			return id >= 0 && PlaylistType.values().length > id ? PlaylistType.values()[id] :
					PlaylistType.Undefined;
		}
	}

	@Override
	public void onNetworkConnected() {
		// A reload happens only after a network failure and while not paused. Callbacks are
		// removed first so the loop is not queued twice.
		if (mNetworkUnavailable && !mPaused) {
			mNetworkUnavailable = false;
			serviceHandler.removeCallbacks(autoUpdater);
			serviceHandler.post(autoUpdater);
		}
	}

}
