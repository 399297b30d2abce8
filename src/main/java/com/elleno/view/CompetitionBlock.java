/*
 * Turns raw touches on a list row into clicks and long clicks through a gesture detector that
 * receives every touch event the view gets. A single tap is passed to a parent ListView as an item
 * click, while a long press or a quick leftward drag triggers the view's long click. Whatever the
 * detector returns becomes the result of onTouchEvent.
 */
package com.elleno.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elleno.util.Debug;

public class CompetitionBlock extends RelativeLayout {

    private GestureDetectorCompat gestureDetector;
    private GestureDetector.SimpleOnGestureListener listener;

    public CompetitionBlock(Context context) {
        super(context);
        init(context);
    }

    public CompetitionBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompetitionBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CompetitionBlock(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        listener = new GestureDetector.SimpleOnGestureListener() {
            // Reset at each onDown, so it limits the drag-triggered long click to one per gesture.
            private boolean scrollLongClickFired;

            @Override
            public boolean onDown(MotionEvent e) {
                scrollLongClickFired = false;
                // Returning true on down claims the gesture, so the detector goes on to receive
                // the moves and the final up.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Debug.print("onScroll: " + String.valueOf(distanceX) + ", " + String.valueOf(distanceY));
                // distanceX is the previous x minus the current one, so this fires once per gesture
                // on a leftward move of more than 14 px between two scroll events.
                if (distanceX > 14.0f && !scrollLongClickFired) {
                    scrollLongClickFired = true;
                    performLongClick();
                }
                // The scroll counts as handled only for the events that pass the 14 px leftward
                // threshold.
                return distanceX > 14.0f;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Debug.print("onSingleTapUp");
                // A tap does nothing beyond being consumed unless the direct parent is a ListView.
                if (getParent() instanceof ListView) {
                    ListView lv = (ListView) getParent();
                    // The row's position is looked up from the list, and the item id passed is 0.
                    lv.performItemClick(CompetitionBlock.this, lv.getPositionForView(CompetitionBlock.this), 0);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Debug.print("onLongPress");
                // Raised when the finger stays down with little movement, which needs long press
                // enabled as set below.
                performLongClick();
            }
        };
        gestureDetector = new GestureDetectorCompat(context, listener);
        gestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

}
