/*
 * An ImageView whose top and bottom fading-edge strengths come from styled attributes, read once
 * in every constructor and returned by the View fading-edge hooks. Without attribute values, the
 * top stays at 0 and the bottom at 1.
 */
package com.elleno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elleno.R;

public class VideoBackgroundView extends ImageView {
    private Context mContext;
    private AttributeSet mAttrs;
    private int mDefStyle;
    private float mFadingTop = 0f;
    private float mFadingBottom = 1f;

    public VideoBackgroundView(Context context) {
        super(context);
        mContext = context;

        init();
    }

    public VideoBackgroundView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        mAttrs = attr;

        init();
    }

    public VideoBackgroundView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mContext = context;
        mAttrs = attr;
        mDefStyle = defStyle;

        init();
    }

    private void init() {
        TypedArray ta = getContext().obtainStyledAttributes(mAttrs, R.styleable.VideoBackgroundView, 0, 0);
        try {
            // Indices 0 and 1 are the top and bottom fading strengths
            mFadingTop = ta.getFloat(0, mFadingTop);
            mFadingBottom = ta.getFloat(1, mFadingBottom);
        } finally {
            // recycle sits in finally, so the TypedArray is returned even if reading a float
            // throws.
            ta.recycle();
        }
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // View reads this when drawing the vertical fading edges; a strength of 0 draws no top
        // fade.
        return mFadingTop;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return mFadingBottom;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return true;
    }
}
