/*
 * Horizontal scroll view whose scrolling can be turned off, and which reports each change in
 * horizontal offset to a single listener along with the direction.
 */
package com.elleno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class InterceptableHorizontalScrollView extends HorizontalScrollView {

	private boolean mScrollEnabled = true;
	private OnScrollListener listener;

	public InterceptableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptableHorizontalScrollView(Context context) {
		super(context);
	}
	
	public InterceptableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Only a change in horizontal offset is reported; rightward is true when the offset grew,
		// for example 120 after 100.
		if (l != oldl && listener != null)
		{
			listener.onScrollChanged(l, l > oldl);
		}
		
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Called on every intercept check so that the parent is again allowed to take over the
		// gesture.
		getParent().requestDisallowInterceptTouchEvent(false);
		return mScrollEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean r;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When disabled, refusing the down event means the rest of that gesture is not
			// delivered to this view; every other action goes to the superclass.
			r = mScrollEnabled ? super.onTouchEvent(ev) : false;
			break;
		default:
			r = super.onTouchEvent(ev);
		}
		return r;
	}

	public void setIsScrollEnabled(boolean isEnabled) {
		// Read on the next down event or intercept check, so a gesture this view is already
		// handling keeps scrolling.
		this.mScrollEnabled = isEnabled;
	}

	public void setOnScrollListener(OnScrollListener listener)
	{
		this.listener = listener;
	}

	public interface OnScrollListener
	{
		void onScrollChanged(int scrollPos, boolean rightward);
	}
}
