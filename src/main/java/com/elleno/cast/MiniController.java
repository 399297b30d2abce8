package com.elleno.cast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.widgets.IMiniController;
import com.elleno.R;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.activity.PlaylistActivity;
import com.elleno.helper.PicassoHelper;
import com.elleno.util.Log;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import nl.fenralix.tagmanager.TagHelper;

/**
 * A class implementing the IMiniController
 */
public class MiniController extends FrameLayout implements IMiniController, View.OnClickListener
{
	private static final String TAG = "MiniController";

	/*
	 * Constants for specifying the type of controller this {@link MiniController} implements
	 */
	public static final int CONTROLLER_TYPE_LIVE = 1;

	public static final int CONTROLLER_TYPE_CHANNEL = 3;
	
	public static final int CONTROLLER_TYPE_VOD = 2;

	private View mMiniControl;

	private View mMiniContainer;

	private View mPlayPause;

	private ProgressBar mMiniLoading;

	private ImageView mMiniChannelLogo;

	private TextView mMiniTitle;

	private TextView mMiniSubTitle;

	private View mMiniProgress;

	private Target iconTarget;
	
	private LinearLayout mVodThumbnailContainer;
	
	private LinearLayout mLiveThumbnailContainer;

	private ImageView mClubLogoHome;

	private ImageView mClubLogoAway;

	private String mAwayLogo;

	private String mHomeLogo;

	private ImageView mShadow;

	/*
	 * Mini Player
	 */
	private View mMiniPlayer;

	private boolean mIsLoading;

	private int mMinicontrollerType;

	private long mTotalDuration;
	
	/**
	 * Defaults to VOD, so the layout built in the constructors starts in the VOD form until
	 * setVideoType changes it.
	 */
	private int mType = CONTROLLER_TYPE_VOD;

	private ArrayList<PlayerStateListener> mPlayerListeners = new ArrayList<PlayerStateListener>();
	
	/**
	 * -1 means no playlist; onClick then opens the match detail screen instead of the playlist.
	 */
	private int mPlaylistType = -1;

	private int mMatchId;

	private int mCompetition;
	
	
	public interface PlayerStateListener
	{
		public void onPlayerVisibilityChanged(int vis);
		public void onPlayerStatusChanged(int status);
	}
	
	/**
	 * Unlike the AttributeSet constructor, this one registers no click listeners.
	 */
	public MiniController(Context context)
	{
		super(context);
		// Inflated without attaching so the layout params come from this FrameLayout, then added
		// as its only child.
		mMiniPlayer = LayoutInflater.from(context).inflate(R.layout.mini_controller, this, false);
		addView(mMiniPlayer);
		loadViews();
	}
	
	public void registerListener(PlayerStateListener listener)
	{
		mPlayerListeners.add(listener);
	}

	public void unregisterListener(PlayerStateListener listener)
	{
		// registerListener accepts duplicates and remove drops only the first match, so a listener
		// added twice must be unregistered twice.
		if (mPlayerListeners.contains(listener)) {
			mPlayerListeners.remove(listener);
		}
	}


	public void setVideoType(int type, int playlist)
	{
		mPlaylistType = playlist;
		mType = type;
		setTypeSpecificParams();
	}
	
	/**
	 * Constructor for this class
	 */
	public MiniController(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mMiniPlayer = LayoutInflater.from(context).inflate(R.layout.mini_controller, this, false);
		addView(mMiniPlayer);
		mMiniPlayer.setAlpha(1.0f);
		loadViews();
		setupCallbacks();
	}

	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Any exception while reaching the remote media status is swallowed and the controls keep
		// their current state.
		try {
			int status = VideoCastManager.getInstance().getRemoteMediaPlayer().getMediaStatus().getPlayerState();
			int idleReason = VideoCastManager.getInstance().getRemoteMediaPlayer().getMediaStatus()
			.getIdleReason();
			setPlaybackStatus(status, idleReason);
	    } catch (Exception ignore) {
	    }
	}

	/**
	 * These interface callbacks are deliberately ignored; progress is drawn through
	 * setMiniProgress instead.
	 */
	@Override
	public void setStreamType(int streamType)
	{}

	/**
	 * IMiniController interface
	 * 
	 * @param currentPos Show current progress
	 * @param maxPos indicate total length of the media, in milliseconds
	 */
	@Override
	public void setProgress(int currentPos, int maxPos)
	{}

	@Override
	public void setProgressVisibility(boolean visible)
	{}

	@Override
	public void setUpcomingVisibility(boolean visible)
	{}

	@Override
	public void setUpcomingItem(MediaQueueItem mediaInfo)
	{}

	@Override
	public void setCurrentVisibility(boolean visible)
	{}

	/**
	 * Registers listeners for click events on the controls of the MiniController widget
	 */
	private void setupCallbacks()
	{
		View t = mMiniContainer.findViewById(R.id.castMiniTextContainer);

		// The text container may be absent from the layout, so it is only wired when found.
		if (t != null) {
			t.setOnClickListener(this);
		}
		
		mMiniControl.setOnClickListener(this);

		// Clicking the thumbnails opens the corresponding screen as well
		mVodThumbnailContainer.setOnClickListener(this);
		mLiveThumbnailContainer.setOnClickListener(this);
	}
	
	/**
	 * Set the club logos as image home and image away
	 */
	public void setClubLogos() {
		
		// Relies on populateFromData having stored both logo URLs first.
		PicassoHelper.getPicasso(getContext())
			.load(mHomeLogo)
			.error(R.drawable.placeholder_club)
			.placeholder(R.drawable.placeholder_club)
			.into(mClubLogoHome);
		PicassoHelper.getPicasso(getContext())
			.load(mAwayLogo)
			.error(R.drawable.placeholder_club)
			.placeholder(R.drawable.placeholder_club)
			.into(mClubLogoAway);
	}
	
	/**
	 * Clears both club logos
	 */
	public void resetClubLogos() {
		// Loading a transparent colour into the views replaces any pending logo request for them.
		PicassoHelper.getPicasso(getContext())
			.load(R.color.transparant)
			.into(mClubLogoHome);
		PicassoHelper.getPicasso(getContext())
			.load(R.color.transparant)
			.into(mClubLogoAway);
	}

	@Override
	public final void setIcon(Bitmap bm)
	{
		// A null bitmap hides the logo view as well as clearing it.
		if (bm == null) {
			mMiniChannelLogo.setVisibility(View.GONE);
		}
		mMiniChannelLogo.setImageBitmap(bm);
	}

	@Override
	public void setIcon(Uri uri)
	{
		setIcon(uri, true);
	}

    /**
     * Updates the icon for the page
     * @param uri icon's uri
     * @param internal true when the call comes from the cast companion library; such calls
     * are ignored while loading
     */
    public void setIcon(Uri uri, boolean internal) {
        // Internal calls are dropped while loading so the library cannot overwrite the loading
        // state; external calls always apply.
        if (!mIsLoading || !internal) {
            setIconByUri(uri);
        }
    }
	
	/**
	 * Internally used mechanism to set the image
	 * @param uri Thumbnail uri 
	 */
	public void setIconByUri(Uri uri) {
        // A null or empty URI leaves the current icon untouched.
        if (uri != null && uri.toString().length() != 0) {
            // The target is kept in a field because Picasso holds targets weakly; reusing it also
            // makes a new load replace an earlier pending one.
            if (iconTarget == null) {
                iconTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        setIcon(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                    }

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}
                };
            }
            Picasso.with(getContext()).load(uri).into(iconTarget);
		}
	}

	public void updateIcon() {
		final MediaInfo mInfo = CastFacade.getInstance(getContext()).getCurrentMediaInfo();
		if (mInfo != null) {
			// Channel streams show club logos; every other type shows the first metadata image, if
			// any.
			if (mInfo.getMetadata().getInt("arg_videoType") == CONTROLLER_TYPE_CHANNEL) {
				setClubLogos();
			} else {
				resetClubLogos();
				
				Uri uri = null;
				if (mInfo.getMetadata().getImages() != null &&
				mInfo.getMetadata().getImages().size() > 0) {
					uri = mInfo.getMetadata().getImages().get(0).getUrl();
				}
				// Goes through the internal path, so it has no effect while loading.
				setIcon(uri);
			} 
		}
	}

    public void updatePlaybackStatus() {
        try {
            int status = VideoCastManager.getInstance().getRemoteMediaPlayer().getMediaStatus().getPlayerState();
            int idleReason = VideoCastManager.getInstance().getRemoteMediaPlayer().getMediaStatus()
            .getIdleReason();
            setPlaybackStatus(status, idleReason);
        } catch (Exception ignore) {
        }
	}	

	/**
	 * Based on the player status the the playPauseControl button is rendered
	 * @param state The remote media player's playback state
	 */
	public void updateButtonRes(int state) {
		
		// Only playing, paused and buffering change anything here; other states leave the button
		// as it is.
		if (state == MediaStatus.PLAYER_STATE_PLAYING) {
			if (mType == CONTROLLER_TYPE_CHANNEL) {
				mMiniControl.setBackgroundResource(R.drawable.bttn_stop_selector);
			} else {
				mMiniControl.setBackgroundResource(R.drawable.bttn_pause_selector);
			}
		} else if (state == MediaStatus.PLAYER_STATE_PAUSED) {
			if (mType == CONTROLLER_TYPE_CHANNEL) {
				mMiniControl.setBackgroundResource(R.drawable.bttn_stop_selector);
			} else {
				mMiniControl.setBackgroundResource(R.drawable.bttn_play_selector);
			}
		} else if (state == MediaStatus.PLAYER_STATE_BUFFERING) {
			setLoading(true);
		}
	}
	
	/**
	 * Fills the controller from the metadata of the media being cast
	 * @param metaData The remote media meta data 
	 * @param deviceName The cast device name 
	 */
	public void populateFromData(MediaMetadata metaData, String deviceName) {
		
		int vtype = metaData.getInt("arg_videoType");
		int playlist = metaData.getInt("arg_playlist");
		mMatchId = metaData.getInt("arg_matchId");
		mCompetition = metaData.getInt("arg_competition");
		
		mAwayLogo = metaData.getString("arg_logoAway");
		mHomeLogo = metaData.getString("arg_logoHome");

		// Channel streams show the club logos and a stop button
		if (vtype == CONTROLLER_TYPE_CHANNEL) {
			setClubLogos();
			mMiniControl.setBackgroundResource(R.drawable.bttn_stop_selector);
		} else {
			resetClubLogos();
			mMiniControl.setBackgroundResource(R.drawable.bttn_pause_selector);
		}
		
		// Runs after the button is set because setTypeSpecificParams refreshes it again from the
		// live player state.
		setVideoType(vtype, playlist);
		// Passed as non-internal so the text is applied even while loading.
		setTitle(metaData.getString(MediaMetadata.KEY_TITLE), false);

		// The subtitle names the device being cast to
		setSubTitle(getContext().getString(R.string.ccl_casting_to_device, deviceName), false);
		
		// Listeners are notified even when the controller is already visible.
		changeVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(String title)
	{
		setTitle(title, true);
	}

	@Override
	public void setSubtitle(String subtitle)
	{
		setSubTitle(subtitle, true);
	}

	public void setTitle(String title, boolean internal)
	{
		if (!mIsLoading || !internal) {
			mMiniTitle.setText(title);
		}
	}

	public void setSubTitle(String subtitle, boolean internal)
	{
		if (!mIsLoading || !internal) {
			mMiniSubTitle.setText(subtitle);
		}
	}

	public void setProgress(long progress, long duration)
	{
		// Only the duration is kept; formatTimeProgress scales percentages against it.
		mTotalDuration = duration;
	}


	/**
	 * Method indicates the progress of the cast to the chromecast device
	 * 1. Type-Channel ==> The time progress-bar will be removed 
	 * 2. Type-VOD ==> Show the progress by increasing the red progress-bar
	 * 
	 * @param progress
	 * @param duration
	 */
	public void setMiniProgress(long progress, long duration)
	{
		if (mType == CONTROLLER_TYPE_CHANNEL) {
			if (mMiniProgress.getVisibility() != View.GONE) {
				mMiniProgress.setVisibility(View.GONE);
			}
		} else {
			if (mMiniProgress.getVisibility() != View.VISIBLE) {
				mMiniProgress.setVisibility(View.VISIBLE);
			}
		
			// Example: 30000 of 120000 ms is 0.25, so a 400 px player gives a 100 px bar. Before
			// the first layout the measured width is 0 and so is the bar.
			float percent = progress  / (1.0f * duration);
			int newWidth = (int) (mMiniPlayer.getMeasuredWidth() * percent);

			ViewGroup.LayoutParams lp = mMiniProgress.getLayoutParams();
			lp.width = newWidth;
			mMiniProgress.setLayoutParams(lp);
		}
	}

	/**
	 * Updates the controls for the remote player state and notifies the listeners
	 */
	@Override
	public void setPlaybackStatus(int state, int idleReason)
	{
		Log.d(TAG, "CastUtils: setPlaybackStatus state: " + state + ", videoType " + mType);
		if (mPlayerListeners != null) {
			// Listeners are called while the list is iterated, so they must not register or
			// unregister from inside the callback.
			for (PlayerStateListener l : mPlayerListeners) {
				if (l != null) {
					l.onPlayerStatusChanged(state);
				}
			}
		}
		
		switch (state) {
		
			case MediaStatus.PLAYER_STATE_UNKNOWN:
				// Shows the loader, then falls through to the default controls
				setLoading(true);
			// Case order does not matter in Java; only UNKNOWN falls into this default, every
			// other unlisted state starts here.
			default:
				if (mType == CONTROLLER_TYPE_CHANNEL) {
					mMiniControl.setBackgroundResource(R.drawable.bttn_stop_selector);
				} else {
					mMiniControl.setBackgroundResource(R.drawable.bttn_pause_selector);
				}
				break;
			// Idle hides the whole controller and notifies listeners of GONE.
			case MediaStatus.PLAYER_STATE_IDLE:
				changeVisibility(View.GONE);
				break;
			case MediaStatus.PLAYER_STATE_PLAYING:
				// Channel and live types keep whatever button resource they already had.
				if (mType == CONTROLLER_TYPE_VOD) {
					mMiniControl.setBackgroundResource(R.drawable.bttn_pause_selector);
				}
				setLoading(false);
				break;
			case MediaStatus.PLAYER_STATE_PAUSED:
				if (mType == CONTROLLER_TYPE_VOD) {
					mMiniControl.setBackgroundResource(R.drawable.bttn_play_selector);
				}
				setLoading(false);
				break;
			case MediaStatus.PLAYER_STATE_BUFFERING:
				if (mType == CONTROLLER_TYPE_VOD) {
					mMiniControl.setBackgroundResource(R.drawable.bttn_pause_selector);
				}
				setLoading(true);
				break;
		}
	}

	/**
	 * Toggles the loading state: hides the play control and shows the loading indicator
	 */
	public void setLoading(boolean loading)
	{
		// Set the is-loading property first, it gates title and subtitle updates
		mIsLoading = loading;

		// 0 is View.VISIBLE.
		int loadingTextVisibility = 0;
		if (loading != true) {
			loadingTextVisibility = View.GONE;
		}
		
		int playBtnVisibility = 0;
		if (mIsLoading) {
			playBtnVisibility = View.INVISIBLE;
		}

		if (mMiniControl != null) {
			mMiniControl.setVisibility(playBtnVisibility);
		}

		if (mMiniLoading != null) {
			mMiniLoading.setVisibility(loadingTextVisibility);
		}

		// Set the loading text
		if (loading) {
			// The loading text replaces the subtitle and is not restored here; callers must set
			// the subtitle again once loading ends.
			TagHelper.setText(mMiniSubTitle, R.string.tag_minicontroller_loading);
		}
	}

	@Override
	public boolean isVisible()
	{
		return isShown();
	}

	@Override
	public void setOnMiniControllerChangedListener(
	com.google.android.libraries.cast.companionlibrary.widgets.MiniController.OnMiniControllerChangedListener listener)
	{}

    /**
     * Initializes the Views for this {@link MiniController}
     */
    private void loadViews()
    {
        // Must be found before setupCallbacks, which looks up the text container inside it.
        mMiniContainer = mMiniPlayer.findViewById(R.id.bigContainer);
        mMiniTitle = (TextView) mMiniPlayer.findViewById(R.id.titleView);
        mMiniSubTitle = (TextView) mMiniPlayer.findViewById(R.id.subTitleView);
        mMiniControl = mMiniPlayer.findViewById(R.id.castCancel);
        mMiniLoading = (ProgressBar) mMiniPlayer.findViewById(R.id.pbLoading);
        mMiniProgress = mMiniPlayer.findViewById(R.id.progress);
        mMiniChannelLogo = (ImageView) mMiniPlayer.findViewById(R.id.castChannelLogo);
	mShadow = (ImageView) mMiniPlayer.findViewById(R.id.ivShadow);
	mVodThumbnailContainer = (LinearLayout) mMiniPlayer.findViewById(R.id.llVodThumbnailContainer);
	mLiveThumbnailContainer = (LinearLayout) mMiniPlayer.findViewById(R.id.llLiveThumbnailContainer);
	mClubLogoAway = (ImageView) mMiniPlayer.findViewById(R.id.ivClubAway);
	mClubLogoHome = (ImageView) mMiniPlayer.findViewById(R.id.ivClubHome);
	// Called last because it touches the shadow, progress and thumbnail views looked up above.
	setTypeSpecificParams();
    }
    
	/**
	 * Apply params based on the view type we're playing
	 */
	private void setTypeSpecificParams() {

		// mMiniControl is non-null only after loadViews, which also guards the first call made
		// during construction.
		if (mMiniControl != null) {
			if (mType == CONTROLLER_TYPE_VOD) {
				mShadow.setBackgroundResource(R.drawable.mini_controller_shadow_vod);
				mMiniProgress.setVisibility(View.VISIBLE);
				mVodThumbnailContainer.setVisibility(View.VISIBLE);
				mLiveThumbnailContainer.setVisibility(View.GONE);
			} else {
				mShadow.setBackgroundResource(R.drawable.mini_controller_shadow_live);
				mMiniProgress.setVisibility(View.GONE);
				// Width reset to 0 so switching back to VOD starts with an empty progress bar.
				ViewGroup.LayoutParams lp = mMiniProgress.getLayoutParams();
				lp.width = 0;
				mVodThumbnailContainer.setVisibility(View.GONE);
				mLiveThumbnailContainer.setVisibility(View.VISIBLE);
				mMiniProgress.setLayoutParams(lp);
			}
			try {
				updateButtonRes(VideoCastManager.getInstance().getRemoteMediaPlayer().getMediaStatus().getPlayerState());
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Used to change the visibility of the MiniPlayer
	 * @param visibility integer representing {@link View#VISIBLE}, {@link View#GONE} or
	 * {@link View#INVISIBLE}
	 */
	public void changeVisibility(int visibility)
	{
		// The visibility and button refresh run only on a real change; listeners are notified on
		// every call.
		if (getVisibility() != visibility) {
			setVisibility(visibility);
			try {
				updateButtonRes(VideoCastManager.getInstance().getRemoteMediaPlayer().getMediaStatus().getPlayerState());
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
		
		if (mPlayerListeners != null) {
			for (PlayerStateListener l : mPlayerListeners) {
				if (l != null) {
					l.onPlayerVisibilityChanged(visibility);
				}
			}
		}

	}

	/**
	 * Used to configure control display during sliding of the mini player sheet
	 * @param slideOffset Slide offset of the sheet; above the threshold the mini player is hidden
	 */
	public void layoutForOffset(float slideOffset)
	{
		// Example: offset 0 is fully opaque, 0.15 gives alpha 0.5, and above 0.3 the view is gone.
		// Only the inner player view changes, not this FrameLayout's own visibility.
		final float threshold = 0.3f;

		if (slideOffset > threshold) {
			mMiniPlayer.setVisibility(View.GONE);
		} else {
			float alpha = 1.0f - slideOffset / threshold;
			mMiniPlayer.setAlpha(alpha);
			mMiniPlayer.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Handles various helper callbacks for UI
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.castCancel:
				CastFacade chromeCast = CastFacade.getInstance(getContext());
				// Channel streams can only be stopped; other types toggle play and pause.
				if (mType == CONTROLLER_TYPE_CHANNEL) {
					chromeCast.stop();
				} else {
					chromeCast.playPause(v, false);
				}
				break;
			case R.id.castMiniTextContainer:
			case R.id.llVodThumbnailContainer:
			case R.id.llLiveThumbnailContainer:

				// A VOD item from a playlist reopens that playlist at the index stored in the
				// current media metadata; anything but a channel opens the match by the stored match id.
				if (mType == CONTROLLER_TYPE_VOD && mPlaylistType != -1) {
					int playlistIndex = CastFacade.getInstance(getContext())
						.getCurrentMediaInfo().getMetadata().getInt("arg_playlist_index");
					PlaylistActivity.startCompetitionInstance(getContext(), mCompetition,
						PlaylistActivity.PlaylistType.fromInt(mPlaylistType), true, playlistIndex);
				} else if (mType != CONTROLLER_TYPE_CHANNEL) {
					MatchDetailActivity.start(getContext(), mMatchId, false, false, true, mType, false);
				}
				break;
		}
	}

	/**
	 * Formats a time value based on progress percentage and total duration
	 * 
	 * @param progress
	 * @return
	 */
	private String formatTimeProgress(int progress)
	{
		// progress is a percentage: 50 of a 600000 ms duration gives 300000 ms, shown as 05:00.
		long progressMs = (long) (progress / 100f * mTotalDuration);
		return formatTimeMs(progressMs);
	}

	private String formatTimeMs(final long millis)
	{
		// Hours wrap at 24, so 25 hours shows as 1:00:00. Example: 3725000 ms gives 1:02:05,
		// 125000 ms gives 02:05.
		int hours = (int) (TimeUnit.MILLISECONDS.toHours(millis) % 24);
		int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millis) % 60);
		int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millis) % 60);

		String timeString;
		if (hours > 0) {
			timeString = String.format("%d:%02d:%02d", hours, minutes, seconds);
		} else {
			timeString = String.format("%02d:%02d", minutes, seconds);
		}

		return timeString;
	}

    /**
     * @return the inflated mini player view
     */
    public View getMiniView() {
        return mMiniPlayer;
    }
}
