/*
 * Sizes a TextureView to the video's width/height ratio. setVideoWidthHeightRatio stores the ratio
 * and asks for a new layout, and onMeasure then takes the size the parent allows and shrinks
 * either the height or the width to match.
 */
package com.elleno.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that keeps the video's width/height ratio, shrinking one side of the space it gets.
 */
public class VideoTextureView extends TextureView {

    /**
     * Differences in ratio below this fraction are left as they are.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

    private float videoWidthHeightRatio;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoWidthHeightRatio(float widthHeightRatio) {
        if (videoWidthHeightRatio != widthHeightRatio) {
            videoWidthHeightRatio = widthHeightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A ratio of 0 means none is set yet, and a zero side would divide by zero, so in either
        // case the parent's measure stands.
        if (videoWidthHeightRatio != 0 && width != 0 && height != 0) {
            // For ratio 1.6 in 1000x1000, 1.6 / 1 - 1 = 0.6 > 0.01, so the height becomes 1000 /
            // 1.6 = 625.
            float deformation = videoWidthHeightRatio / ((float) width / height) - 1;
            if (deformation > MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
                height = (int) (width / videoWidthHeightRatio);
            } else if (deformation < -MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
                width = (int) (height * videoWidthHeightRatio);
            }
            setMeasuredDimension(width, height);
        }
    }
}
