package nl.fenralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows its text in capitals. The text is upper-cased when it is set, so
 * getText() and measuring return the capitals that are drawn.
 */
public class CapitalsTextView extends TextView {

    public CapitalsTextView(Context context) {
        super(context);
    }

    public CapitalsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapitalsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text == null ? null : text.toString().toUpperCase(), type);
    }
}
