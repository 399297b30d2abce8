/*
 * Applies a font loaded from the app's assets to a checkbox, taking the asset path from a styled
 * attribute. Loaded typefaces go into a static map keyed by path, shared by all instances, so a
 * path is read from assets only on its first use in the process. A static default path is used
 * when the attribute yields no string.
 */
package com.elleno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.elleno.R;

import java.util.HashMap;

public class TypefacedCheckbox extends CheckBox {
    private static HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
    private static String defaultTypeface = null;

    public TypefacedCheckbox(Context context) {
        this(context, null);
    }

    public TypefacedCheckbox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.typefacedCheckboxStyle);
    }

    /**
     * Always loads from assets and overwrites the cache entry; fetchFontWithName calls it only on
     * a cache miss.
     */
    private Typeface createTypeface(Context context, String typefaceName) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), typefaceName);
        fonts.put(typefaceName, tf);
        return tf;
    }

    public TypefacedCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Styled attributes and asset fonts are read only at runtime, not in the layout editor
        // preview.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedCheckbox, defStyle, 0);

            // getIndexCount counts only the attributes that carry a value, and getIndex returns
            // the styleable index, so case 0 is the first TypefacedCheckbox attribute.
            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);

                switch (attr) {
                    // typeface attribute
                    case 0:
                        String typeface = a.getString(attr);
                        if (typeface != null) {
                            Typeface tf = fetchFontWithName(context, typeface);
                            if (tf != null) {
                                setTypeface(tf);
                            }
                        } else {
                            // The default path is consulted only when the attribute is present but
                            // getString returns null; when the attribute is absent, this case is
                            // never reached.
                            if (defaultTypeface != null) {
                                Typeface tf = fetchFontWithName(context, defaultTypeface);
                                if (tf != null) {
                                    setTypeface(tf);
                                }
                            }
                        }
                        break;
                }
            }

            a.recycle();
        }
    }

    private Typeface fetchFontWithName(Context context, String typeface) {
        Typeface tf = fonts.get(typeface);
        if (tf == null) {
            tf = createTypeface(context, typeface);
        }
        return tf;
    }

    public static void setDefaultTypeface(String typeface) {
        defaultTypeface = typeface;
    }

    public static String getDefaultTypeface() {
        return defaultTypeface;
    }
}
