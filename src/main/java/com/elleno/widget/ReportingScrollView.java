/*
 * A ScrollView that passes each scroll change to a listener and detects when scrolling has stopped
 * by polling the scroll offset after the finger lifts. A single runnable compares the current
 * offset with the one it saw on its previous run, rescheduling itself until two readings match
 * with no fling pending, and then calls onScrollEnd. Scrolling can be turned off through
 * setEnabled, which makes touch and interception return false.
 */
package com.elleno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ReportingScrollView extends ScrollView {

	public interface ScrollListener {
		void onScrollChanged(View v, int l, int t, int oldl, int oldt);
		void onScrollEnd();
	}

	/**
	 * mIsFling is set by fling and cleared after the runnable has waited once with the longer
	 * delay.
	 */
	private boolean mIsFling, mScrollEnabled;
	private int mInitialScrollPos;

	private ScrollListener listener;
	
	private Runnable mScrollEndRunnable = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				int pos = getScrollY();
				// Example: offset 0 before a fling to 300. The first check sees a change and waits
				// 600 ms, clearing the fling flag; if the next reading is still 300 the end is
				// reported.
				if (mInitialScrollPos - pos == 0 && !mIsFling) {
					listener.onScrollEnd();
				} else {
					mInitialScrollPos = getScrollY();
					// Check the scroll position again in 600ms if it was a fling, otherwise wait 200ms
					postDelayed(this, mIsFling ? 600 : 200);
					
					//Enable firing onScrollEnd() after the next 'ordinary' scroll
					mIsFling = false;
				}
			}
		}
	};

	public ReportingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScrollEnabled = true;
	}

	public ReportingScrollView(Context context) {
		this(context, null);
	}

	public ReportingScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setScrollListener(ScrollListener listener) {
		this.listener = listener;
		// The listener returns false, so the scroll view still handles every touch; lifting the
		// finger only restarts the end check.
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					removeCallbacks(mScrollEndRunnable);
					postDelayed(mScrollEndRunnable, 200);
				}
				return false;
			}
		});
	}

	public void runScrollEndCheck() {
		removeCallbacks(mScrollEndRunnable);
		postDelayed(mScrollEndRunnable, 200);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.listener != null) {
			this.listener.onScrollChanged(ReportingScrollView.this, l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while disabled means touches fall through to children and the view does
		// not scroll.
		return mScrollEnabled ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			// Scrolling comes back 500 ms later, and only if the view is still enabled then, so a
			// quick disable in between keeps it off.
			postDelayed(new Runnable() {
				public void run() {
					mScrollEnabled = isEnabled();
				}
			}, 500);
		} else {
			mScrollEnabled = enabled;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollEnabled ? super.onTouchEvent(ev) : false;
	}
	
	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		mIsFling = true;
	}

}
