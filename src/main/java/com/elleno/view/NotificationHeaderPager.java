/*
 * Shows a row of section headers above a ViewPager and scrolls it so the current page's header
 * sits centred and highlighted. setHeaders takes a sparse map from page position to header text
 * and inflates one TextView per entry into a horizontal LinearLayout. The first and last headers
 * are widened so they too can reach the centre, and onSizeChanged repeats that once the width is
 * known. setScrollViewPager makes this view the pager's page change listener. onPageSelected then
 * finds the header of the nearest page at or before the selected one, dims the others and scrolls.
 */
package com.elleno.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elleno.R;

/**
 * HorizontalScrollView used in the Notifications alongside the ViewPager to show headers above each
 * page
 */
public class NotificationHeaderPager extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Keys are page positions and values header text; a page without a key falls under the closest
     * earlier key.
     */
    private SparseArray<String> mHeaders = new SparseArray<>();
    private ViewGroup mContainer;
    /**
     * Stays 1 until init reads the display width.
     */
    private int mScreenWidth = 1;

    /**
     * This constructor skips init; setHeaders then calls it when mContainer is still null.
     */
    public NotificationHeaderPager(Context context) {
        super(context);
    }

    public NotificationHeaderPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NotificationHeaderPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LinearLayout child = new LinearLayout(getContext());
        child.setOrientation(LinearLayout.HORIZONTAL);
        addView(child);
        mContainer = child;

        // Get screen's width
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The screen width, not this view's width, drives the centring in onPageSelected.
        mScreenWidth = size.x;

    }

    public void setScrollViewPager(ViewPager scrollPager) {
        // setOnPageChangeListener replaces any listener the pager already had.
        scrollPager.setOnPageChangeListener(this);
    }

    /**
     * Headers are laid out in ascending key order, because valueAt walks the SparseArray by index.
     */
    public void setHeaders(SparseArray<String> headers) {
        mHeaders = headers;
        if (mContainer == null) {
            init();
        }
        mContainer.removeAllViews();

        for (int i = 0; i < headers.size(); i++) {
            String s = headers.valueAt(i);
            TextView tv = (TextView) View.inflate(getContext(), R.layout.notifications_header_block, null);
            tv.setText(s.toUpperCase());
            // The first header starts fully opaque and the rest at half, the same alpha scheme
            // onPageSelected applies.
            if (i == 0) {
                tv.setAlpha(1.0f);
            } else {
                tv.setAlpha(0.5f);
            }

            mContainer.addView(tv);
        }

        // Before layout the width is 0; onSizeChanged applies the widths once the view is sized.
        if (getWidth() > 0) {
            setChildWidths(getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setChildWidths(w);

    }

    private void setChildWidths(int w) {
        if (mContainer == null || mHeaders == null || mHeaders.size() <= 0) {
            return;
        }

        int childCount = mContainer.getChildCount();

        if (childCount == 0) {
            return;
        }

        // For example, with w 1080 and a first header measured at 200, the box becomes 640 wide.
        // Right-aligned, its text spans 440 to 640, so it is centred at 540 when scrolled fully
        // left.
        int width = w / 2 + mContainer.getChildAt(0).getMeasuredWidth() / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((TextView) mContainer.getChildAt(0)).setGravity(Gravity.RIGHT);
        mContainer.getChildAt(0).setLayoutParams(layoutParams);

        if (childCount == 1) {
            return;
        }

        // The last header keeps its default gravity, so its text sits at the start of a box ending
        // w/2 past the text's centre. Scrolled fully right, that text lands centred.
        width = w / 2 + mContainer.getChildAt(childCount - 1).getMeasuredWidth() / 2;
        layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContainer.getChildAt(childCount - 1).setLayoutParams(layoutParams);
    }

    /**
     * Both touch methods return false, so the strip never scrolls by dragging; only onPageSelected
     * moves it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Override touch events
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mContainer.getChildCount() == 0) {
            return;
        }

        // Walks back to the nearest earlier key: with headers at 0 and 3, page 5 resolves to 3.
        // With no earlier key the loop stops at -1.
        if (mHeaders.get(position) == null) {
            do {
                position--;
            } while (mHeaders.get(position) == null && position >= 0);
        }

        if (position == -1) {
            return;
        }

        // indexOfValue compares references, turning the header text back into its child index in
        // the container.
        int index = mHeaders.indexOfValue(mHeaders.get(position));
        int width = 1;
        int x = 0;

        // x sums the widths of all children before the selected one, giving its left edge inside
        // the container.
        for (int j = 0; j < mContainer.getChildCount(); j++) {
            if (j < index) {
                x += mContainer.getChildAt(j).getWidth();
            }
            if (j == index) {
                mContainer.getChildAt(j).setAlpha(1.0f);
                width = mContainer.getChildAt(j).getWidth();
            } else {
                mContainer.getChildAt(j).setAlpha(0.5f);
            }
        }

        // Scroll title to the center of the screen
        scrollTo(x - ((mScreenWidth - width) / 2), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
