/*
 * Button that paints a stretched highlight bitmap over its whole area and a second scaled bitmap,
 * the sphere, placed according to a gravity attribute, both on top of what the superclass draws.
 * Setup turns the gravity into position factors and loads both resource bitmaps. onSizeChanged
 * rescales the sphere to the height and clears its cached position, and the next onDraw recomputes
 * it. Text is squeezed horizontally, down to 70%, to fit the width minus a fixed 68 dp reserve.
 */
package com.elleno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.elleno.R;

public class HighlightButton extends TypefacedButton
{
    /**
     * Given in dp; it is multiplied by the display density to get the pixels held back from the
     * text width.
     */
    private static final int DRAWABLE_PADDING = 68;
    private double mDensity;

    private Bitmap mHighlightBitmap;
    private Bitmap mSphereBitmap;
    private Bitmap mFullSphereBitmap;
    private Paint mDrawablePaint;

    /**
     * The sphere's x is width * mPosLeftModifier - sphereWidth * mWidthModifier, and y is built
     * the same way from height, mPosTopModifier and mHeightModifier.
     */
    private float mPosLeftModifier, mPosTopModifier, mWidthModifier, mHeightModifier;

    public HighlightButton(Context context) {
        super(context);
        init(null, 0);
    }

    public HighlightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HighlightButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle)
    {
        mDensity = getResources().getDisplayMetrics().density;
        int gravity = Gravity.CENTER;

        // Load attributes
        if(attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.HighlightButton, defStyle, 0);

            gravity = a.getInt(0, Gravity.CENTER);

            a.recycle();
        }

        // The default CENTER passes neither the LEFT nor the RIGHT mask test, so it takes the
        // centering branch: with a 400 px button and a 120 px sphere, x = 200 - 60 = 140.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            mPosLeftModifier = -0.15f;
            mWidthModifier = 0f;
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            mPosLeftModifier = 1.15f;
            mWidthModifier = 1f;
        } else {
            mPosLeftModifier = 0.5f;
            mWidthModifier = 0.5f;
        }

        // Vertically, TOP puts the sphere's top at -0.2 of the height, BOTTOM puts its bottom edge
        // at 1.45 of the height, and anything else puts its top at 0.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            mPosTopModifier = -0.2f;
            mHeightModifier = 0f;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            mPosTopModifier = 1.45f;
            mHeightModifier = 1f;
        } else {
            mPosTopModifier = 0f;
            mHeightModifier = 0f;
        }

        // Set up the paint used for drawing the bitmaps
        mDrawablePaint = new Paint();
        mDrawablePaint.setAntiAlias(true);
        mDrawablePaint.setDither(true);

        mHighlightBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.block_half_grade);
        // Only the unscaled source is kept here; the copy that gets drawn is made in onSizeChanged
        // once the real height is known.
        mFullSphereBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.block_half_skewed_grade);
    }

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);

        int bitmapWidth = mFullSphereBitmap.getWidth();
        int bitmapHeight = mFullSphereBitmap.getHeight();

        // Scale the sphere bitmap to 1.5 times the view height
        float scaleFactor = h / (float) bitmapHeight * 1.5f;
        // A 100 px tall view with a 200x300 bitmap gives a factor of 0.5 and so a 100x150 sphere.
        int scaledWidth = (int) (bitmapWidth * scaleFactor);
        int scaledHeight = (int) (bitmapHeight * scaleFactor);
        mSphereBitmap = Bitmap.createScaledBitmap(mFullSphereBitmap, scaledWidth, scaledHeight, false);

        // Resetting to the sentinel makes the next onDraw recompute the position for the new size.
        mSpherePosX = Integer.MIN_VALUE;
        mSpherePosY = Integer.MIN_VALUE;

        setTextScaleX(1f);
        // Passes the full width, because scaleText subtracts the drawable reserve itself.
        scaleText(String.valueOf(getText()), w);
    }

    /**
     * Integer.MIN_VALUE marks a position that has not been computed, so the first draw computes
     * it.
     */
    private float mSpherePosX = Integer.MIN_VALUE;
    private float mSpherePosY = Integer.MIN_VALUE;
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Matrix bg_scale_matrix = new Matrix();
        // Stretches the highlight to the view's size on each axis, with the bitmap's size taken at
        // the canvas density.
        bg_scale_matrix.postScale(
                (float)getWidth() / (float)mHighlightBitmap.getScaledWidth(canvas),
                (float)getHeight() / (float)mHighlightBitmap.getScaledHeight(canvas));

        canvas.drawBitmap(mHighlightBitmap, bg_scale_matrix, mDrawablePaint);

        // Draw sphere
        if (mSpherePosX == Integer.MIN_VALUE) {
            mSpherePosX = getWidth() * mPosLeftModifier - mSphereBitmap.getWidth() * mWidthModifier;
            mSpherePosY = getHeight() * mPosTopModifier - mSphereBitmap.getHeight() * mHeightModifier;
        }

        canvas.drawBitmap(mSphereBitmap, mSpherePosX, mSpherePosY, mDrawablePaint);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        setTextScaleX(1f);
        // Before layout getWidth is 0, so nothing scales here and onSizeChanged rescales later.
        scaleText(text, getWidth());
        super.setText(text, type);
    }

    public void scaleText(CharSequence text, int emptyWidth) {
        float textWidth = getPaint().measureText(String.valueOf(text));
        // At density 2 and width 400, 400 - 136 = 264 px are left; 300 px of text gives 0.88,
        // while 500 px would give 0.528, clamped to 0.7.
        int realEmptyWidth = (int) (emptyWidth - DRAWABLE_PADDING * mDensity);
        if (realEmptyWidth > 0 && realEmptyWidth < textWidth) {
            float ratio = (float) realEmptyWidth / (1.0f * textWidth);
            if (ratio > 0.7f) {
                setTextScaleX(ratio);
            } else {
                setTextScaleX(0.7f);
            }
        }
    }

}
