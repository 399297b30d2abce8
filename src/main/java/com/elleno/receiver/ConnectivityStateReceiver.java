package com.elleno.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elleno.util.ConnectivityUtils;

/**
 * Tells its listener when the device has a network connection again. Registered by the screens
 * for ConnectivityManager.CONNECTIVITY_ACTION while they are shown.
 */
public class ConnectivityStateReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onNetworkConnected();
    }

    private ConnectivityListener mListener;

    public ConnectivityStateReceiver() {
    }

    public ConnectivityStateReceiver(ConnectivityListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null && ConnectivityUtils.isConnected(context)) {
            mListener.onNetworkConnected();
        }
    }
}
