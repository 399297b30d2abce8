/*
 * Gives the app's fragments the Application, the screen-size flag and an optional detail listener
 * taken from the host activity, and hands window-size and empty-view work to BaseActivity's static
 * helpers. One connectivity receiver per fragment can be registered against the activity and is
 * unregistered in onDestroy, so registration needs an attached activity. Subclasses set
 * emptyHeaderResId and emptyLoadingResId before calling populateEmptyView, since both overloads
 * pass them on unchanged.
 */
package com.elleno.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elleno.App;
import com.elleno.activity.BaseActivity;
import com.elleno.listeners.DetailActivityListener;
import com.elleno.receiver.ConnectivityStateReceiver;

import retrofit.RetrofitError;

/**
 * Base of the app's fragments: {@link #app}, {@link #isLargeScreen} and {@link #detailListener}
 * are set on attach, so before any onCreate body runs.
 */
public class BaseFragment extends Fragment {

    protected App app;
    protected boolean isLargeScreen;
    protected boolean mNetworkUnavailable;
    protected int emptyHeaderResId;
    protected int emptyLoadingResId;
    protected DetailActivityListener detailListener;

    private ConnectivityStateReceiver mConnectivityStateReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = (App) activity.getApplication();
        isLargeScreen = BaseActivity.isLargeDevice(activity);
        // detailListener stays null when the activity does not implement the interface, so
        // subclasses must check it before use.
        if (activity instanceof DetailActivityListener) {
            detailListener = (DetailActivityListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check makes onDestroy do nothing when no receiver was registered, and clearing
        // the field lets a later registration create a fresh receiver.
        if (mConnectivityStateReceiver != null) {
            getActivity().unregisterReceiver(mConnectivityStateReceiver);
            mConnectivityStateReceiver = null;
        }
    }

    public Point getWindowSize() {
        return BaseActivity.getWindowSize(getActivity());
    }

    /**
     * The receiver lives until onDestroy.
     */
    protected void registerConnectivityStateReceiver(ConnectivityStateReceiver.ConnectivityListener listener) {
        // A second call while a receiver is registered is ignored, so the first listener keeps
        // receiving and the new one is dropped.
        if (mConnectivityStateReceiver == null) {
            mConnectivityStateReceiver = new ConnectivityStateReceiver(listener);
            getActivity().registerReceiver(mConnectivityStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void populateEmptyView(View empty, boolean loading, boolean networkError) {
        BaseActivity.populateEmptyView(empty, emptyHeaderResId, emptyLoadingResId, loading, networkError, null);
    }

    protected void populateEmptyView(View empty, boolean loading, boolean networkError, RetrofitError error) {
        BaseActivity.populateEmptyView(empty, emptyHeaderResId, emptyLoadingResId, loading, networkError, error);
    }
}
