package nl.fenralix.util;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Switches fitsSystemWindows on and off for a view. The padding a view had before the system
 * insets were first applied is remembered, so resetting puts it back.
 */
public class FitsSystemWindowUtils {

    private static FitsSystemWindowUtils sInstance;

    private final WeakHashMap<View, Rect> mOriginalPadding = new WeakHashMap<>();

    public static FitsSystemWindowUtils getInstance() {
        if (sInstance == null) {
            sInstance = new FitsSystemWindowUtils();
        }
        return sInstance;
    }

    /**
     * Lets the view fit the system windows again and asks for the insets to be applied anew.
     */
    public void restoreInsetsForView(View view) {
        rememberPadding(view);
        view.setFitsSystemWindows(true);
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Stops the view fitting the system windows and gives it back its own padding.
     */
    public void resetInsetsForView(View view) {
        Rect padding = rememberPadding(view);
        view.setFitsSystemWindows(false);
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    private Rect rememberPadding(View view) {
        Rect padding = mOriginalPadding.get(view);
        if (padding == null) {
            padding = new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            mOriginalPadding.put(view, padding);
        }
        return padding;
    }
}
