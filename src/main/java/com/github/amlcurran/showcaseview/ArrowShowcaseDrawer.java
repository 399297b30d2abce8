/*
 * Draws a scaled arrow drawable centred on a point into an offscreen bitmap, clears that bitmap to
 * a stored background colour, and copies it onto a target canvas. Callers erase the buffer, draw
 * the arrow into it, then blit it with drawToCanvas.
 */
package com.github.amlcurran.showcaseview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * {@link ShowcaseDrawer} implementation that draws an arrow on the showcase
 */
public class ArrowShowcaseDrawer implements ShowcaseDrawer {

    private Paint basicPaint;
    protected int backgroundColour;

    private Drawable arrowDrawable;

    public ArrowShowcaseDrawer(Resources resources) {
        basicPaint = new Paint();
        arrowDrawable = resources.getDrawable(R.drawable.arrow);
    }

    @Override
    public void setShowcaseColour(int color) {
        // A colour of 0 leaves any existing filter unchanged; any other colour tints the arrow by
        // multiplying its pixels.
        if(color != 0)
            arrowDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        final Canvas bufferCanvas = new Canvas(buffer);
        // Half extents centre the arrow on (x, y): a 40x20 arrow at scale 2 at (100, 100) gives
        // bounds 60..140 across and 80..120 down.
        final int halfW = (int) (getShowcaseWidth() * scaleMultiplier / 2f);
        final int halfH = (int) (getShowcaseHeight() * scaleMultiplier / 2f);
        final int left = (int) (x - halfW);
        final int top = (int) (y - halfH);

        arrowDrawable.setBounds(left, top,
                (int) (left + getShowcaseWidth() * scaleMultiplier),
                (int) (top + getShowcaseHeight() * scaleMultiplier));
        arrowDrawable.draw(bufferCanvas);
    }

    @Override
    public int getShowcaseWidth() {
        return arrowDrawable.getIntrinsicWidth();
    }

    @Override
    public int getShowcaseHeight() {
        return arrowDrawable.getIntrinsicHeight();
    }

    @Override
    public float getBlockedRadius() {
        return 0;
    }

    @Override
    public void setBackgroundColour(int backgroundColor) {
        this.backgroundColour = backgroundColor;
    }

    @Override
    public void erase(Bitmap bitmapBuffer) {
        // The background colour stays 0 until setBackgroundColour is called.
        bitmapBuffer.eraseColor(backgroundColour);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
        canvas.drawBitmap(bitmapBuffer, 0, 0, basicPaint);
    }

    /**
     * Any tint from setShowcaseColour stays on the old drawable, and the size getters now report
     * the new drawable's intrinsic size.
     */
    public void setArrowDrawable(Drawable drawable) {
        this.arrowDrawable = drawable;
    }

}
