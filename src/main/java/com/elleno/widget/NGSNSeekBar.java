/*
 * Draws a horizontal progress track with a secondary fill and a bitmap thumb, and turns touches
 * into a progress value. onSizeChanged lays out the track as the middle quarter of the view's
 * height, inset by half the height at each side, and creates the rectangles that onDraw later
 * stretches. calculateWidths turns progress and secondary progress into pixel widths of that
 * track, and every setter recomputes them and redraws. Touches map the x position back to a
 * progress from 0 to max and report start, change and stop to the listener.
 */
package com.elleno.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.elleno.R;

public class NGSNSeekBar extends View {
    private static final String TAG = "NGSNSeekBar";
    /**
     * Not clamped to 0..mMax by the setters; only touch input is kept inside that range.
     */
    private int mProgress = 0;
    private int mSecondaryProgress = 0;
    private int mMax = 100;
    private float mProgressWidth = 0;
    private float mSecondaryProgressWidth = 0;

    private OnSeekBarChangeListener mSeekListener;

    private float mOffsetHorizontal;
    private float mOffsetVertical;
    /**
     * Border stroke width in pixels; it also sets how far the secondary fill is inset from the
     * track edges.
     */
    private float mStrokeWidth = 2;
    private float insideLeft;
    private float insideRight;
    private float insideTop;
    private float insideBottom;

    private Paint mProgressPaint = new Paint();
    private Paint mSecondaryProgressPaint = new Paint();
    private Paint mThumbPaint = new Paint();
    private Paint mBorderPaint = new Paint();

    private RectF mBaseRect;
    private Paint mBasePaint;
    private RectF mProgressRect;
    private RectF mSecondaryProgressRect;
    private RectF mThumbRect;
    private Bitmap mThumbBmp;
    private Rect mThumbSrcRect;
    private RectF mThumbRectOld;
    private RectF mBorderRect;

    public NGSNSeekBar(Context context) {
        super(context);
        init();
    }

    public NGSNSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGSNSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mThumbBmp = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.highlight);
        // The thumb bitmap is decoded once here and drawn scaled into mThumbRect on each draw.
        mThumbSrcRect = new Rect(getHeight() / 2, 0, mThumbBmp.getWidth(), mThumbBmp.getHeight());

        mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBasePaint.setStyle(Paint.Style.FILL);
        mBasePaint.setColor(Color.argb(64, 0, 0, 0));


        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(Color.parseColor("#FF5FC3EA"));
        mProgressPaint.setStyle(Paint.Style.FILL);

        mSecondaryProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSecondaryProgressPaint.setColor(Color.argb(64, 255, 255, 255));
        mSecondaryProgressPaint.setStyle(Paint.Style.FILL);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(Color.argb(64, 255, 255, 255));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mStrokeWidth);

        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setFilterBitmap(true);
        mThumbPaint.setDither(true);

        // Before the first layout insideLeft and insideRight are both 0, so both widths stay 0
        // until onSizeChanged recomputes them.
        calculateWidths();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Example: width 400 and height 40 give offsets 5 and 20, so the track spans x 20..380 and
        // y 15..25, leaving half the height free at each end for the thumb.
        mOffsetVertical = height * 1f / 8;
        mOffsetHorizontal = height / 2f;
        insideLeft = 0f + mOffsetHorizontal;
        insideRight = width - mOffsetHorizontal;
        insideTop = 3 * mOffsetVertical;
        insideBottom = 5 * mOffsetVertical;

        mBaseRect = new RectF(insideLeft, insideTop, insideRight, insideBottom);
        mBorderRect = new RectF(insideLeft, insideTop, insideRight, insideBottom);

        mProgressRect = new RectF(insideLeft, insideTop, insideRight, insideBottom);
        // With a stroke width of 2 the secondary fill is inset 1 pixel at the left, top and
        // bottom, so it sits inside the border.
        mSecondaryProgressRect = new RectF(insideLeft + mStrokeWidth - 1,
                                           insideTop + mStrokeWidth - 1,
                                           insideRight,
                                           insideBottom - mStrokeWidth + 1);

        // The thumb is a square whose side is the view's height; onDraw only moves it
        // horizontally.
        mThumbRect = new RectF(insideLeft, 0, height + insideLeft, height);
        calculateWidths();
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mSeekListener = listener;
    }

    /**
     * The listener is called before mProgress changes, so getProgress() inside onProgressChanged
     * still returns the old value.
     */
    private void setProgress(int progress, boolean fromUser) {
        if (mSeekListener != null) {
            mSeekListener.onProgressChanged(this, progress, fromUser);
        }
        this.mProgress = progress;
        calculateWidths();
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public void setSecondaryProgress(int progress) {
        mSecondaryProgress = progress;
        calculateWidths();
        invalidate();
    }

    public void setMax(int max) {
        this.mMax = max;
        calculateWidths();
        invalidate();
    }

    /**
     * Example: progress 25 of max 100 on a 360-pixel track gives 0.25 * 360 = 90 pixels.
     */
    private void calculateWidths() {
        mProgressWidth = (1f * mProgress / mMax) * 1f * (
                insideRight - insideLeft
        );
        mSecondaryProgressWidth = (1f * mSecondaryProgress / mMax) * 1f * (
                insideRight - insideLeft
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These rectangles exist only after onSizeChanged, which the framework runs on layout
        // before the first draw; here only their right edges move.
        mProgressRect.set(mProgressRect.left, mProgressRect.top, mProgressWidth + insideLeft, mProgressRect.bottom);
        mSecondaryProgressRect.set(mSecondaryProgressRect.left, mSecondaryProgressRect.top, mSecondaryProgressWidth + insideLeft, mSecondaryProgressRect.bottom);
        // getHeight() / 2 is integer division. Example: progress width 90 and height 40 give 70,
        // so the thumb spans 90..130 and is centred at 110, the end of the progress fill (20 +
        // 90).
        float thumpCenterX = mProgressWidth - getHeight() / 2;
        // For a width at or below minus half the height, the thumb is held at that offset instead
        // of moving further left.
        if (mProgressWidth <= (-1f * (getHeight() / 2))) {
            thumpCenterX = -1f * (getHeight() / 2);
        }
        mThumbRect.set(thumpCenterX + insideLeft, mThumbRect.top, thumpCenterX + getHeight() + insideLeft, mThumbRect.bottom);
        // Later draws cover earlier ones: the progress fill lies over the secondary fill, the
        // border over both fills, and the thumb on top of everything.
        canvas.drawRect(mBaseRect, mBasePaint);
        canvas.drawRect(mSecondaryProgressRect, mSecondaryProgressPaint);
        canvas.drawRect(mProgressRect, mProgressPaint);
        canvas.drawRect(mBorderRect, mBorderPaint);
        canvas.drawBitmap(mThumbBmp, mThumbSrcRect, mThumbRect, mThumbPaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float w = insideRight - insideLeft;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mSeekListener != null) {
                    mSeekListener.onStartTrackingTouch(this);
                }
                // falls through to update the progress at the touch position
            case MotionEvent.ACTION_MOVE:
                // Example with the track at 20..380: a touch at x 200 gives (200 - 20) / 360 =
                // 0.5, which rounds to 50 for max 100; a touch past either end is clamped first
                // and gives 0 or max.
                if (x < (0 + insideLeft)) {
                    x = insideLeft;
                }
                if (x > (insideLeft + w)) {
                    x = insideLeft + w;
                }

                float progress = (x - insideLeft) / w;
                int newProgress = Math.round(mMax * progress);

                setProgress(newProgress, true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSeekListener != null) {
                    mSeekListener.onStopTrackingTouch(this);
                }

                invalidate();
        }
        // Returning true for every action, the down event included, keeps the later move and up
        // events coming to this view.
        return true;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getMax() {
        return mMax;
    }

    public int getSecondaryProgress() {
        return mSecondaryProgress;
    }

    /**
     * Start and stop bracket a touch gesture; onProgressChanged also fires for a programmatic
     * setProgress, with fromUser false.
     */
    public interface OnSeekBarChangeListener {
        public void onStartTrackingTouch(NGSNSeekBar seekBar);

        public void onStopTrackingTouch(NGSNSeekBar seekBar);

        public void onProgressChanged(NGSNSeekBar seekBar, int progress, boolean fromUser);
    }
}
