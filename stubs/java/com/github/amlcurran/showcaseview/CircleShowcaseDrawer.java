// Part of the showcaseview stand-in (not served): the plain drawer ShowcaseView.Builder uses when no
// arrow is asked for, a clear circle over the target with a ring in the showcase colour.
package com.github.amlcurran.showcaseview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The library's ShowcaseView uses getBlockedRadius to let touches near the target pass through,
 * but this stub's ShowcaseView never calls it and takes half the scaled showcase width or height
 * for its inside test.
 */
class CircleShowcaseDrawer implements ShowcaseDrawer {

    private final float mRadius;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBasicPaint = new Paint();
    private int mBackgroundColour;

    CircleShowcaseDrawer(Resources resources) {
        mRadius = 48 * resources.getDisplayMetrics().density;
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * resources.getDisplayMetrics().density);
        mRingPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void setShowcaseColour(int color) {
        if (color != 0) mRingPaint.setColor(color);
    }

    @Override
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        Canvas canvas = new Canvas(buffer);
        canvas.drawCircle(x, y, mRadius * scaleMultiplier, mClearPaint);
        canvas.drawCircle(x, y, mRadius * scaleMultiplier, mRingPaint);
    }

    @Override
    public int getShowcaseWidth() {
        return (int) (mRadius * 2);
    }

    @Override
    public int getShowcaseHeight() {
        return (int) (mRadius * 2);
    }

    @Override
    public float getBlockedRadius() {
        return mRadius;
    }

    @Override
    public void setBackgroundColour(int backgroundColor) {
        mBackgroundColour = backgroundColor;
    }

    @Override
    public void erase(Bitmap bitmapBuffer) {
        bitmapBuffer.eraseColor(mBackgroundColour);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
        canvas.drawBitmap(bitmapBuffer, 0, 0, mBasicPaint);
    }
}
