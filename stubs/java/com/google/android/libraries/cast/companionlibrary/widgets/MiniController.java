// Stand-in for the Cast Companion Library's widgets.MiniController (not served): the app has its
// own mini controller and names only this nested listener type (it ignores the listener).
package com.google.android.libraries.cast.companionlibrary.widgets;

public class MiniController {

    public interface OnMiniControllerChangedListener {
    }
}
