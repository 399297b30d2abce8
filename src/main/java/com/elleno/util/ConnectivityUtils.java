package com.elleno.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Reads the state of the active network.
 */
public class ConnectivityUtils {

    private static NetworkInfo getActiveNetworkInfo(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context c) {
        NetworkInfo info = getActiveNetworkInfo(c);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context c) {
        NetworkInfo info = getActiveNetworkInfo(c);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The operator of the mobile network, or the type name of the active network when there is
     * none; "" without a network.
     */
    public static String getNetworkName(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        if (name == null || name.isEmpty()) {
            NetworkInfo info = getActiveNetworkInfo(c);
            name = info == null ? "" : info.getTypeName();
        }
        return name;
    }
}
