package com.elleno.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Makes a small blurred copy of what a view shows, for use as a background.
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.2f;
    private static final int BLUR_RADIUS = 4;

    public static Bitmap blur(View v) {
        Bitmap shot = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        int width = Math.max(1, Math.round(shot.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(shot.getHeight() * BITMAP_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(shot, width, height, true);
        if (small != shot) {
            shot.recycle();
        }
        Bitmap out = small.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        // A box blur, once along the rows and once along the columns.
        boxBlur(pixels, tmp, width, height, 1, width);
        boxBlur(tmp, pixels, height, width, width, 1);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Averages each pixel with BLUR_RADIUS neighbours on each side along one direction: lines
     * lines of length len, pixels step apart, lines lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(len - 1, i + BLUR_RADIUS); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
