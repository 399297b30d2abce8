/*
 * Overlays playback controls on a BaseVideoPlayer and keeps them in step with either local
 * playback or a Cast session run through VideoCastManager. init must be called first: it stores
 * the player, inflates the layout for the chosen Type, binds views with ButterKnife, and wires the
 * seek bar, media route button and language toggle. setStatus is the hub fed by player and Cast
 * callbacks; it updates the play/pause icon, the loader, progress polling and the auto-hide timer
 * posted on this view. Flags such as mScheduleHideBlocked, mCheckedChangedEnabled and
 * mProgressUpdaterAttached gate these paths. setLocales builds the language radio buttons, and
 * setAudioTracks later maps those buttons to audio track indices.
 */
package com.elleno.widget.video;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.elleno.App;
import com.elleno.R;
import com.elleno.cast.CastFacade;
import com.elleno.exo.NGSNExoUtil;
import com.elleno.util.ConnectivityUtils;
import com.elleno.util.LocaleUtils;
import com.elleno.util.Log;
import com.elleno.widget.NGSNSeekBar;

import nl.fenralix.anim.GoneOnEnd;
import nl.fenralix.anim.VisibleOnStart;
import nl.fenralix.tagmanager.TagHelper;
import nl.fenralix.util.FitsSystemWindowUtils;

public class PlayerControls extends ViewGroup implements View.OnSystemUiVisibilityChangeListener {

    private static final String TAG = "PlayerControls";

    /**
     * These are the overlay kinds passed to setOverlay. With TYPE_OVERLAY_NO_NETWORK the overlay
     * stays up after the start button is clicked; the other types dismiss it.
     */
    public static final int TYPE_OVERLAY_NO_NETWORK = 1;
    public static final int TYPE_OVERLAY_MOBILE_NETWORK = 2;
    public static final int TYPE_OVERLAY_CHROMECAST = 3;

    /**
     * Auto-hide delays in milliseconds, passed to scheduleHide. show uses HIDE_FAST, while PLAYING
     * and language changes use HIDE_SLOW.
     */
    public static final int HIDE_FAST = 2000;
    public static final int HIDE_SLOW = 4000;

    /**
     * These fields are filled by ButterKnife.inject in init. Fields marked Optional stay null when
     * the inflated layout lacks the id. Methods that use them without a null check expect a layout
     * that contains them.
     */
    @InjectView(R.id.play_pause)
    ImageView bPlayPause;
    
    @InjectView(R.id.bBack)
    @Optional
    ImageButton bBack;

    @InjectView(R.id.previous)
    @Optional
    ImageView bPrevious;

    @InjectView(R.id.next)
    @Optional
    ImageView bNext;

    @InjectView(R.id.progress)
    @Optional
    NGSNSeekBar sbProgress;

    @InjectView(R.id.time)
    @Optional
    TextView tvDuration;

    @InjectView(R.id.slider)
    @Optional
    TextView tvCurrentTime;

    @InjectView(R.id.tvCasting)
    @Optional
    TextView tvCasting;

    @InjectView(R.id.controls_notifications)
    @Optional
    View tvMatchOverview;

    @InjectView(R.id.livestream_language_toggle)
    @Optional
    RadioGroup livestreamLanguageToggle;

    @InjectView(R.id.bStart)
    @Optional
    Button bStart;

    @InjectView(R.id.bOtherCast)
    @Optional
    Button bOtherCast;

    @InjectView(R.id.buttons)
    @Optional
    FrameLayout flControlsContainer;

    /**
     * pbLoading, pbLoadingParent, vGradientTop and bPlayPause carry no Optional mark, so every
     * layout returned by Type.getLayoutRes must contain them.
     */
    @InjectView(R.id.loading)
    View pbLoading;

    @InjectView(R.id.loading_parent)
    View pbLoadingParent;

    @InjectView(R.id.rlStartContainer)
    @Optional
    RelativeLayout rlStartContainer;

    @InjectView(R.id.tvCastDescription)
    @Optional
    TextView tvStartDescription;

    @InjectView(R.id.tvCastTitle)
    @Optional
    TextView tvStartTitle;

    @InjectView(R.id.controls_gradient_top)
    View vGradientTop;

    @InjectView(R.id.controls_gradient_bottom)
    @Optional
    View vGradientBottom;

    @Optional
    @InjectView(R.id.btn_cast)
    MediaRouteButton mMediaRouteButton;

    /**
     * Set in init. Most methods dereference it without a check, so they must not run before init.
     */
    private BaseVideoPlayer mVideoPlayer;
    private boolean mIsPlaying = false;
    /**
     * Set to true when the hide runnable fires and to false by show. onSystemUiVisibilityChange
     * re-shows the controls only while this is true.
     */
    private boolean mShouldShow = true;
    /**
     * When true, onMeasure and onSizeChanged restore the saved insets of the controls container
     * and the loader parent. When false, onSizeChanged resets those insets instead.
     */
    private boolean mShouldInvalidateFitsSystemWindows = false;
    /**
     * Set by unscheduleHide(true), which onBackClicked and onDetachedFromWindow call. While it is
     * set, scheduleHide and hide both do nothing until unscheduleHide(false) clears it.
     */
    private boolean mScheduleHideBlocked = false;
    /**
     * Held false while setLocales or setAudioTracks check buttons from code, so the toggle
     * listener ignores those changes and reacts only to user taps.
     */
    private boolean mCheckedChangedEnabled = false;
    private boolean mControlsEnabled = true;
    /**
     * Tracks whether the loader is showing, so the progress updater can hide it once the player
     * reports that it is playing.
     */
    private boolean mLoaderVisible = false;
    /**
     * Makes setAudioTracks run only once, until clearAudioTracks resets this flag.
     */
    private boolean mAudioTracksSet = false;
    /**
     * Drawable ids chosen by setControlResources. Both stay 0 until that method is called.
     */
    private int mPlayBtnRes = 0;
    private int mPauseBtnRes = 0;
    private Type mControlsType;
    /**
     * The last Cast MediaStatus player state seen, seeded from the manager when init runs.
     * onRemoteMediaPlayerStatusUpdated and onPlayPauseClicked compare against it to detect
     * transitions.
     */
    private int mLastKnownCastStatus = -1;
    /**
     * The approximate remote stream position in milliseconds, refreshed by the progress updater
     * while casting.
     */
    private long mLastKnownCastLocation = 0;
    /**
     * True while the start overlay from setOverlay is showing. A start click on any type other
     * than no-network clears it.
     */
    private boolean mOverlayVisible = false;
    private StartButtonListener mStartButtonListener;

    public long getmLastKnownCastLocation() {
        return mLastKnownCastLocation;
    }

    public CastViewListener getCastViewListener() {
        return mCastViewListener;
    }

    public void setCastViewListener(CastViewListener mCastViewListener) {
        this.mCastViewListener = mCastViewListener;
    }

    private CastViewListener mCastViewListener;

    public PlayerControls(Context context) {
        super(context);
    }

    public PlayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControls(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Selects the layout that init inflates. Player and Event both fall through to the default
     * controls layout. Notifications also changes the default pause icon in setControlResources.
     */
    public enum Type {
        Player(), Notifications(), Event(), Playlist(), Channel();

        private int getLayoutRes() {
            int layout = R.layout.controls;
            switch (this) {
                case Notifications:
                    layout = R.layout.controls_notifications;
                    break;
                case Playlist:
                    layout = R.layout.controls_playlist;
                    break;
                case Channel:
                    layout = R.layout.controls_channel;
                    break;
            }
            return layout;
        }
    }

    public StartButtonListener getStartButtonListener() {
        return mStartButtonListener;
    }

    public void setStartButtonListener(StartButtonListener startButtonListener) {
        this.mStartButtonListener = startButtonListener;
    }

    public static interface StartButtonListener {
        public void onStartClicked();
    }

    public static interface CastViewListener {
        public void onCastViewVisible();
        public void onCastViewHidden();
    }

    /**
     * Shows bOtherCast with the given text, so bOtherCast must exist in the layout. The wrapping
     * listener calls clickListener first and then hides the button, so each show allows one click.
     */
    public void setNewCastButton(boolean show, String text, final OnClickListener clickListener) {
        if (show) {
            bOtherCast.setVisibility(VISIBLE);
            bOtherCast.setText(text);
            bOtherCast.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v);
                    bOtherCast.setVisibility(GONE);
                }
            });
        } else {
            bOtherCast.setVisibility(GONE);
        }
    }

    public View getButtonsContainer() {
        return flControlsContainer;
    }

    public boolean isOverlayVisible() {
        return mOverlayVisible;
    }

    /**
     * Delegates with removeLoader equal to showOverlay. Showing an overlay therefore hides the
     * loader, while clearing an overlay leaves the loader as it is.
     */
    public void setOverlay(final boolean showOverlay, final int overlayType, final StartButtonListener listener) {

        setOverlay(showOverlay, overlayType, listener, showOverlay);
    }

    /**
     * Showing the overlay keeps the controls up with no hide timer, hides the language toggle, and
     * fills the title, description and button text for the given type. Clearing it shows the
     * controls with the usual fast hide and brings the toggle back. rlStartContainer, bStart and
     * livestreamLanguageToggle must all exist in the layout.
     */
    public void setOverlay(final boolean showOverlay, final int overlayType, final StartButtonListener listener, boolean removeLoader) {

        if (removeLoader)
            hideLoader();

        mOverlayVisible = showOverlay;
        if (showOverlay) {
            showAndUnscheduleHide();
            setStartButtonListener(listener);
            rlStartContainer.setVisibility(VISIBLE);
            // The listener is read at click time, so a later setStartButtonListener call takes
            // effect. No-network overlays stay up after the click; every other type hides the
            // overlay, restores the toggle and shows the controls.
            bStart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getStartButtonListener() != null) {
                        getStartButtonListener().onStartClicked();
                        if (overlayType != TYPE_OVERLAY_NO_NETWORK) {
                            rlStartContainer.setVisibility(GONE);
                            livestreamLanguageToggle.setVisibility(VISIBLE);
                            mOverlayVisible = false;
                            show();
                        }
                    }
                }
            });
            if (overlayType == TYPE_OVERLAY_CHROMECAST) {
                TagHelper.setText(tvStartDescription, R.string.tag_overlay_cast_connected_description);
                TagHelper.setText(tvStartTitle, R.string.tag_overlay_cast_connected_title);
                TagHelper.setText(bStart, R.string.tag_overlay_cast_connected_button);

            } else if (overlayType == TYPE_OVERLAY_MOBILE_NETWORK) {
                TagHelper.setText(tvStartDescription, R.string.tag_overlay_mobile_data_description);
                // The mobile-data title receives the current network name from ConnectivityUtils
                // as its format argument.
                TagHelper.setText(tvStartTitle, R.string.tag_overlay_mobile_data_title, new String[]{ConnectivityUtils.getNetworkName(getContext())});
                TagHelper.setText(bStart, R.string.tag_overlay_mobile_data_button);

            } else if (overlayType == TYPE_OVERLAY_NO_NETWORK) {
                TagHelper.setText(tvStartDescription, R.string.tag_overlay_cast_no_network_description);
                TagHelper.setText(tvStartTitle, R.string.tag_overlay_cast_no_network_title);
                TagHelper.setText(bStart, R.string.tag_overlay_cast_no_network_button);
            }
        } else {
            show();
            rlStartContainer.setVisibility(GONE);
        }
        livestreamLanguageToggle.setVisibility(showOverlay ? GONE : VISIBLE);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Re-shows the controls only when the system bars become visible after the hide timer has
        // fired. It also requires a NotificationsVideoListener whose match overview is not open;
        // with any other listener type nothing is shown.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && mShouldShow) {
            if (mVideoPlayer.getPlayerListener() instanceof BaseVideoPlayer.NotificationsVideoListener && !((BaseVideoPlayer.NotificationsVideoListener) mVideoPlayer.getPlayerListener()).isMatchNotificationOverviewVisible())
                show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes the cast consumer added in init and cancels the hide timer. The call also blocks
        // further scheduling, so no hide is queued on the detached view.
        VideoCastManager.getInstance().removeVideoCastConsumer(mCastConsumerImpl);
        unscheduleHide(true);
    }

    /**
     * With a connected session and a known device name, shows the casting text and reports the
     * visible state to mCastViewListener. Otherwise it reports the hidden state, clears the text
     * and, when showBitmap is set, turns off the player's casting thumbnail. Nothing happens at
     * all when the layout has no tvCasting, and that includes the listener calls.
     */
    public void updateCastView(boolean showBitmap) {
        if (tvCasting != null) {
            if (VideoCastManager.getInstance().isConnected() && VideoCastManager.getInstance().getDeviceName() != null) {
                if (mCastViewListener != null)
                    mCastViewListener.onCastViewVisible();
                tvCasting.setVisibility(VISIBLE);
                tvCasting.setText(getContext().getString(R.string.ccl_casting_to_device, VideoCastManager.getInstance().getDeviceName()));
            } else {
                if (mCastViewListener != null)
                    mCastViewListener.onCastViewHidden();
                if (showBitmap)
                    mVideoPlayer.setCastingThumbnail(false, false);
                tvCasting.setVisibility(GONE);
                tvCasting.setText("");
            }
        }
    }

    public void updateCastView() {
        updateCastView(false);
    }

    /**
     * Sets the current state of the currently playing video. This causes the UI
     * to update the play/pause button, the loader and the progress updater.
     */
    public void setStatus(BaseVideoPlayer.STATUS newStatus) {
        // Only PLAYING passes true here, so only a switch to playing without a Cast connection
        // clears the casting thumbnail.
        updateCastView(newStatus == BaseVideoPlayer.STATUS.PLAYING);
        // Every status except IDLE clears the player's error text.
        if (newStatus != BaseVideoPlayer.STATUS.IDLE)
            mVideoPlayer.setErrorText("", View.GONE);
        switch (newStatus) {
            case PLAYING:
                mIsPlaying = true;
                // While casting, the remote device does the playing, so the local player is not
                // started.
                if (!VideoCastManager.getInstance().isConnected())
                    mVideoPlayer.start();
                bPlayPause.setImageResource(mPauseBtnRes);
                // scheduleHide returns early while casting, so the controls stay on screen during
                // a Cast session.
                scheduleHide(HIDE_SLOW);
                break;
            case PAUSED:
                mIsPlaying = false;
                mVideoPlayer.pause();
                bPlayPause.setImageResource(mPlayBtnRes);
                unscheduleHide();
                break;
            case PREPARING:
                mIsPlaying = false;
                showLoader();
                break;
            case PREPARED:
                mIsPlaying = false;
                attachProgresUpdater();
                break;
            case IDLE:
                mIsPlaying = false;
                removeProgressUpdater();
                break;
            case STOPPED:
                mIsPlaying = false;
                removeProgressUpdater();
                break;
            case SEEKING:
                mIsPlaying = false;
                showLoader();
                break;
            // Only the Cast path hides the loader here; locally, the progress updater hides it
            // once the player reports playing. The case then recurses into PLAYING, which sets
            // mIsPlaying back to true and restarts the slow hide.
            case SEEK_COMPLETED:
                mIsPlaying = false;
                if (VideoCastManager.getInstance().isConnected())
                    hideLoader();
                setStatus(BaseVideoPlayer.STATUS.PLAYING);
                break;
        }
    }


    public void updateBufferProgress(int percentage) {
        if (sbProgress != null) {
            // Maps a 0–100 buffer percentage onto the seek bar's range. For example, with a max of
            // 1000 and 40 percent, the secondary progress becomes 400.
            double newPercentage = percentage / (double) 100;
            sbProgress.setSecondaryProgress((int) (sbProgress.getMax() * newPercentage));
        }
    }

    /**
     * A value of -1 selects the default drawable. The pause default reads mControlsType, so call
     * this after init if Notifications controls should get the stop icon.
     */
    public void setControlResources(int playBtnRes, int pauseBtnRes) {
        if (playBtnRes == -1) {
            playBtnRes = R.drawable.bttn_play_selector;
        }
        if (pauseBtnRes == -1) {
            if (mControlsType == Type.Notifications)
                pauseBtnRes = R.drawable.bttn_stop_selector;
            else
                pauseBtnRes = R.drawable.bttn_pause_selector;
        }
        mPlayBtnRes = playBtnRes;
        mPauseBtnRes = pauseBtnRes;
    }

    /**
     * The steps must run in this order. The layout is inflated before ButterKnife.inject, and
     * views are bound before any listener is attached. Alpha starts at 0 so the controls appear
     * only through show. With an existing Cast connection they are shown without a timer, or
     * hidden when controls are disabled.
     */
    public void init(final BaseVideoPlayer videoPlayer, Type type) {
        mControlsType = type;
        mVideoPlayer = videoPlayer;
        mLastKnownCastStatus = VideoCastManager.getInstance().getPlaybackStatus();
        setOnSystemUiVisibilityChangeListener(this);
        // Clearing the children first lets init run again with another Type without stacking
        // layouts.
        removeAllViews();
        inflate(getContext(), type.getLayoutRes(), this);
        ButterKnife.inject(this);
        setAlpha(0);

        if (VideoCastManager.getInstance().isConnected()) {
            if (mControlsEnabled)
                show(false);
            else
                hide();
        }

        if (sbProgress != null) {
            sbProgress
                    .setOnSeekBarChangeListener(new NGSNSeekBar.OnSeekBarChangeListener() {

                        // Pauses the playback, remote or local, and stops both the progress
                        // updater and the hide timer during a drag, so polling cannot move the
                        // thumb under the finger. Cast errors are only printed.
                        @Override
                        public void onStartTrackingTouch(NGSNSeekBar seekBar) {
                            if (VideoCastManager.getInstance().isConnected()) {
                                try {
                                    if (VideoCastManager.getInstance().isRemoteMediaPlaying()) {
                                        VideoCastManager.getInstance().pause();
                                    }
                                } catch (CastException e) {
                                    e.printStackTrace();
                                } catch (TransientNetworkDisconnectionException e) {
                                    e.printStackTrace();
                                } catch (NoConnectionException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                videoPlayer.pause();
                            }
                            removeProgressUpdater();
                            unscheduleHide();
                        }

                        @Override
                        public void onProgressChanged(NGSNSeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            // Only user drags update the time text. For a NativePlayer the
                            // progress value is shown as milliseconds. Otherwise it is taken as a
                            // percentage: with a duration of 200000 ms and progress 25, the text
                            // shows 50000 ms.
                            if (fromUser) {
                                if (mVideoPlayer instanceof NativePlayer)
                                    updateProgress(progress);
                                else
                                    updateProgress((mVideoPlayer.getDuration() * progress) / 100);
                            }
                        }

                        @Override
                        public void onStopTrackingTouch(NGSNSeekBar seekBar) {
                            Log.timestamp(TAG, "SeekStart", 1);
                            if (VideoCastManager.getInstance().isConnected()) {
                                if (CastFacade.getInstance(getContext()).isCastingVideo()) {
                                    try {
                                        VideoCastManager.getInstance().seekAndPlay(seekBar.getProgress());
                                    } catch (TransientNetworkDisconnectionException e) {
                                        e.printStackTrace();
                                    } catch (NoConnectionException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    CastFacade.getInstance(getContext()).replay(seekBar.getProgress());
                                }
                                setStatus(BaseVideoPlayer.STATUS.SEEK_COMPLETED);
                                attachProgresUpdater();
                            } else {
                                videoPlayer.seekTo(seekBar.getProgress());
                                setStatus(BaseVideoPlayer.STATUS.SEEKING);
                            }
                            Log.timestamp(TAG, "SeekEnd", 1);
                            Log.resetTimestamp();
                        }
                    });
        }

        Log.i(TAG, "Attempt to add media route....");
        // The cast consumer is registered only when the layout has a media route button, so
        // onCastAvailabilityChanged always has a button to update. The button stays hidden while
        // no route is available.
        if (mMediaRouteButton != null) {
            VideoCastManager.getInstance().addVideoCastConsumer(mCastConsumerImpl);
            VideoCastManager.getInstance().addMediaRouterButton(mMediaRouteButton);
            mMediaRouteButton.showDialog();
            mMediaRouteButton.setVisibility(!VideoCastManager.getInstance().isAnyRouteAvailable() ? GONE : VISIBLE);
        }

        if (livestreamLanguageToggle != null) {
            livestreamLanguageToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Changes made while setLocales or setAudioTracks are running are ignored. The
                    // checked child's locale tag is sent to the player and to its listener,
                    // together with the current position and whether the player's id is the live
                    // one.
                    if (mCheckedChangedEnabled) {
                        if (mVideoPlayer.getPlayerListener() != null) {
                            for (int e = 0; e < radioGroup.getChildCount(); e++) {
                                if (radioGroup.getChildAt(e) instanceof RadioButton && ((RadioButton) radioGroup.getChildAt(e)).isChecked()) {
                                    String locale = (String) radioGroup.getChildAt(e).getTag(R.id.tag_locale);
                                    mVideoPlayer.setPreferredLocale(locale);
                                    mVideoPlayer.getPlayerListener().onLanguageToggleClicked(locale, mVideoPlayer.getCurrentPosition(), mVideoPlayer.getId() == R.id.live);
                                }
                            }
                        }

                        // Outside HLS configurations, the checked button's audio track index is
                        // used. If setAudioTracks gave the button none, its locale array index is
                        // used instead. In this path mVideoPlayer must be a VideoPlayer.
                        if (!isHlsConfiguration()) {
                            for (int e = 0; e < radioGroup.getChildCount(); e++) {
                                if (radioGroup.getChildAt(e) instanceof RadioButton && ((RadioButton) radioGroup.getChildAt(e)).isChecked()) {
                                    Integer indexAudio = (Integer) radioGroup.getChildAt(e).getTag(R.id.tag_index_audiotrack);
                                    if (indexAudio == null) {
                                        indexAudio = (Integer) radioGroup.getChildAt(e).getTag(R.id.tag_index);
                                    }
                                    ((VideoPlayer) mVideoPlayer).selectAudioTrack(indexAudio);
                                }
                            }
                        }

                        scheduleHide(HIDE_SLOW);
                    }
                }

            });
        }

        // While casting, polling starts right away so the bar follows the remote position.
        if (VideoCastManager.getInstance().isConnected()) {
            attachProgresUpdater();
        }
        updateCastView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child gets the same bounds, filling this view, so the children stack on top of one another.
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            v.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's own specs, which matches onLayout giving each
        // child the full bounds.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            v.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Restores the saved insets after each measure whenever invalidation is switched on.
        if (mShouldInvalidateFitsSystemWindows) {
            FitsSystemWindowUtils.getInstance().restoreInsetsForView(flControlsContainer);
            FitsSystemWindowUtils.getInstance().restoreInsetsForView(pbLoadingParent);
        }
    }

    /**
     * Sets the duration.
     *
     * @param duration The duration in Milli Seconds.
     */
    public void setDuration(long duration) {
        if (tvDuration != null) {
            // Minutes come from integer division. The seconds field comes from formatting the same
            // millisecond value as a date-time. For example, 125000 ms gives 2 minutes and seconds
            // field 05, which prints as 2:05 in zones with whole-minute offsets.
            tvDuration.setText(String.format("%d:%2$tS", duration / 60000, duration));
        }
    }

    /**
     * Updates the progress text.
     *
     * @param progressMillis The progress in Milli Seconds.
     */
    public void updateProgress(long progressMillis) {
        if (tvCurrentTime != null) {
            // Uses the same minutes:seconds format as setDuration, applied to the current
            // position.
            tvCurrentTime.setText(String.format("%d:%2$tS", progressMillis / 60000, progressMillis));
        }
    }

    public void show() {
        show(true);
    }

    /**
     * Does nothing while controls are disabled. Otherwise it shows system UI and fades this view,
     * the container and the gradients to full alpha over 300 ms. Clearing mShouldShow stops
     * onSystemUiVisibilityChange from re-showing the controls until the hide timer fires again.
     */
    private void show(boolean scheduleHide) {
        if (mControlsEnabled) {
            setVisibility(VISIBLE);
            Log.e(TAG, "Show");
            mShouldShow = false;
            showSystemUI();
            animate().alpha(1).setDuration(300).start();
            flControlsContainer.animate().alpha(1).setDuration(300).start();
            vGradientTop.animate().alpha(1).setDuration(300).start();
            if (vGradientBottom != null)
                vGradientBottom.animate().alpha(1).setDuration(300).start();
            if (scheduleHide)
                scheduleHide(HIDE_FAST);
        }
    }

    public void showAndUnscheduleHide() {
        unscheduleHide();
        show(false);
    }

    /**
     * Any pending hide is removed first, so at most one is ever queued. Nothing is scheduled while
     * blocked or casting.
     */
    public void scheduleHide(int timeout) {
        if (!mScheduleHideBlocked && !VideoCastManager.getInstance().isConnected()) {
            unscheduleHide();
            postDelayed(mHider, timeout);
        }
    }

    /**
     * Passing true blocks both scheduleHide and hide; passing false lifts that block. Either way,
     * any pending hide is cancelled.
     */
    public void unscheduleHide(boolean blockScheduleHide) {
        mScheduleHideBlocked = blockScheduleHide;
        unscheduleHide();
    }

    public void unscheduleHide() {
        removeCallbacks(mHider);
    }

    /**
     * Records that the controls were auto-hidden, so that the system bars returning can bring them
     * back.
     */
    private Runnable mHider = new Runnable() {
        @Override
        public void run() {
            mShouldShow = true;
            hide();
        }
    };

    /**
     * Re-posts itself every 100 ms while attached. removeProgressUpdater clears the flag, so a run
     * that is already queued returns without posting again.
     */
    private Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!mProgressUpdaterAttached)
                return;
            if (sbProgress != null) {
                // While casting, the bar works in milliseconds: progress is the remote position
                // and max is the stream duration.
                if (VideoCastManager.getInstance().isConnected()) {
                    try {
                        if (VideoCastManager.getInstance().getRemoteMediaPlayer() != null && VideoCastManager.getInstance().isRemoteMediaLoaded()) {
                            mLastKnownCastLocation = VideoCastManager.getInstance().getRemoteMediaPlayer().getApproximateStreamPosition();
                            sbProgress.setProgress((int) mLastKnownCastLocation);
                            sbProgress.setMax((int) VideoCastManager.getInstance().getRemoteMediaPlayer().getStreamDuration());
                            updateProgress(mLastKnownCastLocation);
                            setDuration(VideoCastManager.getInstance().getRemoteMediaPlayer().getStreamDuration());
                        }
                    } catch (TransientNetworkDisconnectionException e) {
                        e.printStackTrace();
                    } catch (NoConnectionException e) {
                        e.printStackTrace();
                    }
                } else if (!VideoCastManager.getInstance().isConnecting()) {
                    long duration = mVideoPlayer.getDuration();
                    long currentPosition = mVideoPlayer.getCurrentPosition(true);
                    // Updates are skipped until both values are positive. Locally the bar works in
                    // percent: 30000 ms out of 120000 ms gives progress 25 with a max of 100.
                    if (duration > 0 && currentPosition > 0) {
                        // Once the player reports playing, the loader shown by PREPARING or
                        // SEEKING is hidden and the duration text is filled in.
                        if (mVideoPlayer.getMediaPlayer() != null && mVideoPlayer.getMediaPlayer().isPlaying() && mLoaderVisible) {
                            hideLoader();
                            setDuration(duration);
                        }
                        sbProgress.setSecondaryProgress(mVideoPlayer.getBufferPercentage());
                        int progress = (int) ((float) currentPosition / (float) duration * 100.0f);
                        sbProgress.setMax(100);
                        sbProgress.setProgress(progress);
                        updateProgress(currentPosition);
                    }
                }
            } else {
                // Without a seek bar, the updater only waits for playback to start so it can hide
                // the loader. It then stops by returning without posting again.
                if (mVideoPlayer.getMediaPlayer() != null && mVideoPlayer.getMediaPlayer().isPlaying() && mLoaderVisible) {
                    hideLoader();
                    return;
                }
            }
            postDelayed(this, 100);
        }

    };
    /**
     * Guards mProgressUpdater. It is set only in attachProgresUpdater and cleared in
     * removeProgressUpdater.
     */
    private boolean mProgressUpdaterAttached = false;

    @OnClick(R.id.buttons)
    public void hide() {
        if (!mScheduleHideBlocked && !VideoCastManager.getInstance().isConnected()) {
            if (!getResources().getBoolean(R.bool.isLargeDevice) || mVideoPlayer.isFullscreen()) {
                hideSystemUI();
            }
            flControlsContainer.animate().alpha(0).setDuration(300).start();
            vGradientTop.animate().alpha(0).setDuration(300).start();
            if (vGradientBottom != null)
                vGradientBottom.animate().alpha(0).setDuration(300).start();
        }
    }

    @OnClick(R.id.play_pause)
    void onPlayPauseClicked() {
        if (VideoCastManager.getInstance().isConnected()) {
            try {
                if (mLastKnownCastStatus == MediaStatus.PLAYER_STATE_PLAYING) {
                    if (CastFacade.getInstance(getContext()).isLive())
                        CastFacade.getInstance(getContext()).stop();
                    else
                        VideoCastManager.getInstance().pause();
                    setStatus(BaseVideoPlayer.STATUS.PAUSED);
                } else {
                    boolean isLivestream = CastFacade.getInstance(getContext()).isLive();
                    if (isLivestream && mLastKnownCastStatus == MediaStatus.PLAYER_STATE_IDLE) {
                        CastFacade.getInstance(getContext()).replay();
                        setStatus(BaseVideoPlayer.STATUS.PLAYING);
                    } else if (!isLivestream && mLastKnownCastStatus == MediaStatus.PLAYER_STATE_PAUSED) {
                        VideoCastManager.getInstance().play();
                        setStatus(BaseVideoPlayer.STATUS.PLAYING);
                    }
                }
            } catch (CastException e) {
                e.printStackTrace();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        } else {
            if (mControlsType == Type.Notifications && !mIsPlaying)
                mVideoPlayer.reloadStream();
            else
                mVideoPlayer.updateStatus();
        }
    }

    @Optional
    @OnClick(R.id.next)
    public void onNextClicked() {
        if (mVideoPlayer.getPlayerListener() instanceof BaseVideoPlayer.VideoPlayerListener)
            ((BaseVideoPlayer.VideoPlayerListener) mVideoPlayer.getPlayerListener()).onNextClicked();
        scheduleHide(HIDE_FAST);
    }

    @Optional
    @OnClick(R.id.previous)
    void onPreviousClicked() {
        if (mVideoPlayer.getPlayerListener() instanceof BaseVideoPlayer.VideoPlayerListener)
            ((BaseVideoPlayer.VideoPlayerListener) mVideoPlayer.getPlayerListener()).onPreviousClicked();
        scheduleHide(HIDE_FAST);
    }

    @Optional
    @OnClick(R.id.bBack)
    void onBackClicked() {
        Intent upIntent = NavUtils.getParentActivityIntent(App.getActiveActivity());
        if (upIntent != null) {
            unscheduleHide(true);
            if (NavUtils.shouldUpRecreateTask(App.getActiveActivity(), upIntent) || App.getActiveActivity().isTaskRoot()) {
                TaskStackBuilder.create(getContext()).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                App.getActiveActivity().finish();
            }
        } else {
            Log.e(TAG, "Parent activity name isn't specified in AndroidManifest.xml");
        }
    }

    @Optional
    @OnClick(R.id.btn_fullscreen)
    void onFullscreenClicked() {
        if (mVideoPlayer.getPlayerListener() != null)
            mVideoPlayer.getPlayerListener().onFullScreenClicked();
        setFullscreenViewsVisibility();
        scheduleHide(mVideoPlayer.isFullscreen() ? 100 : HIDE_FAST);
    }

    @Optional
    @OnClick(R.id.rewind)
    void onCallClicked() {
        if (VideoCastManager.getInstance().isConnected()) {
            try {
                VideoCastManager.getInstance().seekAndPlay((int) (VideoCastManager.getInstance().getCurrentMediaPosition() - 10000));
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        } else {
            mVideoPlayer.rewind();
        }
    }

    @Optional
    @OnClick(R.id.controls_notifications)
    void onOpenNotifications() {
        if (mVideoPlayer.getPlayerListener() instanceof BaseVideoPlayer.NotificationsVideoListener) {
            hide();
            ((BaseVideoPlayer.NotificationsVideoListener) mVideoPlayer.getPlayerListener()).onNotificationsOpened();
        }
    }

    /**
     * At the matching end of the playlist, the button is dimmed to half alpha and disabled.
     * Nothing changes unless both buttons exist.
     */
    public void setPlaylistControlsVisibility(boolean firstItem, boolean lastItem) {
        if (bPrevious != null && bNext != null) {
            bPrevious.setAlpha(firstItem ? 0.5f : 1f);
            bNext.setAlpha(lastItem ? 0.5f : 1f);
            bPrevious.setEnabled(!firstItem);
            bNext.setEnabled(!lastItem);
        }
    }

    /**
     * On large screens outside fullscreen, both the match overview and the back button are hidden;
     * in every other case both are shown.
     */
    public void setFullscreenViewsVisibility() {
        if (tvMatchOverview != null) {
            tvMatchOverview.setVisibility(mVideoPlayer.isLargeScreen() && !mVideoPlayer.isFullscreen() ? GONE : VISIBLE);
        }
        if (bBack != null) {
            bBack.setVisibility(!mVideoPlayer.isLargeScreen() || mVideoPlayer.isFullscreen() ? VISIBLE : GONE);
        }
    }

    /**
     * The flag is set before the fade so that the progress updater sees the new state at once; the
     * fade lasts 200 ms.
     */
    public void showLoader() {
        mLoaderVisible = true;
        pbLoading.animate().alpha(1).setDuration(200).setListener(new VisibleOnStart(pbLoading)).start();
    }

    public void hideLoader() {
        mLoaderVisible = false;
        pbLoading.animate().alpha(0).setDuration(200).setListener(new GoneOnEnd(pbLoading)).start();
    }

    /**
     * API 19 and later use immersive flags, hiding navigation as well only in fullscreen. API
     * 16–18 hide the bars only in fullscreen and clear all flags otherwise. Older versions can
     * only hide the navigation bar.
     */
    public void hideSystemUI() {
        View decorView = App.getActiveActivity().getWindow().getDecorView();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mVideoPlayer.isFullscreen()) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mVideoPlayer.isFullscreen()) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(0);
            }
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * In fullscreen it keeps the layout-stable and full-screen layout flags, so content keeps its
     * size while the bars show. Small screens on API 19 and later keep a full-screen layout even
     * outside fullscreen. In every other case the flags are cleared.
     */
    public void showSystemUI() {
        View decorView = App.getActiveActivity().getWindow().getDecorView();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int uiOptions = 0;
            if (mVideoPlayer.isLargeScreen()) {
                if (mVideoPlayer.isFullscreen()) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
            } else {
                if (mVideoPlayer.isFullscreen()) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
            }
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            decorView.setSystemUiVisibility(0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Saved insets are restored when invalidation is on, and reset to the views' own insets
        // otherwise.
        if (mShouldInvalidateFitsSystemWindows) {
            FitsSystemWindowUtils.getInstance().restoreInsetsForView(flControlsContainer);
            FitsSystemWindowUtils.getInstance().restoreInsetsForView(pbLoadingParent);
        } else {
            FitsSystemWindowUtils.getInstance().resetInsetsForView(flControlsContainer);
            FitsSystemWindowUtils.getInstance().resetInsetsForView(pbLoadingParent);
        }
    }

    public void setShouldInvalidateFitsSystemWindows(boolean shouldInvalidateFitsSystemWindows) {
        this.mShouldInvalidateFitsSystemWindows = shouldInvalidateFitsSystemWindows;
    }

    public void setBackVisibility(int visibility) {
        if (bBack != null)
            bBack.setVisibility(visibility);
    }

    /**
     * Rebuilds the toggle with one RadioButton per locale whose name resolves, placing separators
     * between entries; an empty or null array just leaves the toggle empty. tag_index holds the
     * array index, which can differ from the child position because separators are children too.
     * The button whose locale starts with currentLocale's language code is checked, or the first
     * one when currentLocale is null.
     */
    public void setLocales(String[] locales, String currentLocale) {
        livestreamLanguageToggle.removeAllViews();
        if (locales != null && locales.length >= 1) {
            mCheckedChangedEnabled = false;
            boolean checked = false;

            for (int i = 0; i < locales.length; i++) {
                // Dashes are turned into underscores before the lookup, and a locale whose name is
                // null is skipped.
                String text = LocaleUtils.getLocalizedLanguageCodeForString(locales[i].replace("-", "_"), 0);
                if (text != null) {
                    RadioButton rb = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.language_toggle, livestreamLanguageToggle, false);
                    rb.setText(text);
                    rb.setTag(R.id.tag_locale, locales[i]);
                    rb.setTag(R.id.tag_index, i);
                    livestreamLanguageToggle.addView(rb);
                    if (currentLocale == null) {
                        if (i == 0)
                            rb.setChecked(true);
                    } else {
                        if (locales[i].toLowerCase().startsWith(LocaleUtils.getLanguageCodeForString(currentLocale.replace("-", "_"), 0))) {
                            rb.setChecked(true);
                            checked = true;
                        }
                    }
                    if (i != locales.length - 1)
                        LayoutInflater.from(getContext()).inflate(R.layout.language_toggle_seperator, livestreamLanguageToggle, true);
                }
            }

            // If nothing matched, the first child is checked. With a null currentLocale, checked
            // stays false, so this runs in that case too.
            if (!checked && livestreamLanguageToggle.getChildAt(0) != null)
                ((RadioButton) livestreamLanguageToggle.getChildAt(0)).setChecked(true);

            mCheckedChangedEnabled = true;
        }
    }


    /**
     * Runs once until clearAudioTracks is called and maps tracks only when there are at least two.
     * Each language button is tagged with the index of the audio track whose name contains its
     * language code, and the button matching currentLocale is checked. At the end the player,
     * which must be a VideoPlayer, selects audiotrackIndex, which is 0 when nothing matched.
     */
    public void setAudioTracks(String[] audiotracks, String currentLocale) {
        if (!mAudioTracksSet) {
            int audiotrackIndex = 0;
            mCheckedChangedEnabled = false;
            boolean checked = false;
            if (audiotracks != null && audiotracks.length >= 2) {
                // Track names are keyed by their original index. Because the keys run 0 to n-1,
                // indexOfValue on a chosen name returns that track's index.
                SparseArray<String> arrayOriginalPositions = new SparseArray<>();

                for (int i = 0; i < audiotracks.length; i++) {
                    arrayOriginalPositions.put(i, audiotracks[i]);
                }
                // Maps each toggle child position to the track name chosen for it.
                SparseArray<String> arrayNewPositions = new SparseArray<>();

                for (int i = 0; i < livestreamLanguageToggle.getChildCount(); i++) {
                    View v = livestreamLanguageToggle.getChildAt(i);
                    if (v instanceof RadioButton) {
                        String locale = ((String) v.getTag(R.id.tag_locale)).replace("-", "_").toLowerCase();
                        if (locale.startsWith("en")) {
                            // When several tracks match, the last one wins, because each later
                            // match overwrites both the tag and the map entry.
                            for (int e = 0; e < audiotracks.length; e++) {
                                if (audiotracks[e].contains("en")) {
                                    v.setTag(R.id.tag_index_audiotrack, e);
                                    arrayNewPositions.put(i, audiotracks[e]);
                                }
                            }
                        } else {
                            boolean found = false;
                            if (LocaleUtils.getSupportedAudioLocales() != null) {
                                for (LocaleUtils.LanguageExtra lang : LocaleUtils.getSupportedAudioLocales()) {
                                    if (locale.startsWith(lang.getLocale())) {
                                        for (int e = 0; e < audiotracks.length; e++) {
                                            if (audiotracks[e].contains(lang.getLocale())) {
                                                v.setTag(R.id.tag_index_audiotrack, e);
                                                arrayNewPositions.put(i, audiotracks[e]);
                                                found = true;
                                            }
                                        }
                                    }
                                }
                            }

                            if (!found) {
                                // Fallback Spanish
                                for (int e = 0; e < audiotracks.length; e++) {
                                    // The last matching track wins here too.
                                    if (audiotracks[e].contains("es")) {
                                        v.setTag(R.id.tag_index_audiotrack, e);
                                        arrayNewPositions.put(i, audiotracks[e]);
                                    }
                                }
                            }
                        }
                        if (currentLocale == null) {
                            if (i == 0) {
                                ((RadioButton) v).setChecked(true);
                            }
                        } else {
                            // A child with no mapped track falls back to a single space before the
                            // language-code lookup, so only the second check, an exact locale
                            // match, can select it.
                            if (currentLocale.toLowerCase().startsWith(LocaleUtils.getLanguageCodeForString(arrayNewPositions.get(i, " "), 1).toLowerCase())) {
                                audiotrackIndex = arrayOriginalPositions.indexOfValue(arrayNewPositions.get(i));
                                ((RadioButton) v).setChecked(true);
                                checked = true;
                            } else if (currentLocale.equalsIgnoreCase(locale)) {
                                audiotrackIndex = arrayOriginalPositions.indexOfValue(arrayNewPositions.get(i));
                                ((RadioButton) v).setChecked(true);
                                checked = true;
                            }
                        }
                    }
                }
            }
            // Also covers fewer than two tracks: the first child, which is a RadioButton from
            // setLocales, gets checked.
            if (!checked && livestreamLanguageToggle.getChildCount() > 0) {
                ((RadioButton) livestreamLanguageToggle.getChildAt(0)).setChecked(true);
            }

            mCheckedChangedEnabled = true;
            mAudioTracksSet = true;
            ((VideoPlayer) mVideoPlayer).selectAudioTrack(audiotrackIndex);
        }
    }

    /**
     * Receives Cast callbacks once init has registered it, and turns remote events into setStatus
     * calls and cast view updates.
     */
    VideoCastConsumerImpl mCastConsumerImpl = new VideoCastConsumerImpl() {

        @Override
        public void onRemoteMediaPlayerMetadataUpdated() {
            // A metadata update resets the status to PREPARED, which starts polling. It then takes
            // the bar's max and the duration text from the loaded remote media.
            setStatus(BaseVideoPlayer.STATUS.PREPARED);
            try {
                if (VideoCastManager.getInstance().isRemoteMediaLoaded()) {
                    if (sbProgress != null) {
                        sbProgress.setMax((int) VideoCastManager.getInstance().getRemoteMediaPlayer().getStreamDuration());
                    }
                    setDuration(VideoCastManager.getInstance().getMediaDuration());
                }
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            // Maps remote transitions. Paused to buffering counts as a seek; leaving buffering
            // completes it, so buffering to playing ends in PLAYING. Any idle state becomes IDLE,
            // and idle to paused becomes PREPARED. The new state is stored only after these
            // checks, so the next call compares against it.
            int playerStatus = VideoCastManager.getInstance().getPlaybackStatus();

            if (playerStatus == MediaStatus.PLAYER_STATE_BUFFERING && mLastKnownCastStatus == MediaStatus.PLAYER_STATE_PAUSED) {
                setStatus(BaseVideoPlayer.STATUS.SEEKING);
            }
            if (mLastKnownCastStatus == MediaStatus.PLAYER_STATE_BUFFERING && playerStatus != mLastKnownCastStatus) {
                setStatus(BaseVideoPlayer.STATUS.SEEK_COMPLETED);
            }

            if (playerStatus == MediaStatus.PLAYER_STATE_IDLE) {
                setStatus(BaseVideoPlayer.STATUS.IDLE);
            }
            if (mLastKnownCastStatus == MediaStatus.PLAYER_STATE_IDLE && MediaStatus.PLAYER_STATE_PAUSED == playerStatus) {
                setStatus(BaseVideoPlayer.STATUS.PREPARED);
            }
            mIsPlaying = playerStatus == MediaStatus.PLAYER_STATE_PLAYING;
            mLastKnownCastStatus = playerStatus;
        }

        @Override
        public void onConnected() {
            updateCastView();
            // Shows the loader and keeps the controls up with no timer while the session starts.
            showLoader();
            unscheduleHide();
            show(false);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            updateCastView();
        }

        @Override
        public void onDisconnected() {
            updateCastView();
            // Once the session is disconnected, scheduleHide is no longer stopped by the casting
            // check, so auto-hide starts working again.
            scheduleHide(HIDE_FAST);
        }

        @Override
        public void onCastAvailabilityChanged(boolean castPresent) {
            mMediaRouteButton.setVisibility(castPresent ? VISIBLE : GONE);
        }
    };

    public void attachProgresUpdater() {
        // Notifications controls poll only in HLS configurations. A call while the updater is
        // already attached does nothing, and the remove before post drops any stale queued run.
        if (mControlsType != Type.Notifications || isHlsConfiguration()) {
            if (!mProgressUpdaterAttached) {
                removeProgressUpdater();
                mProgressUpdaterAttached = true;
                post(mProgressUpdater);
            }
        }
    }

    public void removeProgressUpdater() {
        mProgressUpdaterAttached = false;
        removeCallbacks(mProgressUpdater);
    }

    /**
     * Only show checks this flag; hide still runs while controls are disabled.
     */
    public void setControlsEnabled(boolean controlsEnabled) {
        mControlsEnabled = controlsEnabled;
    }

    /**
     * Lets the next setAudioTracks call map tracks and check buttons again.
     */
    public void clearAudioTracks() {
        mAudioTracksSet = false;
    }

    public boolean isHlsConfiguration() {
        return NGSNExoUtil.isHlsConfiguration(getContext());
    }
}
