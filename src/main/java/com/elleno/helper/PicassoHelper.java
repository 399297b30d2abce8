/*
 * Lazily builds one shared Picasso instance whose memory cache is 15 percent of the app's heap
 * limit.
 */
package com.elleno.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

public class PicassoHelper {
    private static Picasso sPicasso = null;

    public static Picasso getPicasso(Context ctx) {
        if (sPicasso == null) {
            // Checked again inside the lock so that two threads that both saw null do not build
            // two instances. The first caller's context is the one the builder gets.
            synchronized (Picasso.class) {
                if (sPicasso == null) {
                    Picasso.Builder builder = new Picasso.Builder(ctx);
                    builder.indicatorsEnabled(false);
                    builder.memoryCache(new LruCache(getCacheSize(ctx, 0.15)));
                    sPicasso = builder.build();
                }
            }
        }
        return sPicasso;
    }

    private static int getCacheSize(Context ctx, double percentageOfCache) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // With the large-heap flag set on the application, the larger memory class is used
        // instead.
        boolean largeHeap = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = activityManager.getMemoryClass();
        if (largeHeap) {
            memoryClass = activityManager.getLargeMemoryClass();
        }
        // The memory class is in megabytes: 192 gives 201326592 bytes, and 15 percent of that
        // truncates to 30198988.
        int availableMemMbInBytes = (1024 * 1024 * memoryClass);
        return (int) (availableMemMbInBytes * percentageOfCache);
    }
}
