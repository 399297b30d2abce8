/*
 * A LinearLayout that creates a ViewDragHelper on itself, using a callback that turns down every
 * capture.
 */
package com.elleno.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class VideoDragger extends LinearLayout
{

	private ViewDragHelper viewDragHelper;

	public VideoDragger(Context context) {
		this(context, null);
	}

	public VideoDragger(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	public VideoDragger(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		viewDragHelper = ViewDragHelper.create(this, new DragHelper());
		
	}
	
	private class DragHelper extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View view, int id) {
			// Because false is returned for every child, the helper never starts dragging any
			// view.
			return false;
		}
	}

}
