/*
 * A Button that sets its typeface from a font asset path given in a styled attribute, falling back
 * to a class-wide default path. Loaded typefaces are cached in a static map keyed by asset path,
 * so every button using the same path shares one Typeface and the asset is read only once. The
 * default path is static and applies to buttons created after it is set.
 */
package com.elleno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.elleno.R;

import java.util.HashMap;

public class TypefacedButton extends Button {
	
	/**
	 * Shared by all instances for the life of the process; entries are never removed.
	 */
	private static HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
	private static String defaultTypeface = null;
	
	public TypefacedButton(Context context) {
		this(context, null);
	}

    public TypefacedButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.typefacedButtonStyle);
    }
    
    private Typeface createTypeface(Context context, String typeface) {
    	final Typeface tf = Typeface.createFromAsset(context.getAssets(), typeface);
    	fonts.put(typeface, tf);
    	return tf;
    }

    public TypefacedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Do not load typefaces inside the preview
        if (isInEditMode()) {
        	return;
        }
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TypefacedButton, defStyle, 0);

        // Only attributes that have a value are visited, so a button with no typeface attribute
        // keeps the platform typeface even when a default is set.
        final int N = ta.getIndexCount();
        for(int i=0; i < N; i++) {
            final int attr = ta.getIndex(i);
            switch (attr) {
                // Index 0 is the first attribute in the TypefacedButton styleable.
                case 0:
                	String typeface = ta.getString(attr);
                	if (typeface != null) {
                		// Apply view attribute
                		Typeface tf = fetchFontWithName(context, typeface);
	                	if (tf != null) {
	                		setTypeface(tf);
	                	}
                	} else if (defaultTypeface != null) {
                		// Apply default typeface
                		Typeface tf = fetchFontWithName(context, defaultTypeface);
	                	if (tf != null) {
	                		setTypeface(tf);
	                	}
                	}
                    break;
            }
        }
        ta.recycle();
    }
    
    /**
     * Returns the cached Typeface for this asset path, loading and caching it on the first
     * request.
     */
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
