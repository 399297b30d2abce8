/*
 * A SeekBar that keeps its own reference to the thumb drawable passed to setThumb, so getThumb can
 * return it on platform versions before Jelly Bean and use the platform getter from Jelly Bean
 * onward.
 */
package com.elleno.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekbarCompat extends SeekBar {

	private Drawable thumb;

	public SeekbarCompat(Context context) {
		super(context);
	}

	public SeekbarCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekbarCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Drawable getThumb() {
		// Below Jelly Bean this returns the drawable stored by the override below, or null if
		// setThumb never reached it.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? super.getThumb() : thumb;
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		this.thumb = thumb;
	}

}
