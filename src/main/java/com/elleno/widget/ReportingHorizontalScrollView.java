package com.elleno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports its new and old horizontal offsets, as
 * InterceptableHorizontalScrollView reports its offset and direction. It does not extend that
 * class: both listener setters would then take null (StandingAdapter passes null) ambiguously.
 */
public class ReportingHorizontalScrollView extends HorizontalScrollView {

	private OnScrollListener listener;

	public ReportingHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportingHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener fires only on horizontal change.
		if (l != oldl && listener != null) {
			listener.onScrollChanged(l, oldl);
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	public interface OnScrollListener {
		void onScrollChanged(int l, int oldl);
	}
}
