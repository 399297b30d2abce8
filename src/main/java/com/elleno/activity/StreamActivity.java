/*
 * Plays one channel full-screen. The channel arrives as JSON in an intent extra and is parsed in
 * onCreate. If it has a stream, onCreate attaches ConvivaData, starts playback through VideoRouter
 * and registers a cast connection listener that restarts the channel whenever the cast state
 * changes. onResume asks the player to restore itself, and onDestroy releases the player and
 * detaches the listener from the shared CastFacade.
 */
package com.elleno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.cast.MediaInfo;
import com.elleno.App;
import com.elleno.R;
import com.elleno.cast.CastFacade;
import com.elleno.cast.OnCastConnectionListenerImpl;
import com.elleno.conviva.ConvivaCustomValuesFactory;
import com.elleno.model.epg.Channel;
import com.elleno.util.VideoRouter;
import com.elleno.widget.video.BaseVideoPlayer;
import com.elleno.widget.video.PlayerControls;

public class StreamActivity extends BaseActivity {
    public static final String ARG_CHANNEL = "arg_channel";

    private Channel mChannel;
    private BaseVideoPlayer mPlayer;

    /**
     * The channel travels as a JSON string made with the shared Gson instance, and onCreate reads
     * it back under the same ARG_CHANNEL key.
     */
    public static void start(Context context, Channel channel) {
        Intent starter = new Intent(context, StreamActivity.class);
        starter.putExtra(ARG_CHANNEL, App.gson.toJson(channel));
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before the superclass onCreate runs, so any use of the flag during that call
        // already sees true.
        ignoreOrientationFix = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream);

        mPlayer = (BaseVideoPlayer) findViewById(R.id.player);
        mPlayer.setControlsType(PlayerControls.Type.Channel);
        mPlayer.setScreenbugEnabled(false);
        // An absent extra gives the empty default, which Gson parses to null, so the guard below
        // skips playback and the cast listener altogether.
        mChannel = App.gson.fromJson(getIntent().getExtras().getString(ARG_CHANNEL, ""), Channel.class);
        // From KitKat on, the controls' button container fits system windows, so its buttons are
        // inset clear of the system bars while the player is full-screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPlayer.getControls().getButtonsContainer().setFitsSystemWindows(true);
            mPlayer.getControls().setShouldInvalidateFitsSystemWindows(true);
        }
        setICSWindowflags(true);
        mPlayer.setFullscreen(true);

        if (mChannel != null && mChannel.getStream() != null) {
            // The current slot's match is passed only when a slot exists, otherwise null.
            mPlayer.setConvivaData(new ConvivaCustomValuesFactory.ConvivaData(true, ConvivaCustomValuesFactory.generateChannelTags(this, "channel",
                    mChannel.getCurrentSlot() != null ? mChannel.getCurrentSlot().getMatch() : null, mChannel), ""));

            startChannel();
            // After a disconnect, local playback restarts only when the app is in the foreground,
            // otherwise only the player status is refreshed; a new connection restarts the channel
            // under the new cast state.
            CastFacade.getInstance(this).setOnCastConnectionListener(new OnCastConnectionListenerImpl(mPlayer) {
                @Override
                public void onDisconnected() {
                    super.onDisconnected();
                    if (App.isInForeground(StreamActivity.this)) {
                        startChannel();
                    } else {
                        mPlayer.updateStatus();
                    }
                }

                @Override
                public void onConnected() {
                    super.onConnected();
                    startChannel();
                }
            });
        }
    }

    private void startChannel() {
        // Only the playing callback does anything, marking the video as started; the loading
        // callback is left empty.
        VideoRouter.startChannel(this, mPlayer, false, mChannel, new CastFacade.OnCastStartListener() {
            @Override
            public void onCastStartLoading(MediaInfo mediaInfo) {
            }

            @Override
            public void onCastStartPlaying(MediaInfo mediaInfo) {
                mPlayer.setVideoStarted(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cancels the controls' scheduled hide and mutes both channels before the default back
        // handling finishes the activity.
        mPlayer.getControls().unscheduleHide(true);

        mPlayer.setVolume(0, 0);

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mPlayer.onDestroy();
        // CastFacade is obtained per context through getInstance, so the listener is cleared
        // there; it holds this activity and its player.
        CastFacade.getInstance(this).setOnCastConnectionListener(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayer.restoreIfNeeded(this);
    }
}
