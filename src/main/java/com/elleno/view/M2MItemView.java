/*
 * Shows one match event as an inflated picture with a lamp, event icon, shadow and glow, and
 * scales and fades it by a 0-to-1 percent. A caller first sets the percent through setMidPercent,
 * which also fixes the icon alpha that dimLight later uses; brightenLight and dimLight then switch
 * the lamp, picture and glow between full and reduced strength. The event type is only stored and
 * returned here.
 */
package com.elleno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elleno.R;

import nl.fenralix.util.BaseUtils;

public class M2MItemView extends FrameLayout {

    /**
     * Event type codes held in mType; the view itself draws nothing differently for them.
     */
    public static final int TYPE_UNDEFINED = -1;
    public static final int TYPE_GOAL = 2;
    public static final int TYPE_SUB_IN = 3;
    public static final int TYPE_SUB_OUT = 4;
    public static final int TYPE_YELLOW_CARD = 5;
    public static final int TYPE_RED_CARD = 6;
    public static final int TYPE_2ND_YELLOW_CARD = 7;
    public static final int TYPE_SHOOTOUT_SCORED = 8;
    public static final int TYPE_SHOOTOUT_MISSED = 9;
    public static final int TYPE_MATCH_START = 10;

    private static final String TAG = "CircleDrawItem";
    public static final int MIN_WIDTH = 110;
    /**
     * Icon alpha applied by dimLight, set to 0.7 times the last percent; it is 0 until
     * setMidPercent has run.
     */
    public float mIconAlpha;
    private int mType;
    private View mRoot;
    private View mRootToScale;
    private ImageView ivPic;
    private ImageView rbLamp;
    private ImageView ivEventType;
    private ImageView ivShadow;
    private ImageView ivLightGlow;

    public M2MItemView(Context context, int mType) {
        super(context);
        init(mType);
    }

    public M2MItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views created from XML always start as TYPE_GOAL.
        init(TYPE_GOAL);
    }

    public M2MItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(TYPE_GOAL);
    }

    private void init(int type) {
        mType = type;
        // Inflated with no parent and added below, so the child gets default layout params from
        // this FrameLayout.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.m2m_item, null);
        mRoot.setMinimumHeight(dp(MIN_WIDTH) * 2);

        ivPic = (ImageView) mRoot.findViewById(R.id.ivPic);
        rbLamp = (ImageView) mRoot.findViewById(R.id.rbLamp);
        ivEventType = (ImageView) mRoot.findViewById(R.id.ivEventType);
        ivShadow = (ImageView) mRoot.findViewById(R.id.ivShadow);
        ivLightGlow = (ImageView) mRoot.findViewById(R.id.ivLightGlow);
        mRootToScale = mRoot.findViewById(R.id.m2m_scale);

        addView(mRoot);
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    //region METHODS
    public int dp(int dp) {
        return BaseUtils.dpToPx(getContext(), dp);
    }

    public void setMidPercent(float percent) {

        // The height is read before any transform; before layout it is 0, so no upward shift is
        // applied.
        int minPicHeight = mRootToScale.getHeight();
        mRoot.setMinimumHeight(dp(MIN_WIDTH) * 2);
        mRoot.setMinimumWidth(dp(MIN_WIDTH));

        // For example, at percent 0.5 with a 200 px tall scale view the view is halved in size,
        // lifted 50 px and given icon alpha 0.35; at 0.1 the scale is held at 0.3 and the lift at
        // 70 px.
        mRootToScale.setScaleX(Math.max(percent, 0.3f));
        mRootToScale.setScaleY(Math.max(percent, 0.3f));
        mRootToScale.setTranslationY(-minPicHeight / 2.f * Math.min(1 - percent, 0.7f));
        mIconAlpha = percent * 0.7f;
        mRoot.setAlpha(percent);
    }

    public void brightenLight() {
        rbLamp.setAlpha(1f);
        ivPic.setAlpha(1f);
        ivLightGlow.setVisibility(View.VISIBLE);
    }

    public void dimLight() {
        rbLamp.setAlpha(.7f);
        // Restores the picture to the alpha saved by the last setMidPercent rather than to a fixed
        // value.
        ivPic.setAlpha(mIconAlpha);
        ivLightGlow.setVisibility(View.GONE);
    }
}
