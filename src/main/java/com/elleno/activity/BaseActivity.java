package com.elleno.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.elleno.App;
import com.elleno.R;
import com.elleno.cast.CastFacade;
import com.elleno.cast.MiniController;
import com.elleno.receiver.ConnectivityStateReceiver;
import com.elleno.util.LocaleUtils;
import com.elleno.util.PrefUtils;

import nl.fenralix.tagmanager.TagHelper;

import retrofit.RetrofitError;

/**
 * Base of every activity: sets {@link #app} and {@link #isLargeDevice} before the subclass'
 * onCreate body, marks itself the active activity and keeps "pref_app_foreground" true from
 * onResume to onPause.
 */
public class BaseActivity extends AppCompatActivity {

    protected App app;
    protected boolean isLargeDevice;
    /**
     * Set before super.onCreate to keep phones from being held in portrait.
     */
    protected boolean ignoreOrientationFix;
    protected int emptyHeaderResId;
    protected int emptyLoadingResId;
    protected MiniController mMiniController;
    MediaRouteButton mMediaRouteButton;

    private ConnectivityStateReceiver mConnectivityStateReceiver;
    private VideoCastConsumerImpl mVideoCastConsumer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        create(savedInstanceState);
    }

    /**
     * Subclasses calling this from their own onCreate get the base setup without recursing into
     * it.
     */
    protected void onCreateWithLayout(Bundle savedInstanceState, int layoutResId) {
        create(savedInstanceState);
        setContentView(layoutResId);
        ButterKnife.inject(this);
    }

    private void create(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        // a new process starts in the phone's locale: the stored one applies before the layout
        app.setLocale(LocaleUtils.getLocaleFromPrefs(this));
        isLargeDevice = isLargeDevice(this);
        App.setActiveActivity(this);
        if (!ignoreOrientationFix && !isLargeDevice) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setActiveActivity(this);
        PrefUtils.setBooleanPref(this, "pref_app_foreground", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PrefUtils.setBooleanPref(this, "pref_app_foreground", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mConnectivityStateReceiver != null) {
            unregisterReceiver(mConnectivityStateReceiver);
            mConnectivityStateReceiver = null;
        }
        if (mVideoCastConsumer != null) {
            VideoCastManager.getInstance().removeVideoCastConsumer(mVideoCastConsumer);
            mVideoCastConsumer = null;
        }
    }

    /**
     * The one place the large-device flag is read; fragments use it too.
     */
    public static boolean isLargeDevice(Activity activity) {
        return activity.getResources().getBoolean(R.bool.isLargeDevice);
    }

    public Point getWindowSize() {
        return getWindowSize(this);
    }

    public static Point getWindowSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Hides the status and navigation bars when fullscreen, shows them otherwise.
     */
    protected void setICSWindowflags(boolean fullscreen) {
        View decorView = getWindow().getDecorView();
        if (fullscreen) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(flags);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hands this layout's mini controller to CastFacade, restores a running cast on it and adds
     * the cast button, if the layout has them.
     */
    protected void setUpCastView(Bundle savedInstanceState) {
        mMiniController = (MiniController) findViewById(R.id.miniController);
        CastFacade.getInstance(this).setMiniController(mMiniController);
        CastFacade.getInstance(this).resumeCasting();
        if (mMediaRouteButton != null) {
            VideoCastManager.getInstance().addMediaRouterButton(mMediaRouteButton);
        }
    }

    /**
     * Restores the mini controller when a cast session connects while this activity lives.
     */
    protected void registerVideoCastConsumer() {
        if (mVideoCastConsumer == null) {
            mVideoCastConsumer = new VideoCastConsumerImpl() {
                @Override
                public void onApplicationConnected(ApplicationMetadata appMetadata, String applicationStatus, boolean wasLaunched) {
                    CastFacade.getInstance(BaseActivity.this).resumeCasting();
                }
            };
            VideoCastManager.getInstance().addVideoCastConsumer(mVideoCastConsumer);
        }
    }

    /**
     * The receiver lives until onDestroy.
     */
    protected void registerConnectivityStateReceiver(ConnectivityStateReceiver.ConnectivityListener listener) {
        if (mConnectivityStateReceiver == null) {
            mConnectivityStateReceiver = new ConnectivityStateReceiver(listener);
            registerReceiver(mConnectivityStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void populateEmptyView(View empty, boolean loading, boolean networkError) {
        populateEmptyView(empty, emptyHeaderResId, emptyLoadingResId, loading, networkError, null);
    }

    protected void populateEmptyView(View empty, boolean loading, boolean networkError, RetrofitError error) {
        populateEmptyView(empty, emptyHeaderResId, emptyLoadingResId, loading, networkError, error);
    }

    /**
     * Sets the text of the empty view, or of its R.id.empty_text child: the loading text while
     * loading, the no-connection text on a network error, tag_empty on another error, else the
     * header text. Fragments use it too.
     */
    public static void populateEmptyView(View empty, int headerResId, int loadingResId, boolean loading, boolean networkError, RetrofitError error) {
        if (empty == null) {
            return;
        }
        TextView text = (TextView) (empty instanceof TextView ? empty : empty.findViewById(R.id.empty_text));
        if (loading) {
            TagHelper.setText(text, loadingResId);
        } else if (networkError) {
            TagHelper.setText(text, R.string.tag_noconnection_description);
        } else if (error != null) {
            TagHelper.setText(text, R.string.tag_empty);
        } else {
            TagHelper.setText(text, headerResId);
        }
    }
}
