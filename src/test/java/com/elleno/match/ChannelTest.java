/*
 * Drives one channel from start to finish: a Host with its own server supplies the stream, the
 * phone is put on Wi-Fi, login reaches the main screen, and tapping the parent of the first
 * channel image opens the stream player. The test then moves the player from prepared to playing
 * by sending the render-start event itself, checks the stream address, and leaves through the back
 * arrow. The host is built inside the test, so teardown must cope with it being null.
 */
package com.elleno.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;

import com.elleno.Host;
import com.elleno.R;
import com.elleno.activity.StreamActivity;
import com.elleno.widget.video.BaseVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A TV channel from the home hub plays in the full-screen stream player. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        // The null check keeps a failed Host constructor from hiding the real error behind a
        // NullPointerException.
        if (host != null) host.close();
    }

    @Test
    public void channelFromHubPlays() throws Exception {
        host = new Host();
        // the device's media stack plays the channel's stream as the server hands it out
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.server.baseUrl() + "/media/5101/HLSv3/en_US/manifest"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        host.network(ConnectivityManager.TYPE_WIFI);
        Activity main = host.mainScreen("active@standin.test", "active123");
        host.waitFor(() -> main.findViewById(R.id.item_channel_image) != null);
        ((View) main.findViewById(R.id.item_channel_image).getParent()).performClick();
        Activity stream = host.follow();
        assertEquals(StreamActivity.class, stream.getClass());
        BaseVideoPlayer player = stream.findViewById(R.id.player);
        // Prepared is not yet playing: the status only becomes PLAYING once the media stack
        // reports that rendering has started, which the shadow player never sends on its own, so
        // the test sends it below.
        host.waitFor(() -> player.getStatus() == BaseVideoPlayer.STATUS.PREPARED);
        assertTrue(player.getMediaPlayer().isPlaying());
        shadowOf(player.getMediaPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(BaseVideoPlayer.STATUS.PLAYING, player.getStatus());
        // The address must end with the same path that was registered with the shadow media stack
        // above.
        assertTrue(player.getUrl(), player.getUrl().endsWith("/media/5101/HLSv3/en_US/manifest"));
        // the player's back arrow leaves to the main screen the channel was opened from
        shadowOf(stream).setIsTaskRoot(false);
        // The stream was marked as not the task root just before, so a screen lies beneath it and
        // the arrow must finish the activity.
        player.findViewById(R.id.bBack).performClick();
        assertTrue(stream.isFinishing());
    }
}
