/*
 * Horizontal list that tracks which child covers a probe point on its horizontal middle near the
 * top, brightening that child and dimming the others, and gives each child a closeness-to-center
 * value from 0 to 1 on every draw. When scrolling stops it snaps the centered item to the middle,
 * moving off the first or last item to the second or second-to-last. Children must be M2MItemView,
 * and the center listener must be set before any scroll, because it is called without a null
 * check.
 */
package com.elleno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elleno.view.M2MItemView;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

public class M2MListView extends HListView
{
	private static final String TAG = "CircleListView";
	private OnCenterListener mOnCenterListener;
	private Matrix mSkewMatrix;
	private int mWidth;
	private int mCenterX;
	private int mCenterY;
	private View mCenterView;
	private boolean mIsFling;
	private boolean mIsScrolling;
	private OnEndScrollListener mOnEndScrollListener;
	private int mCenterPos;
	private boolean mIsSnapping = false;

	public M2MListView(Context context) {
		super(context);
		construct(context, null, 0);
	}

	public M2MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context, attrs, 0);
	}

	public M2MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context, attrs, defStyle);
	}

	public interface OnCenterListener
	{
		void onCenter(View view, int pos);

		void onEndScroll(int pos);
	}

	public OnCenterListener getOnCenterListener() {
		return mOnCenterListener;
	}

	public void setOnCenterListener(OnCenterListener mOnCenterListener) {
		this.mOnCenterListener = mOnCenterListener;
	}

	private void construct(Context context, AttributeSet attrs, int defStyle) {

		mSkewMatrix = new Matrix();
		mSkewMatrix.setSkew(60, 70);

		setSmoothScrollbarEnabled(true);

		post(new Runnable() {
			@Override
			public void run()
			{
				// Posted so that it runs after construction; it turns drawing of the list itself
				// back on.
				setWillNotDraw(false);
			}
		});

		setDivider(null);
		setStaticTransformationsEnabled(true);
		setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsHListView absHListView, int state)
			{
				switch (state)
				{
					case SCROLL_STATE_IDLE:
						View v;
						// With 10 items, stopping on position 0 snaps to 1 and stopping on
						// position 9 snaps to 8; the edge child is passed only so its width can be
						// used.
						if (mCenterPos == 0) {
							// Do not leave the first item centered; snap to the second one
							mCenterPos = 1;
							v = getChildAt(0);
							smoothSnapTo(v, mCenterPos);
						} else if (mCenterPos == getAdapter().getCount() - 1) {
							// Do not leave the last item centered; snap to the one before it
							mCenterPos = getAdapter().getCount() - 2;
							v = getChildAt(getChildCount() - 1);
							smoothSnapTo(v, mCenterPos);
						}
						// Clearing this lets onScrollChanged treat a pending fling as finished.
						mIsScrolling = false;
						break;

					case SCROLL_STATE_TOUCH_SCROLL:
						mIsScrolling = true;
						break;

					case SCROLL_STATE_FLING:
						// Marks the fling so that onScrollChanged can call the end-scroll listener
						// once the motion settles.
						mIsFling = true;
						mIsScrolling = true;
						break;

					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsHListView absHListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

				Rect rect = new Rect();

				for (int i = 0; i < getChildCount(); i++)
				{
					View view = getChildAt(i);
					view.getHitRect(rect);
					// A child keeps the center until another child covers the probe point, so
					// onCenter and brightenLight run once per change, not on every scroll step.
					if (rect.contains(mCenterX, mCenterY))
					{
						if (mCenterView != view)
						{
							mCenterView = view;
							int pos = getPositionForView(view);
							mCenterPos = pos;
							mOnCenterListener.onCenter(view, mCenterPos);
							((M2MItemView)view).brightenLight();
						}
					} else
						((M2MItemView)view).dimLight();
				}
			}
		});

		// This handler is stored in the same field that setOnEndScrollListener writes, so a caller
		// that sets its own listener replaces this snapping.
		setOnEndScrollListener(new OnEndScrollListener() {
			@Override
			public void onEndScroll() {
				// Away from the ends, it snaps the child that was last seen at the center.
				View v = mCenterView;
				if (mCenterPos == 0) {
					// Do not leave the first item centered; snap to the second one
					mCenterPos = 1;
					v = getChildAt(0);
				} else if (mCenterPos == getAdapter().getCount() - 1) {
					// Do not leave the last item centered; snap to the one before it
					mCenterPos = getAdapter().getCount() - 2;
					v = getChildAt(getChildCount() - 1);
				}
				smoothSnapTo(v, mCenterPos);

			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mWidth = getWidth();
		mCenterX = mWidth / 2;
		// The probe sits 3 px below the top edge, at the horizontal middle.
		mCenterY = 3;
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int cnt = getChildCount();
		for (int i = 0; i < cnt; i++)
		{
			M2MItemView v = (M2MItemView) getChildAt(i);
			float x = v.getX() + v.getWidth() / 2;
			float mid = mWidth / 2;
			// The value is (mid - |mid - x|) / mid, clamped to 0..1: it is 1 when the child's
			// center is at the middle and 0 at or beyond either edge; width 1000 with the child's
			// center at 750 gives 0.5.
			float percent = Math.max(0, Math.min(1, (-1f * Math.abs(mid - x) + mid) / mid));
			(v).setMidPercent(percent);
		}
	}

	public void smoothSnapTo(View v, int pos) {
		// With exactly two items there is no snap and no listener call.
		if (getAdapter().getCount() == 2)
			return;

		// The offset centers v when it is as wide as the item at pos: a 1000 px list and a 300 px
		// item give a left offset of 350, scrolled over 300 ms.
		smoothScrollToPositionFromLeft(pos, (getWidth() - v.getWidth()) / 2, 300);

		mOnCenterListener.onEndScroll(pos);
		// Makes the next settled scroll skip the end-scroll listener, so a snap does not trigger a
		// further snap.
		mIsSnapping = true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// now test whether a snap correction needs to be done, and run it if
		// necessary.
		if (mIsFling && !mIsScrolling && (Math.abs(l - oldl) < 2 || l >= getMeasuredWidth() || l == 0)) {

			// Reached only after the idle state has cleared mIsScrolling on a fling, and only when
			// the step was under 2 px or l is at 0 or at least the measured width.
			if (!mIsSnapping && mOnEndScrollListener != null)
				mOnEndScrollListener.onEndScroll();

			// Clearing both flags makes this run at most once per fling.
			mIsFling = false;
			mIsSnapping = false;
		}

	}

	public interface OnEndScrollListener
	{
		void onEndScroll();
	}

	public OnEndScrollListener getOnEndScrollListener() {
		return mOnEndScrollListener;
	}

	public void setOnEndScrollListener(OnEndScrollListener mOnEndScrollListener) {
		this.mOnEndScrollListener = mOnEndScrollListener;
	}
}
