// Stand-in for showcaseview's ShowcaseView and its Builder (the variant the code was written for,
// with hideOnTouchInside, setScaleMultiplier, setHideOnTouchDelay, setButtonVisibility and the
// ArrowShowcaseDrawer; served 5.4.3 lacks those). build() lays the view over the activity's window,
// hidden; show() shows it: the drawer's showcase over the target on a dimmed background, with title,
// text and a button. It hides on the button, or on a touch outside/inside the showcase when asked,
// once the hide-on-touch delay has passed, and tells its listener.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.Target;

public class ShowcaseView extends FrameLayout {

    private static final int DEFAULT_BACKGROUND = 0xCC000000;

    private final ShowcaseDrawer mDrawer;
    private final LinearLayout mTextContainer;
    private final TextView mTitle;
    private final TextView mText;
    private final Button mButton;
    private Target mTarget = Target.NONE;
    private OnShowcaseEventListener mListener;
    private float mScaleMultiplier = 1f;
    private boolean mHideOnTouchOutside;
    private boolean mHideOnTouchInside;
    private long mHideOnTouchDelay;
    private long mShownAt;
    private Bitmap mBuffer;
    private Point mPoint;

    ShowcaseView(Activity activity, ShowcaseDrawer drawer, int style) {
        super(style != 0 ? new ContextThemeWrapper(activity, style) : activity);
        mDrawer = drawer;
        mDrawer.setBackgroundColour(DEFAULT_BACKGROUND);
        setWillNotDraw(false);
        setClickable(true);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mTextContainer = new LinearLayout(getContext());
        mTextContainer.setOrientation(LinearLayout.VERTICAL);
        mTextContainer.setPadding(padding, padding, padding, padding);
        mTitle = new TextView(getContext());
        mTitle.setTextSize(22);
        mText = new TextView(getContext());
        mTextContainer.addView(mTitle);
        mTextContainer.addView(mText);
        addView(mTextContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mButton = new Button(getContext());
        mButton.setText(android.R.string.ok);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        lp.setMargins(padding, padding, padding, padding);
        addView(mButton, lp);
    }

    public void setTarget(Target target) {
        mTarget = target != null ? target : Target.NONE;
        invalidate();
        requestLayout();
    }

    public void setContentTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContentText(CharSequence text) {
        mText.setText(text);
    }

    public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
        mListener = listener;
    }

    public void hideButton() {
        mButton.setVisibility(GONE);
    }

    public void setButtonVisibility(int visibility) {
        mButton.setVisibility(visibility);
    }

    public void setShouldCentreText(boolean shouldCentreText) {
        int gravity = shouldCentreText ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
        mTitle.setGravity(gravity);
        mText.setGravity(gravity);
        mTextContainer.setGravity(gravity);
    }

    /**
     * The view shows at once, without the fade-in the library plays when it shows a showcase.
     */
    public void show() {
        mShownAt = SystemClock.uptimeMillis();
        setVisibility(VISIBLE);
        if (mListener != null) mListener.onShowcaseViewShow(this);
    }

    /**
     * Both listener calls happen at once, one after the other, around removing the view. The
     * library instead fades the view out and calls onShowcaseViewDidHide only when that fade ends.
     */
    public void hide() {
        if (mListener != null) mListener.onShowcaseViewHide(this);
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (mListener != null) mListener.onShowcaseViewDidHide(this);
    }

    /** The target's point in this view's coordinates, or null for none. */
    private Point targetPoint() {
        Point p = mTarget.getPoint();
        if (p == null) return null;
        int[] location = new int[2];
        getLocationInWindow(location);
        return new Point(p.x - location[0], p.y - location[1]);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mPoint = targetPoint();
        int height = bottom - top;
        // The text goes below a target in the upper half, otherwise at the top.
        float showcaseBottom = mPoint == null ? 0
                : mPoint.y + mDrawer.getShowcaseHeight() * mScaleMultiplier / 2f;
        mTextContainer.setY(mPoint != null && mPoint.y < height / 2 ? showcaseBottom : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0) {
            if (mBuffer == null || mBuffer.getWidth() != getWidth() || mBuffer.getHeight() != getHeight()) {
                mBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            mDrawer.erase(mBuffer);
            if (mPoint != null) mDrawer.drawShowcase(mBuffer, mPoint.x, mPoint.y, mScaleMultiplier);
            mDrawer.drawToCanvas(canvas, mBuffer);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Every touch is consumed here, including touches inside the showcase. In the library, touches
     * within the drawer's blocked radius reach the views below the showcase, and a touch hides it
     * only when outside that radius.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && SystemClock.uptimeMillis() - mShownAt >= mHideOnTouchDelay) {
            boolean inside = false;
            if (mPoint != null) {
                // The inside test uses half of the larger scaled showcase side, not the drawer's
                // getBlockedRadius as the library does.
                float radius = Math.max(mDrawer.getShowcaseWidth(), mDrawer.getShowcaseHeight()) * mScaleMultiplier / 2f;
                inside = Math.hypot(event.getX() - mPoint.x, event.getY() - mPoint.y) <= radius;
            }
            if (inside ? mHideOnTouchInside : mHideOnTouchOutside) {
                hide();
            }
        }
        // Touches never reach the views below the showcase.
        return true;
    }

    public static class Builder {

        private final Activity mActivity;
        private final ShowcaseDrawer mDrawer;
        private int mStyle;
        private Target mTarget = Target.NONE;
        private CharSequence mTitle;
        private CharSequence mText;
        private OnShowcaseEventListener mListener;
        private float mScaleMultiplier = 1f;
        private boolean mHideOnTouchOutside;
        private boolean mHideOnTouchInside;
        private long mHideOnTouchDelay;
        private int mButtonVisibility = View.VISIBLE;

        public Builder(Activity activity) {
            this(activity, false);
        }

        /** With arrow, the showcase is drawn by ArrowShowcaseDrawer. */
        public Builder(Activity activity, boolean arrow) {
            mActivity = activity;
            mDrawer = arrow ? new ArrowShowcaseDrawer(activity.getResources())
                    : new CircleShowcaseDrawer(activity.getResources());
        }

        public Builder setStyle(int style) {
            mStyle = style;
            return this;
        }

        public Builder setTarget(Target target) {
            mTarget = target;
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder setShowcaseEventListener(OnShowcaseEventListener listener) {
            mListener = listener;
            return this;
        }

        public Builder hideOnTouchOutside() {
            mHideOnTouchOutside = true;
            return this;
        }

        public Builder hideOnTouchInside() {
            mHideOnTouchInside = true;
            return this;
        }

        public Builder setScaleMultiplier(float scaleMultiplier) {
            mScaleMultiplier = scaleMultiplier;
            return this;
        }

        public Builder setHideOnTouchDelay(long delay) {
            mHideOnTouchDelay = delay;
            return this;
        }

        public Builder setButtonVisibility(int visibility) {
            mButtonVisibility = visibility;
            return this;
        }

        /** Lays a new ShowcaseView, still hidden, over the activity's window. */
        public ShowcaseView build() {
            ShowcaseView view = new ShowcaseView(mActivity, mDrawer, mStyle);
            view.setTarget(mTarget);
            view.setContentTitle(mTitle);
            view.setContentText(mText);
            view.setOnShowcaseEventListener(mListener);
            view.mScaleMultiplier = mScaleMultiplier;
            view.mHideOnTouchOutside = mHideOnTouchOutside;
            view.mHideOnTouchInside = mHideOnTouchInside;
            view.mHideOnTouchDelay = mHideOnTouchDelay;
            view.setButtonVisibility(mButtonVisibility);
            view.setVisibility(GONE);
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
    }
}
