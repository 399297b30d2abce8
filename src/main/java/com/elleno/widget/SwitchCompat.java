/*
 * Subclasses the support library's SwitchCompat without adding behaviour, and each of its three
 * constructors simply passes its arguments to the matching super constructor.
 */
package com.elleno.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's switch, on the support library's SwitchCompat.
 */
public class SwitchCompat extends android.support.v7.widget.SwitchCompat {

	public SwitchCompat(Context context) {
		super(context);
	}

	public SwitchCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
