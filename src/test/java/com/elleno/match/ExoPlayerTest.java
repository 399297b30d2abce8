package com.elleno.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.elleno.Host;
import com.elleno.R;
import com.elleno.conviva.ConvivaCustomValuesFactory;
import com.elleno.model.body.StreamInfoBody;
import com.elleno.util.VideoRouter;
import com.elleno.widget.video.BaseVideoPlayer;
import com.elleno.widget.video.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

/**
 * Issue 11: VideoPlayer (the ExoPlayer configuration, which no layout of this build inflates) plays a stream
 * from the stand-in server's stream info through NGSNPlayer: prepared, playing, paused, completed; and a stream
 * the media stack can't open shows the player's error message.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        if (host != null) host.close();
    }

    private String streamUrl(String locale) throws Exception {
        String[] url = new String[1];
        VideoRouter.getStreamInfo(5001, locale, StreamInfoBody.FORMAT.SMOOTH, info -> url[0] = info.getManifest_url());
        host.waitFor(() -> url[0] != null);
        return url[0];
    }

    @Test
    public void streamPlaysPausesAndCompletes() throws Exception {
        host = new Host();
        View dialog = host.logIn(host.launch(), "active@standin.test", "active123");
        if (dialog != null) Host.press(dialog, "continue");
        String url = streamUrl("en_US"), broken = streamUrl("es_ES");
        // the device's media stack plays the first and can't open the second
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unreachable"));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayer player = new VideoPlayer(screen);
        screen.setContentView(player);
        boolean[] completed = new boolean[1];
        player.setOnCompletionListener(() -> completed[0] = true);
        player.setConvivaData(new ConvivaCustomValuesFactory.ConvivaData(true, new HashMap<>(), ""));
        player.preparePlayer(screen, 5001, url, 0);
        TextureView surface = player.findViewById(R.id.exo_player);
        // the window's surface, as a device's compositor gives it
        if (!surface.isAvailable()) surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        host.waitFor(() -> player.getStatus() == BaseVideoPlayer.STATUS.PLAYING);
        assertTrue(player.isPlaying());

        player.findViewById(R.id.play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BaseVideoPlayer.STATUS.PAUSED, player.getStatus());
        assertTrue(!player.isPlaying());
        player.findViewById(R.id.play_pause).performClick();
        host.waitFor(() -> player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(completed[0]);

        player.preparePlayer(screen, 5001, broken, 0);
        View error = player.findViewById(R.id.tvError);
        host.waitFor(() -> error.isShown());
        assertTrue(Host.texts(player), Host.texts(player).contains("[This video cannot be played. ]"));
    }
}
