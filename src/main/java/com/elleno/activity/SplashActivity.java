package com.elleno.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.elleno.App;
import com.elleno.BuildConfig;
import com.elleno.C;
import com.elleno.R;
import com.elleno.model.Me;
import com.elleno.model.VersionInfo;
import com.elleno.util.PrefUtils;
import com.elleno.util.UserUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Launcher: plays the splash video once, checks the app version and then opens the hub when an
 * active, paid login is stored, or the login screen when not.
 */
public class SplashActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_splash);

        // pref_splash is true once the video has been played to the end.
        if (PrefUtils.getBooleanPref(this, C.Prefs.PREF_SPLASH, false)) {
            checkVersion();
        } else {
            VideoView vvSplash = (VideoView) findViewById(R.id.splash_video);
            vvSplash.setOnCompletionListener(this);
            vvSplash.setOnErrorListener(this);
            vvSplash.setVideoURI(C.Const.URI_SPLASH_VIDEO);
            vvSplash.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        PrefUtils.setBooleanPref(this, C.Prefs.PREF_SPLASH, true);
        checkVersion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        checkVersion();
        return true;
    }

    /**
     * Below min_version only the update screen opens (downloading right away); below
     * current_version the update screen opens on top of the next screen. A failed call goes on.
     */
    private void checkVersion() {
        App.getUpdateService().getVersionInfo(new Callback<VersionInfo>() {
            @Override
            public void success(VersionInfo versionInfo, Response response) {
                if (versionInfo != null && BuildConfig.VERSION_CODE < versionInfo.getMin_version()) {
                    UpdateActivity.start(SplashActivity.this, versionInfo, true);
                    finish();
                    return;
                }
                startNext();
                if (versionInfo != null && BuildConfig.VERSION_CODE < versionInfo.getCurrent_version()) {
                    UpdateActivity.start(SplashActivity.this, versionInfo, false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                startNext();
            }
        });
    }

    private void startNext() {
        finish();
        // The stored profile keeps an unpaid, blocked, inactive, pending, new or deleted account at login.
        Me me = PrefUtils.getObjectPref("pref_me", Me.class);
        if (UserUtils.isLoggedIn() && me.isActive() && me.hasPaid())
            MainActivity.start(this);
        else
            LoginActivity.start(this);
    }
}
