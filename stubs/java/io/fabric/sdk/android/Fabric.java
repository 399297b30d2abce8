// Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served; no reporting service is rebuilt):
// Fabric.with keeps the given kits.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(Arrays.asList(kits));
        }
        return sInstance;
    }
}
