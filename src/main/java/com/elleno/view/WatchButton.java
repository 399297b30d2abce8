/*
 * An ImageButton with no behaviour of its own; the two-argument constructor lets layouts inflate
 * it from XML.
 */
package com.elleno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The button that opens the watch center.
 */
public class WatchButton extends ImageButton {

    public WatchButton(Context context) {
        super(context);
    }

    public WatchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
