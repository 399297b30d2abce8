// Stand-in for the HListView library's it.sephiroth.android.library.widget.AbsHListView (not
// served): a small horizontal list. It holds one child per adapter item (the adapter's views, in
// order, so child i is position i), lays them out left to right with the divider's width between
// them, and scrolls by moving the children: dragging, flinging, setSelection and the smooth scrolls.
// It reports scroll states and scrolls to its OnScrollListener, scroll offsets to onScrollChanged,
// and taps on an item to the OnItemClickListener while enabled.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private static final int SMOOTH_SCROLL_DURATION = 400;

    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };
    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private Drawable mDivider;
    private int mDividerWidth;
    private boolean mSmoothScrollbarEnabled = true;

    /** Scroll position: how far the content is moved to the left. */
    private int mOffset;
    private int mContentWidth;
    private int mPendingSelection = INVALID_POSITION;
    private int mPendingSmoothPosition = INVALID_POSITION;
    private int mPendingSmoothOffset;
    private int mPendingSmoothDuration;
    private boolean mPendingSmoothFromLeft;
    private boolean mInLayout;

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollContentTo(mScroller.getCurrX());
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    };

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setClickable(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        mOffset = 0;
        populate();
    }

    /** One child per item, made by the adapter. */
    private void populate() {
        // Unlike the library's list, which makes views only for the items on screen and reuses
        // them through its recycler, this builds a child for every adapter item at once and never
        // passes a view to reuse, so child i is always position i.
        removeAllViewsInLayout();
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
        mDividerWidth = divider != null ? Math.max(0, divider.getIntrinsicWidth()) : 0;
        requestLayout();
    }

    /**
     * The flag is only stored and nothing here reads it, whereas the library's list uses it to
     * choose how its scrollbar thumb is sized.
     */
    public void setSmoothScrollbarEnabled(boolean enabled) {
        mSmoothScrollbarEnabled = enabled;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** The position of the item that is or holds the view, or INVALID_POSITION. */
    public int getPositionForView(View view) {
        View child = view;
        while (child != null && child.getParent() != this) {
            child = child.getParent() instanceof View ? (View) child.getParent() : null;
        }
        return child != null ? indexOfChild(child) : INVALID_POSITION;
    }

    /** Scrolls the item to the left edge. */
    @Override
    public void setSelection(int position) {
        if (!mInLayout && (isLayoutRequested() || getWidth() == 0)) {
            mPendingSelection = position;
            return;
        }
        scrollContentTo(itemLeft(position));
    }

    /** Scrolls smoothly until the item is fully in view. */
    public void smoothScrollToPosition(int position) {
        startSmoothScroll(position, 0, SMOOTH_SCROLL_DURATION, false);
    }

    /** Scrolls smoothly until the item's left edge is offset pixels from the list's left. */
    public void smoothScrollToPositionFromLeft(int position, int offset, int duration) {
        startSmoothScroll(position, offset, duration, true);
    }

    private void startSmoothScroll(int position, int offset, int duration, boolean fromLeft) {
        if (!mInLayout && (isLayoutRequested() || getWidth() == 0)) {
            mPendingSmoothPosition = position;
            mPendingSmoothOffset = offset;
            mPendingSmoothDuration = duration;
            mPendingSmoothFromLeft = fromLeft;
            return;
        }
        int count = getChildCount();
        if (count == 0) return;
        position = Math.max(0, Math.min(position, count - 1));
        int target;
        if (fromLeft) {
            target = itemLeft(position) - offset;
        } else {
            int left = itemLeft(position);
            int right = left + getChildAt(position).getWidth();
            int visible = getWidth() - getPaddingLeft() - getPaddingRight();
            if (left < mOffset) target = left;
            else if (right > mOffset + visible) target = right - visible;
            else return;
        }
        target = clampOffset(target);
        if (target == mOffset) return;
        removeCallbacks(mScrollRunnable);
        mScroller.startScroll(mOffset, 0, target - mOffset, 0, duration);
        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
        postOnAnimation(mScrollRunnable);
    }

    /** The item's left edge in content coordinates. */
    private int itemLeft(int position) {
        int left = 0;
        int end = Math.min(position, getChildCount());
        for (int i = 0; i < end; i++) left += getChildAt(i).getWidth() + mDividerWidth;
        return left;
    }

    private int clampOffset(int offset) {
        int max = Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        return Math.max(0, Math.min(offset, max));
    }

    private boolean scrollContentTo(int offset) {
        int old = mOffset;
        offset = clampOffset(offset);
        if (offset == old) return false;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetLeftAndRight(old - offset);
        mOffset = offset;
        onScrollChanged(offset, 0, old, 0);
        invokeOnScroll();
        invalidate();
        return true;
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        if (mOnScrollListener != null) mOnScrollListener.onScrollStateChanged(this, state);
    }

    private void invokeOnScroll() {
        if (mOnScrollListener == null) return;
        int first = -1;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getRight() > 0 && child.getLeft() < getWidth()) {
                if (first < 0) first = i;
                visible++;
            }
        }
        mOnScrollListener.onScroll(this, Math.max(first, 0), visible, getChildCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height));
            width += child.getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
        }
        mContentWidth = width;
        mOffset = clampOffset(mOffset);
        int x = getPaddingLeft() - mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mDividerWidth;
        }
        invokeOnScroll();
        mInLayout = true;
        if (mPendingSelection != INVALID_POSITION) {
            int position = mPendingSelection;
            mPendingSelection = INVALID_POSITION;
            setSelection(position);
        }
        if (mPendingSmoothPosition != INVALID_POSITION) {
            int position = mPendingSmoothPosition;
            mPendingSmoothPosition = INVALID_POSITION;
            startSmoothScroll(position, mPendingSmoothOffset, mPendingSmoothDuration, mPendingSmoothFromLeft);
        }
        mInLayout = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null || mDividerWidth == 0) return;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            mDivider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth, getHeight() - getPaddingBottom());
            mDivider.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    removeCallbacks(mScrollRunnable);
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mLastX = ev.getX();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void startDrag() {
        mDragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) startDrag();
                if (mDragging) {
                    scrollContentTo(mOffset + (int) (mLastX - x));
                    mLastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // The fling stops hard at both ends of the content, where the library's
                        // list can overscroll and draw edge glows.
                        mScroller.fling(mOffset, 0, -velocity, 0, 0, clampOffset(Integer.MAX_VALUE), 0, 0);
                        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
                        postOnAnimation(mScrollRunnable);
                    } else {
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else if (isEnabled()) {
                    // Unlike the library's list, a tap clicks the item only on finger up, with no
                    // pressed state, tap delay or long click.
                    clickChildAt((int) x, (int) ev.getY());
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                endTouch();
                return true;
        }
        return true;
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void clickChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any non-null params pass here, where the library's list accepts only its own
        // LayoutParams type.
        return p != null;
    }
}
