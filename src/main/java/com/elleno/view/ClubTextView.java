/*
 * Draws a single-line label that shrinks its text horizontally to fit and, when the text still
 * fills the view, paints a fade drawable behind it on the configured side. The layout attributes
 * read in init choose the side, the side paddings and the logo overlap, and these feed both the
 * drawing in onDraw and the width passed to scaleText. Text is scaled again whenever the size or
 * the text changes, each time from a scale reset to 1.
 */
package com.elleno.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elleno.R;

import nl.fenralix.widget.CapitalsTextView;

public class ClubTextView extends CapitalsTextView {

    private Drawable fadeDrawable;
    private ShadowGravity gravity = ShadowGravity.UNDEFINED;
    private int shadowPaddingLeft = 0;
    private int shadowPaddingRight = 0;
    private int shadowOverlappingLogo = 0;

    private Rect bounds;

    public enum ShadowGravity {
        UNDEFINED,
        LEFT,
        RIGHT;

        /**
         * Maps 0 to LEFT and 1 to RIGHT; any other id, including the -1 default used when the
         * attribute is absent, gives UNDEFINED.
         */
        static ShadowGravity fromId(int id) {
            return id == 0 ? LEFT : (id == 1 ? RIGHT : UNDEFINED);
        }
    }

    public ClubTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ClubTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClubTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setSingleLine(true);

        bounds = new Rect();

        // Attributes are skipped in the layout editor and when there is no AttributeSet, so the
        // gravity stays UNDEFINED and all paddings stay 0.
        if (!isInEditMode() && attrs != null) {
            // Values are read by styleable index: 0 is gravity, 1 and 2 are the left and right
            // paddings, 3 is the logo overlap.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClubTextView, 0, 0);
            gravity = ShadowGravity.fromId(a.getInt(0, -1));
            shadowPaddingLeft = a.getDimensionPixelSize(1, 0);
            shadowPaddingRight = a.getDimensionPixelSize(2, 0);
            shadowOverlappingLogo = a.getDimensionPixelSize(3, 0);
            a.recycle();
        }

        // Every gravity other than LEFT, UNDEFINED included, loads the right-hand fade.
        fadeDrawable = getResources().getDrawable(gravity == ShadowGravity.LEFT ? R.drawable.text_bg_fade_l : R.drawable.text_bg_fade_r);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (gravity != ShadowGravity.UNDEFINED) {
            // Bounds are measured with the current paint, so they include any horizontal scale
            // already set by scaleText.
            getPaint().getTextBounds(getText().toString(), 0, getText().length(), bounds);

            // Draw a gradient overlay behind text if it does not fit
            if (bounds.width() >= getWidth() - shadowOverlappingLogo) {
                if (gravity == ShadowGravity.LEFT) {
                    // The fade starts at the x of the first character, moved left by the left
                    // padding and clamped to 0, and spans the measured text width.
                    int startX = Math.max((int) getLayout().getPrimaryHorizontal(0) - getShadowPaddingLeft(), 0);
                    fadeDrawable.setBounds(startX, 0, bounds.width() + startX, getHeight());
                } else {
                    // For example, with a view 300 wide, text 280 wide and right padding 40, the
                    // fade spans 0 to 300.
                    int fbw = Math.min(getWidth(), bounds.width() + getShadowPaddingRight());
                    fadeDrawable.setBounds(0, 0, fbw, getHeight());
                }
                fadeDrawable.draw(canvas);
            }

        }

        // Called after the fade so the text is painted on top of it.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scale is reset before measuring, because measureText uses the paint's current scale
        // and would otherwise measure already-squeezed text.
        setTextScaleX(1);
        scaleText(String.valueOf(getText()), w - getShadowPaddingLeft() - getShadowPaddingRight());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        setTextScaleX(1);
        // Before the first layout getWidth() is 0, so scaleText does nothing here and scaling
        // waits for onSizeChanged.
        scaleText(text, getWidth() - getShadowPaddingLeft() - getShadowPaddingRight());
        super.setText(text, type);
    }

    /**
     * Squeezes text wider than parentWidth down to fit, but never below half width: 400 px of text
     * in 320 px gives 0.8, while 400 in 150 gives 0.375, which is raised to 0.5. Text that already
     * fits, or a width of 0 or less, leaves the current scale unchanged.
     */
    public void scaleText(CharSequence text, int parentWidth) {
        float textWidth = getPaint().measureText(String.valueOf(text));
        if (parentWidth > 0 && parentWidth < textWidth) {

            float scale = parentWidth / (1f * textWidth);

            if (scale > 0.5f) {
                setTextScaleX(scale);
            } else {
                setTextScaleX(0.5f);
            }
        }
    }

    public int getShadowPaddingLeft() {
        return shadowPaddingLeft;
    }

    public int getShadowPaddingRight() {
        return shadowPaddingRight;
    }
}
