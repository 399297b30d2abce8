package com.elleno.widget.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.elleno.App;
import com.elleno.C;
import com.elleno.R;
import com.elleno.conviva.ConvivaCustomValuesFactory;
import com.elleno.helper.PicassoHelper;
import com.elleno.model.Fixture;
import com.elleno.model.Validation;
import com.elleno.util.LocaleUtils;
import com.elleno.util.Log;
import com.elleno.util.PrefUtils;
import com.elleno.widget.ForegroundImageView;

import nl.fenralix.tagmanager.TagHelper;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This class handles the sport livestream video player. It uses the CompanionLibrary to handle
 * Chromecast Casting and the {@link com.elleno.widget.video.PlayerControls} class for handling
 * the playback functionality
 */
public abstract class BaseVideoPlayer extends FrameLayout implements PlayerControls.CastViewListener {

    private static final String TAG = "VideoPlayer";

    /**
     * Message sent to {@link #uiHandler} to update the status of the player controls.
     */
    public static final int MESSAGE_UPDATE_STATUS = 500;
    /**
     * Only stored here; subclasses decide when to call it.
     */
    protected MediaPlayer.OnErrorListener mErrorListener;
    /**
     * A reference of the {@link com.elleno.widget.video.PlayerControls} this player uses
     */
    @InjectView(R.id.player_controls)
    PlayerControls mPlayerControls;
    @InjectView(R.id.screenbug)
    ImageView mScreenBug;
    @InjectView(R.id.thumbnail)
    ForegroundImageView mThumbnail;
    /**
     * Optional, so it stays null in layouts without tvError; every use must check for null.
     */
    @InjectView(R.id.tvError)
    @Optional
    TextView mTvError;
    protected boolean isAspectSourceWidth = false;
    /**
     * A reference of the {@link com.elleno.widget.video.BaseVideoPlayer.BasicVideoListener} which listens for callbacks by
     * this MediaController
     */
    protected BaseVideoPlayer.BasicVideoListener listener;
    protected STATUS status;
    protected BaseVideoPlayer.CompletionListener mCompletionListener;
    protected String mUrl;
    protected boolean mScreenbugEnabled = false;
    protected boolean mScaleMediaPlayerToContainer = true;
    private boolean isLargeScreen;
    private boolean mIsFullscreen = false;
    private boolean liveStreamStarted = false;
    private String mPreferredLocale = null;
    private String mCastThumbnailUrl;
    private long mVideoId;
    private PrepareListener mPrepareListener;
    protected ConvivaCustomValuesFactory.ConvivaData mConvivaData;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the view. The
     * message carries nothing: it pushes whatever status holds when it runs, so several queued
     * messages all show the latest status.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPlayerControls.setStatus(status);
        }
    };

    public BaseVideoPlayer(Context context) {
        this(context, null);
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getPlayerLayoutRes() runs inside this super constructor, before subclass field initializers.
     * Implementations must return a constant and not depend on subclass fields.
     */
    public BaseVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View view = inflate(context, getPlayerLayoutRes(), this);

        // -1 means no custom button resource; controls keep their own.
        int playButtonResId = -1;
        int pauseButtonResId = -1;
        PlayerControls.Type controlsType = PlayerControls.Type.Player;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VideoPlayer, 0, 0);
            // Indices: 0 = play button, 1 = pause button, 2 = controls type
            playButtonResId = a.getResourceId(0, -1);
            pauseButtonResId = a.getResourceId(1, -1);
            // The XML integer is an index into PlayerControls.Type.values(). The attr values must
            // follow the enum declaration order, and an out-of-range value throws.
            controlsType = PlayerControls.Type.values()[a.getInt(2, 0)];
            a.recycle();
        }

        // In edit mode the controls are not initialised and no fields are injected, so
        // mPlayerControls and the other views stay null.
        if (!isInEditMode()) {
            PlayerControls controls = ButterKnife.findById(view, R.id.player_controls);
            if (controls != null) {
                controls.init(this, controlsType);
                controls.setControlResources(playButtonResId, pauseButtonResId);
            }

            // Fills the @InjectView fields. A missing required view (controls, screenbug,
            // thumbnail) throws here.
            ButterKnife.inject(this, this);
        }
    }

    /**
     * Re-initialises the controls and resets the play/pause resources to -1, so any buttons set in
     * XML are dropped.
     */
    public void setControlsType(PlayerControls.Type controlsType) {
        if (!isInEditMode()) {
            PlayerControls controls = ButterKnife.findById(this, R.id.player_controls);
            if (controls != null) {
                controls.init(this, controlsType);
                controls.setControlResources(-1, -1);
            }

            ButterKnife.inject(this, this);
        }
    }

    /**
     * Sets up the players' settings and does some player and mediacontroller specific and preparations.
     *
     * @param context
     * @param isLargeDevice
     * @param fixture
     */
    public BaseVideoPlayer initPlayer(Context context, boolean isLargeDevice, Fixture fixture) {
        // Leagues missing from C.SHOW_SCREENBUG default to showing the screenbug.
        setScreenbugEnabled(C.SHOW_SCREENBUG.get(fixture.getLeague_id(), true));
        setIsLargeScreen(isLargeDevice);
        setKeepScreenOn(true);

        // Set the immersive mode of the player.
        if (!isLargeDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getControls().setShouldInvalidateFitsSystemWindows(true);
        }

        // Register the media controls listener.
        if (context instanceof BaseVideoPlayer.BasicVideoListener) {
            setMediaControlsListener((BaseVideoPlayer.BasicVideoListener) context);
        }
        getControls().setFullscreenViewsVisibility();

        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPlayerControls.setCastViewListener(this);
        mPlayerControls.setFullscreenViewsVisibility();
    }

    /**
     * This handles the visibility of the player controls when an {@link MotionEvent} action occurs on the
     * surface of the player.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is handled here. Returning true steals the gesture from the child
        // views, which happens while the relevant controls are fully transparent, so a tap on
        // hidden controls cannot press a button.
        boolean result = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener instanceof NotificationsVideoListener
                    && ((NotificationsVideoListener) listener).isNotificationVisible()) {
                // If the notifications overlay is visible, we want to make sure the player controls are not visible.
                result = mPlayerControls.getAlpha() == 0f;
            } else if (listener instanceof NotificationsVideoListener
                    && ((NotificationsVideoListener) listener).isMatchNotificationOverviewVisible()) {
                // The match notifications overview is visible above the player and we do not need
                // to show the overlay at all then.
                result = mPlayerControls.getAlpha() == 0f;
            } else { // Only propagate the event to the controls when they are shown.
                // Only show the Player  or cast controls if it isn't shown or does the controls do not show an overlay
                if (!arePlayerControlsVisible() && !mPlayerControls.isOverlayVisible()) {
                    mPlayerControls.show();
                }

                // Alpha is read after show(), so the result depends on whether show() changes the
                // alpha straight away.
                result = mPlayerControls.getButtonsContainer().getAlpha() == 0f;
            }
        } else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    /**
     * Sets the preferred locale. This locale has precedence over all the other locale settings.
     *
     * @param preferredLocale
     */
    public void setPreferredLocale(String preferredLocale) {
        // Stored after LocaleUtils.getLocale, not as passed; it wins over the stored preference in
        // getPreferredLocale.
        mPreferredLocale = LocaleUtils.getLocale(preferredLocale);
    }

    /**
     * @return The preferred locale if {@link #setPreferredLocale(String)} is called, otherwise the stored locale
     * preference, falling back to the default locale.
     */
    public String getPreferredLocale() {
        // Order: explicit locale, then the "pref_locale" preference, then the device default
        // locale.
        return mPreferredLocale == null
                ? PrefUtils.getStringPref(getContext(), "pref_locale", LocaleUtils.getDefaultLocale().toString())
                : mPreferredLocale;
    }

    /**
     * @return True when the player controls are showing; false otherwise.
     */
    public boolean arePlayerControlsVisible() {
        // Any non-zero alpha counts as visible, including partway through a fade.
        return mPlayerControls.getButtonsContainer().getAlpha() != 0f;
    }

    /**
     * Hides the player controls immediately.
     */
    public void hidePlayerControls() {
        // A delay of 0 hides at once instead of waiting for the usual timeout.
        mPlayerControls.scheduleHide(0);
    }

    /**
     * Sets the listener for this player to relay the player UI related callbacks on.
     *
     * @param inListener The Listener that this player needs to inform on for these callbacks.
     */
    public void setMediaControlsListener(BaseVideoPlayer.BasicVideoListener inListener) {
        listener = inListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending hides and progress updates and drops the cast callback, so the controls
        // stop calling back into this detached view.
        mPlayerControls.unscheduleHide(true);
        mPlayerControls.setCastViewListener(null);
        mPlayerControls.removeProgressUpdater();
    }

    /**
     * @return The status of this player.
     */
    public BaseVideoPlayer.STATUS getStatus() {
        return status;
    }

    /**
     * When called, the listener will receive a call to its {@link BaseVideoPlayer.BasicVideoListener#onPlayPauseClicked()}
     * event.
     */
    void notifyPlayPause() {
        if (listener != null) {
            listener.onPlayPauseClicked();
        }
    }

    /**
     * status is written immediately on the calling thread. With fromUI false, only the controls
     * update is posted to uiHandler, so callers off the UI thread must pass false.
     */
    protected void setStatus(BaseVideoPlayer.STATUS newStatus, boolean fromUI) {
        status = newStatus;
        if (fromUI) {
            mPlayerControls.setStatus(status);
        } else {
            uiHandler.sendEmptyMessage(MESSAGE_UPDATE_STATUS);
        }
    }

    public void setStatus(BaseVideoPlayer.STATUS newStatus) {
        setStatus(newStatus, true);
    }

    /**
     * @return The {@link PlayerControls} this player uses.
     */
    public PlayerControls getControls() {
        return mPlayerControls;
    }

    public void setVideoOverlay(boolean showOverlay, int overlayType, PlayerControls.StartButtonListener listener) {
        getControls().setOverlay(showOverlay, overlayType, listener);
    }

    /**
     * Sets the width of the video view as the source of the aspect ratio for this player instead of the height.
     */
    public void setWidthAsAspectSource(boolean isAspectSourceWidth) {
        this.isAspectSourceWidth = isAspectSourceWidth;
    }

    /**
     * Sets the callback listener for this player to send a Call to when the media completes playback.
     *
     * @param completionListener The listener to send this player's callbacks to.
     */
    public void setOnCompletionListener(CompletionListener completionListener) {
        mCompletionListener = completionListener;
    }

    /**
     * Sets the callback listener for this player to send a Call to when the media has an error.
     *
     * @param errorListener The listener to send this player's callbacks to.
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * Shows the media controls of this media player.
     */
    public void showControls() {
        mPlayerControls.show();
    }

    /**
     * @return The internal Android MediaPlayer this object uses to play the videos.
     */
    public MediaPlayer getMediaPlayer() {
        // Base returns null; callers must handle null unless a subclass overrides this.
        return null;
    }

    /**
     * @return The {@link BaseVideoPlayer.BasicVideoListener} this media player uses.
     */
    public BaseVideoPlayer.BasicVideoListener getPlayerListener() {
        return listener;
    }

    /**
     * @return The current position in milliseconds.
     */
    public long getCurrentPosition() {
        return getCurrentPosition(false);
    }

    /**
     * Gets the current position in milliseconds.
     *
     * @param replayCheck True to trigger the replay mode if supported, false otherwise.
     * @return The current position in milliseconds.
     */
    public abstract long getCurrentPosition(boolean replayCheck);

    /**
     * @return The duration in milliseconds of this player.
     */
    public abstract long getDuration();

    /**
     * @return True when this player is playing; false otherwise.
     */
    public abstract boolean isPlaying();

    /**
     * @return True when this player is in fullscreen mode; false otherwise.
     */
    public boolean isFullscreen() {
        return mIsFullscreen;
    }

    /**
     * @return Whether this player is on a large screen, false otherwise.
     */
    public boolean isLargeScreen() {
        return isLargeScreen;
    }

    /**
     * Sets the screen size of the device this player is on to determine the player's layout.
     *
     * @param isLargeScreen When true, this player is on a large screen; false when this player is on a smaller screen.
     */
    public void setIsLargeScreen(boolean isLargeScreen) {
        this.isLargeScreen = isLargeScreen;
    }

    /**
     * Sets the fullscreen state of this player.
     *
     * @param isFullscreen True when this player is on fullscreen, false otherwise.
     */
    public void setFullscreen(boolean isFullscreen) {
        // Fullscreen turns off scaling to the container. System UI is only hidden on entering
        // fullscreen; leaving does not show it again here.
        setScaleVideoToContainer(!isFullscreen);
        mIsFullscreen = isFullscreen;

        if (isFullscreen) {
            getControls().hideSystemUI();
        }

        mPlayerControls.setFullscreenViewsVisibility();
    }

    /**
     * @return URL that is used to play the media.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @param url URL that is used to play the media.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Updates the status of the player and it's controls.
     */
    public abstract void updateStatus();

    /**
     * Sets the position of the screenbug depending on the video size ratio.
     *
     * @param mVideoHeight     The height of the stream.
     * @param mContainerHeight The height of the player container.
     */
    public void setScreenbugPosition(int mVideoHeight, int mContainerHeight) {
        // The right margin is always applied. A letterboxed video gets the bug moved down by half
        // the spare height, e.g. container 720, video 405, margin 16: (720 - 405) / 2 + 16 = 157 +
        // 16 = 173. The integer division drops the half pixel.
        int margin;
        if (isLargeScreen && mIsFullscreen) {
            margin = getResources().getDimensionPixelSize(R.dimen.screenbug_margin_tablet_fullscreen);
        } else {
            margin = getResources().getDimensionPixelSize(R.dimen.screenbug_margin);
        }
        ((MarginLayoutParams) mScreenBug.getLayoutParams()).rightMargin = margin;
        // A video as tall as or taller than the container gets only the plain margin.
        if (mVideoHeight <= mContainerHeight) {
            ((MarginLayoutParams) mScreenBug.getLayoutParams()).topMargin = ((mContainerHeight - mVideoHeight) / 2) + margin;
        } else {
            ((MarginLayoutParams) mScreenBug.getLayoutParams()).topMargin = margin;
        }
        mScreenBug.requestLayout();
    }

    /**
     * Set to true to make this player cover the container holding it.
     *
     * @param scaleToContainer True when this instance should scale to the bounds of the container holding it, false otherwise.
     */
    public void setScaleVideoToContainer(boolean scaleToContainer) {
        mScaleMediaPlayerToContainer = scaleToContainer;
    }

    /**
     * Enables or disables the support for the screenbug on the player.
     *
     * @param enabled
     */
    public void setScreenbugEnabled(boolean enabled) {
        mScreenbugEnabled = enabled;
    }

    /**
     * Method to set the visibility of the screebug
     *
     * @param visibility
     */
    public void setScreenBugVisibility(int visibility) {
        // Ignored while the screenbug is disabled; toggleScreenbug does not check this flag.
        if (mScreenbugEnabled) mScreenBug.setVisibility(visibility);
    }

    public void setCastingThumbnailUrl(String url){
        mCastThumbnailUrl = url;
    }

    /**
     * Showing makes the player background transparent so the thumbnail shows; hiding restores
     * black. Non-Chromecast always shows the no-stream placeholder.
     */
    public void setCastingThumbnail(boolean show, boolean isChromecast){
        if(show) {
            setBackgroundColor(Color.TRANSPARENT);
            if (isChromecast) {
                // The crop type and dark foreground are applied only when the scale type is not
                // already CENTER_CROP, so repeated calls skip the reset.
                if(mThumbnail.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                    mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // noinspection ResourceType
                    mThumbnail.setForegroundResource(R.color.black_semi_transparent);
                }
                // Without a cast thumbnail URL the placeholder is used. A failed load falls back
                // to the same placeholder.
                if(mCastThumbnailUrl != null) {
                    PicassoHelper.getPicasso(getContext())
                            .load(mCastThumbnailUrl)
                            .placeholder(R.drawable.bg_cast_placeholder)
                            .error(R.drawable.bg_cast_placeholder)
                            .into(mThumbnail);
                } else {
                    mThumbnail.setImageResource(R.drawable.bg_cast_placeholder);
                }
            } else {
                mThumbnail.setScaleType(ImageView.ScaleType.CENTER);
                // noinspection ResourceType
                mThumbnail.setForegroundResource(R.color.transparant);
                mThumbnail.setImageResource(R.drawable.nostream_placeholder);
            }
            mThumbnail.setVisibility(View.VISIBLE);
        } else {
            setBackgroundColor(Color.BLACK);
            mThumbnail.setVisibility(View.GONE);
        }
    }

    /**
     * mVideoId starts at 0, so a first call with id 0 does not show the placeholder. Only the id
     * is compared; the same id with a new url keeps the current thumbnail and screenbug.
     */
    public void preparePlayer(Context context, long videoId, String url, long offset){
        // if this is a different video, show the placeholder thumbnail and
        // hide the screenbug
        if(mVideoId != videoId) {
            setCastingThumbnail(true, false);
            setScreenBugVisibility(View.GONE);
        }

        mVideoId = videoId;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(int msec);

    public abstract void stop();

    public abstract void rewind();

    public abstract void releasePlayer();

    public abstract void onPause();

    public abstract void onDestroy();

    /**
     * Validates if the user needs to see an error overlay regarding the location he or she is.
     */
    public void validateUserLocation() {
        // Asynchronous; the callback may run after the view has changed state. Only a 403 response
        // changes the UI; success and every other failure leave the error text as it is.
        App.getSportsService().validateLocation(new retrofit.Callback<Validation>() {
            @Override
            public void success(Validation validation, Response response) {
                // No problem, life is good
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getContext() == null)
                    return;
                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 403) {
                    // User should be blocked
                    com.elleno.model.Error error = (com.elleno.model.Error) retrofitError.getBodyAs(com.elleno.model.Error.class);
                    if (error != null) {
                        Integer resourceId = C.ERRORS_GEOFENCING.get(error.getError());
                        if (resourceId != null) {
                            setErrorText(TagHelper.getString(getContext(), resourceId), View.VISIBLE, true);
                        } else {
                            setErrorText(error.getDescription(), View.VISIBLE, true);
                        }

                    } else {
                        // A 403 with no readable body still shows the general error, with no
                        // description added.
                        setErrorText("", View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sets the Error text.
     *
     * @param resId      resID of the string that needs to be shown
     * @param visibility show or hide the textview
     */
    public void setErrorText(int resId, int visibility) {
        // Always shows the string without adding it as a description to the general message.
        if (getContext() != null) {
            setErrorText(getContext().getString(resId), visibility, false);
        }
    }

    /**
     * Sets the Error text.
     *
     * @param error      message
     * @param visibility show or hide the textview
     */
    public void setErrorText(String error, int visibility) {
        setErrorText(error, visibility, false);
    }

    /**
     * Sets the Error text.
     *
     * @param error                   raw error message
     * @param visibility              show or hide the textview
     * @param addDescriptionParameter when set to true, include the provided description
     *                                to the localized error message
     */
    public void setErrorText(String error, int visibility, boolean addDescriptionParameter) {
        if (mTvError != null) {
            // Any visibility other than VISIBLE also clears the text.
            if (visibility != View.VISIBLE) {
                mTvError.setText("");
            } else {
                // The error string is only placed into the message when addDescriptionParameter is
                // true; otherwise an empty argument is passed.
                TagHelper.setText(mTvError, R.string.tag_error_video_playback_general, new String[]{addDescriptionParameter ? error : ""});
            }
            mTvError.setVisibility(visibility);
        }
    }

    /**
     * Restores a chromecast playing state on the player and its controls.
     * This method sets the preferred locale from the stored metadata and hides the local video.
     *
     * @param meta         The chromecast's stored {@link MediaMetadata}
     * @param audioTracks  The available audio tracks
     */
    public void restoreCastingState(MediaMetadata meta, String[] audioTracks) {
        // Only the first image of the metadata is used as the cast thumbnail.
        if((meta.getImages() != null) && !meta.getImages().isEmpty()){
            setCastingThumbnailUrl(meta.getImages().get(0).getUrl().toString());
        }
        setCastingThumbnail(true, true);
        // "arg_locale" from the cast metadata sets both the preferred locale and the selected
        // audio track.
        setPreferredLocale(meta.getString("arg_locale"));
        getControls().setLocales(audioTracks, meta.getString("arg_locale"));
        getControls().setOverlay(false, 0, null, true);
        setVideoVisibility(GONE);
        // Status goes through uiHandler (fromUI false). If the cast manager throws, status and
        // controls keep their previous value.
        try {
            if (VideoCastManager.getInstance().isRemoteMediaPaused())
                setStatus(STATUS.PAUSED, false);
            else {
                setStatus(STATUS.PLAYING, false);
            }
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the UI of a player to receive new stream info.
     *
     * @param forceLocalPlayer  if the video should be shown locally regardless of casting
     * @param castingConnected, if we are connected to a chromecast session
     */
    public void prepareControls(boolean forceLocalPlayer, boolean castingConnected) {
        showControls();
        getControls().showLoader();
        // The local video stays visible unless a cast session is connected and local playback is
        // not forced.
        setVideoVisibility((forceLocalPlayer || !castingConnected) ? VISIBLE : GONE);
    }

    public String[] getAudioTracks(){
        return null;
    }

    public void startPlayingVideo(){
    
    }

    public void prepared(MediaPlayer mediaPlayer){
    
    };

    @Override
    public void onCastViewVisible() {
        // Goes through setScreenBugVisibility, so a disabled screenbug is left as it is.
        if(mScreenBug.getVisibility() == VISIBLE)
            setScreenBugVisibility(GONE);
        setCastingThumbnail(true, true);
        setVideoVisibility(GONE);
    }

    @Override
    public void onCastViewHidden() {
        // The live-stream flag is set here; only setVideoStarted(false) clears it.
        liveStreamStarted = true;
    }

    public void onChromecastConnected() {

    }

    public void onChromecastDisconnected() {
        setVideoVisibility(VISIBLE);
    }

    public BaseVideoPlayer.BasicVideoListener getListener() {
        return listener;
    }

    /**
     * @return True when the live stream has started; false otherwise.
     */
    public boolean isLiveStreamStarted(){ return liveStreamStarted;}

    /**
     * This method informs the player that video has started or started over (e.g. earned a pass)
     *
     */
    public void setVideoStarted(boolean videoStarted) {
        this.liveStreamStarted = videoStarted;
    }

    /**
     * @param toVisible Sets the visibility of the video part of the player
     */
    public abstract void setVideoVisibility(int toVisible);

    /**
     * Holds one listener; registering replaces the previous one.
     */
    public void registerPrepareListener(PrepareListener prepareListener) {
        mPrepareListener = prepareListener;
    }

    public void unregisterPrepareListener(PrepareListener prepareListener) {
        // Cleared only if the same instance is passed, so a late unregister from an old listener
        // does not remove a newer one.
        if(mPrepareListener == prepareListener) {
            mPrepareListener = null;
        }
    }

    PrepareListener getPrepareListener(){
        return mPrepareListener;
    }

    /**
     * Control the associated media player volume to change
     * @param leftVolume
     * @param rightVolume
     */
    public abstract void setVolume(int leftVolume, int rightVolume);

    public abstract void reloadStream();

    /**
     * Unlike setScreenBugVisibility, this changes visibility even when the screenbug is disabled;
     * it only logs.
     */
    public void toggleScreenbug(boolean show) {
        if (!mScreenbugEnabled) {
            Log.i(TAG, "Screenbug is not enabled.");
        }

        mScreenBug.setVisibility(show ? VISIBLE : GONE); 
    }

    public abstract int getPlayerLayoutRes();

    public abstract void restoreIfNeeded(Context context);

    /**
     * Base reports 0% buffered unless a subclass overrides this.
     */
    public int getBufferPercentage(){
        return 0;
    }

    public void setConvivaData(ConvivaCustomValuesFactory.ConvivaData mConvivaData) {
        this.mConvivaData = mConvivaData;
    }

    public interface BasicVideoListener {
        /**
         * This event is fired when the user clicks the button switch between play/pause.
         *
         * @see #notifyPlayPause()
         */
        void onPlayPauseClicked();

        /**
         * This event is fired when the user clicks the button switch between expand/close fullscreen of this media player.
         */
        void onFullScreenClicked();

        /**
         * This event is fired when the fullscreen mode of this media player has changed.
         */
        void onSizeChanged(int width, int height);

        /**
         * This event is fired when a user selects a new language.
         *
         * @param stringExtra
         */
        void onLanguageToggleClicked(String stringExtra, long whenToJumpTo, boolean shouldRefreshFixture);
    }

    public interface VideoPlayerListener extends BaseVideoPlayer.BasicVideoListener, BaseVideoPlayer.CompletionListener {

        /**
         * This event is fired when the user clicks the button that navigates to a previous item
         */
        void onPreviousClicked();

        /**
         * This event is fired when the user clicks the button that navigates to a next item
         */
        void onNextClicked();

    }

    public interface NotificationsVideoListener extends BaseVideoPlayer.BasicVideoListener {
        /**
         * @return True when the notifications overlay is visible; false otherwise.
         */
        boolean isNotificationVisible();

        /**
         * @return True when the overview of matches is shown; false otherwise.
         */
        boolean isMatchNotificationOverviewVisible();

        /**
         * Triggered on an open action in the notifications.
         */
        void onNotificationsOpened();
    }

    public interface CompletionListener {
        /**
         * Event that fires when the mediaplayer completes the streaming.
         */
        void onCompletion();
    }

    public interface PrepareListener {
        void onPrepared();
    }

    /**
     * These are the possible states a {@link BaseVideoPlayer} can be in.
     */
    public enum STATUS {

        IDLE, PREPARING, PREPARED, PLAYING, PAUSED, STOPPED, SEEKING, SEEK_COMPLETED;
    }
}
