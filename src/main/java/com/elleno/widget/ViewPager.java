package com.elleno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Support ViewPager that can scroll to an item in a given time, and carries the arrange-mode flag
 * of its subclasses.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	protected boolean mIsArrangeMode;
	private FixedDurationScroller mScroller;

	public ViewPager(Context context) {
		super(context);
		init();
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The support pager keeps its scroller private; it is swapped for one whose duration can be
	 * fixed.
	 */
	private void init() {
		try {
			Field scrollerField = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = android.support.v4.view.ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			mScroller = new FixedDurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, mScroller);
		} catch (Exception e) {
			mScroller = null;
		}
	}

	/**
	 * Smoothly scrolls to item in durationMs milliseconds.
	 */
	public void setSmoothCurrentItemWithDuration(int item, int durationMs) {
		if (mScroller != null) {
			mScroller.mFixedDuration = durationMs;
		}
		setCurrentItem(item, true);
		if (mScroller != null) {
			mScroller.mFixedDuration = -1;
		}
	}

	private static class FixedDurationScroller extends Scroller {

		private int mFixedDuration = -1;

		FixedDurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mFixedDuration >= 0 ? mFixedDuration : duration);
		}
	}
}
