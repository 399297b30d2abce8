/*
 * Holds one foreground drawable, keeps its bounds equal to the view's size and draws it after the
 * image in onDraw.
 */
package com.elleno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws a drawable (a color too) over its image.
 */
public class ForegroundImageView extends ImageView {

	private Drawable mForeground;

	public ForegroundImageView(Context context) {
		super(context);
	}

	public ForegroundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForegroundResource(int drawableResId) {
		// The old drawable's callback is cleared so it no longer redraws this view.
		if (mForeground != null) {
			mForeground.setCallback(null);
		}
		mForeground = getContext().getResources().getDrawable(drawableResId);
		mForeground.setCallback(this);
		// Before layout the size is 0 by 0; onSizeChanged sets the real bounds once the view is
		// measured.
		mForeground.setBounds(0, 0, getWidth(), getHeight());
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mForeground != null) {
			mForeground.setBounds(0, 0, w, h);
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Accepting the foreground here lets its own invalidations, such as state or animation
		// changes, redraw this view.
		return super.verifyDrawable(who) || who == mForeground;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mForeground != null) {
			mForeground.draw(canvas);
		}
	}
}
