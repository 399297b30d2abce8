/*
 * Turns empty match facts into a localized unknown text and reformats team form strings,
 * translating result letters for Spanish.
 */
package com.elleno.helper;

import android.content.Context;

import com.elleno.R;
import com.elleno.util.LocaleUtils;

import java.util.Locale;

import nl.fenralix.tagmanager.TagHelper;

public class MatchFactsHelper {
    public static String emptyFactToUnknown(Context ctx, String input) {
        return (input == null || input.isEmpty()) ? TagHelper.getString(ctx.getString(R.string.tag_unknown)) : input;
    }

    public static String formatForm(Context ctx, String input) {
        if (input == null || input.isEmpty()) {
            return emptyFactToUnknown(ctx, input);
        }

        input = input.replaceAll("[^a-zA-Z]", "");
        if (input.isEmpty()) {
            return emptyFactToUnknown(ctx, input);
        }
        // Inserting "-" at every empty match puts one around each letter, so "WLD" becomes
        // "-W-L-D-". Cutting from index 1 to the last dash gives "W-L-D", or "G-P-E" after Spanish
        // translation. The swaps keep the length, so the index taken from the untranslated string
        // still fits.
        input = input.replace("", "-");
        input = translateForm(input).substring(1, input.lastIndexOf("-"));

        return input;
    }

    private static String translateForm(String inp) {
        if(LocaleUtils.getDefaultLocale() != Locale.US && LocaleUtils.getDefaultLocale().getLanguage().equalsIgnoreCase("es")) {
            inp = inp.replaceAll("W", "G");
            inp = inp.replaceAll("L", "P");
            inp = inp.replaceAll("D", "E");
        }
        return inp;
    }
}
