/*
 * Single-line text view, built on CapitalsTextView, that squeezes its text horizontally when it is
 * wider than the space inside the padding, never below half width. Both a size change and new text
 * reset the scale to 1 and measure again.
 */
package com.elleno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import nl.fenralix.widget.CapitalsTextView;

/**
 * A View that can resize its text to fit the available Width.
 */
public class CondensingTextView extends CapitalsTextView
{
    public CondensingTextView(Context context)
    {
        super(context);

        init();
    }

    public CondensingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CondensingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init()
    {
        setSingleLine(true);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        // The paint measures with the current scale, so it is reset to 1 first to make measureText
        // return the natural width.
        setTextScaleX(1f);
        scaleText(String.valueOf(getText()), w - this.getPaddingLeft() - this.getPaddingRight());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        setTextScaleX(1f);
        // Before the first layout getWidth is 0, so the room is not positive and nothing scales;
        // onSizeChanged rescales once a size exists.
        scaleText(text, getWidth() - this.getPaddingLeft() - this.getPaddingRight());
        super.setText(text, type);
    }

    public void scaleText(CharSequence text, int emptyWidth) {
        float textWidth = getPaint().measureText(String.valueOf(text));
        if (emptyWidth > 0 && emptyWidth < textWidth) {
            // With 150 px of room, 200 px of text gives 0.75, while 80 px of room gives 0.4, which
            // is clamped to 0.5. Text that already fits stays at scale 1.
            float ratio = (float) emptyWidth / (1.0f * textWidth);
            if (ratio > 0.5f) {
                setTextScaleX(ratio);
            } else {
                setTextScaleX(0.5f);
            }
        }

    }
}
