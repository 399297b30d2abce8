package com.elleno;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's media player as a phone's behaves: asked for its duration before it has media, it answers -1
 * (and logs), where Robolectric's would fail. Registered for every test in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected int getDuration() {
        return getMediaInfo() == null ? -1 : super.getDuration();
    }
}
