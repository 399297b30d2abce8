/*
 * Resolves which locale the app uses and maps names and codes to tag manager strings.
 * getDefaultLocale is the base for the other lookups. It keeps the device locale when the tag
 * manager lists its language, otherwise uses the tag manager's default_language, otherwise US.
 * getLocale and getLocalizedLanguageCodeForString also read the supported audio locales. That list
 * is parsed once from a comma-separated tag value and cached in a static field.
 */
package com.elleno.util;

import android.content.Context;

import com.elleno.model.VersionInfo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

import nl.fenralix.tagmanager.Language;
import nl.fenralix.tagmanager.TagHelper;

public class LocaleUtils {

    /**
     * Filled lazily by getSupportedAudioLocales; it stays null while the tag value is missing or
     * empty, so parsing is retried on each call until a value appears.
     */
    private static ArrayList<LanguageExtra> sSupportedAudioLocales;

    /**
     * Determine the default locale: the device locale if the tag manager supports its language,
     * otherwise the tag manager's default language, otherwise US.
     *
     * @return the default locale
     */
    public static Locale getDefaultLocale() {
        Locale defaultLocale = Locale.getDefault();

        // The device locale is kept when a listed language's locale string equals its language
        // code, e.g. device en_GB matches a listed en.
        if (TagHelper.getLanguages() != null) {
            for (Language lang : TagHelper.getLanguages()) {
                if (lang.getLocale().equals(defaultLocale.getLanguage())) {
                    return defaultLocale;
                }
            }
        }

        String language = TagHelper.getString("default_language");
        if (language != null && !language.isEmpty()) {
            defaultLocale = new Locale(TagHelper.getString("default_language"));
        } else {
            defaultLocale = Locale.US;
        }
        return defaultLocale;
    }

    public static String getDefaultLocaleAsString() {
        return getDefaultLocale().toString();
    }

    public static String getDefaultLocaleAsLocalizedString() {
        // The language name is given in that language itself, e.g. Spanish is shown as español.
        return getDefaultLocale().getDisplayLanguage(getDefaultLocale());
    }

    /**
     * Builds the tag key from the lowercased name with spaces turned into underscores, e.g. United
     * Kingdom becomes language_united_kingdom. A null or empty translation falls back to the name
     * as given.
     */
    public static String translateCountryName(String countryName) {
        if (countryName == null) {
            return "";
        } else {
            String translationKey = countryName.toLowerCase();
            translationKey = "language_" + translationKey.replaceAll(" ", "_");

            String countryTranslation = TagHelper.getString(translationKey);
            if (countryTranslation == null || countryTranslation.isEmpty()) {
                countryTranslation = countryName;
            }

            return countryTranslation;
        }
    }

    /**
     * Starts from the default locale and replaces it with each supported audio locale that the
     * lowercased name starts with or equals. The loop does not stop at the first match, so a later
     * match in the list wins. An empty name keeps the default; the name must not be null.
     */
    public static String getLocale(String commentaryName) {
        Locale defaultLocale = getDefaultLocale();

		/*
		 * Check here if we have a valid commentary type that starts with
		 * a valid locale
		 */
        if (!commentaryName.isEmpty() && getSupportedAudioLocales() != null) {

            for (LanguageExtra l : getSupportedAudioLocales()) {
                if (commentaryName.toLowerCase().startsWith(l.getLocale()) || commentaryName.equalsIgnoreCase(l.getLocale()))
                    defaultLocale = new Locale(l.getLocale());
            }
        }

        return defaultLocale.toString();
    }

    /**
     * The saved preference is used only when it equals the locale of a language the tag manager
     * lists; an empty or unlisted value yields getDefaultLocale.
     */
    public static Locale getLocaleFromPrefs(Context ctx) {
        String prefLanguage = PrefUtils.getStringPref(ctx, "pref_locale", "");
        Locale gotLocale = LocaleUtils.getDefaultLocale();
        if (!prefLanguage.isEmpty()) {
            if (TagHelper.getLanguages() != null) {
                for (Language l : TagHelper.getLanguages()) {
                    if (prefLanguage.equals(l.getLocale())) {
                        gotLocale = new Locale(l.getLocale());
                    }
                }
            }
        }
        return gotLocale;
    }

    /**
     * Takes the part of str at languageSplitIndex when str contains an underscore, otherwise the
     * whole string, e.g. nl_NL with index 0 selects nl. It returns the tag string of the last
     * supported audio locale matching that code case-insensitively. It returns null when nothing
     * matches or str is null or empty, and str itself when the locale list is null, via the caught
     * NullPointerException.
     */
    public static String getLocalizedLanguageCodeForString(String str, int languageSplitIndex) {
        String rtCode = null;
        try {
            if (str != null && !str.isEmpty()) {
                String locale = str;
                if (str.contains("_"))
                    locale = str.split("_")[languageSplitIndex];
                // The selected part contains the language code.
                for (LocaleUtils.LanguageExtra l : LocaleUtils.getSupportedAudioLocales()) {
                    if (l.getLocale().equalsIgnoreCase(locale)) {
                        rtCode = TagHelper.getString(l.getTag_name());
                    }
                }
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
            return str;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return str;
        }

        return rtCode;
    }

    /**
     * Returns the underscore-separated part at languageSplitIndex, e.g. en_US with index 1 gives
     * US; a string without an underscore, an empty string or null comes back unchanged.
     */
    public static String getLanguageCodeForString(String str, int languageSplitIndex) {

        try {
            if (str != null && !str.isEmpty()) {

                if (str.contains("_"))
                    return str.split("_")[languageSplitIndex];
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
            return str;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return str;
        }

        return str;
    }

    /**
     * The description may be provided with a locale syntax, each possible locale is
     * a VersionInfo field. If the device language is supported by any of these
     * translations then show the message in the correct translation otherwise
     * reply back with the default message.
     *
     * @param desc           UpdateDescription object that encapsulates the several translations of the update message.
     * @param defaultMessage Message used when no translation is available
     * @return the localized update description
     */
    public static String getUpdateDescriptionForLocale(VersionInfo.UpdateDescription desc, String defaultMessage) {
        String localizedMessage = null;
        String locale = LocaleUtils.getDefaultLocale().getLanguage();
        if (desc != null && locale != null) {
            // Only Spanish and English translations are chosen; any other language, or a null or
            // empty translation, falls back to defaultMessage.
            if (locale.equals("es"))
                localizedMessage = desc.getEs_ES();
            else if (locale.equals("en"))
                localizedMessage = desc.getEn_US();
        }
        if (localizedMessage == null || localizedMessage.isEmpty())
            localizedMessage = defaultMessage;
        return localizedMessage;
    }

    /**
     * Each comma-separated entry is trimmed and must have at least three colon-separated fields,
     * read in order as locale, language and tag name; an entry with fewer fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<LanguageExtra> getSupportedAudioLocales() {
        if (sSupportedAudioLocales == null) {
            String localesString = TagHelper.getStringByTag("supported_audio_locales");
            if (localesString != null && !localesString.isEmpty()) {
                String[] languagesString = localesString.split(",");
                ArrayList<LanguageExtra> langs = new ArrayList<LanguageExtra>();
                for (String lang : languagesString) {
                    String[] langMembers = lang.trim().split(":");
                    LanguageExtra l = new LanguageExtra(langMembers[1], langMembers[0], langMembers[2]);
                    langs.add(l);
                }
                sSupportedAudioLocales = langs;
            }
        }
        return sSupportedAudioLocales;
    }

    /**
     * A Language plus the tag key whose value getLocalizedLanguageCodeForString returns for it.
     */
    public static class LanguageExtra extends Language {

        private String tag_name;

        public LanguageExtra(String language, String locale, String tag_name) {
            super(language, locale);
            setTag_name(tag_name);
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

    }
}
