/*
 * Loads a Google Tag Manager container and reads localized strings, flags and numbers from it.
 * init loads the container asynchronously and stores the holder in ContainerHolderSingleton, which
 * getContainer reads; until then, string lookups return an empty string. The active language and a
 * multi-language switch are kept in preferences through PrefUtils. getString uses them to try a
 * language-suffixed key before falling back to the plain key. The setText helpers resolve a tag
 * and write the result into a view.
 */
package nl.fenralix.tagmanager;

import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import nl.fenralix.util.PrefUtils;

public class TagHelper {

    private static final String TAG = "TagHelper";
    /**
     * Cache for getLanguages; it is filled only once a non-empty language list has been parsed and
     * is never cleared afterwards.
     */
    private static ArrayList<Language> sLanguages;
    public static final String PREF_LANG = "pref_tagmanager_language";
    public static final String PREF_MULTILANG = "pref_tagmanager_multi_language";

    static public Container getContainer() {
        // Returns null until the inner callback in init has stored a holder.
        return ContainerHolderSingleton.getContainerHolder() == null ? null : ContainerHolderSingleton.getContainerHolder().getContainer();
    }


    public static void init(final Context ctx, final String tagManagerId, final int fileContainerId,
                            final ContainerHolder.ContainerAvailableListener callback) {
        // Load the container, preferring a non-default version over the bundled resource file.
        final PendingResult<ContainerHolder> defaultPending =
                TagManager.getInstance(ctx).loadContainerPreferNonDefault(tagManagerId, fileContainerId);

        defaultPending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                // A second load starts only after the first result arrives, and its result is
                // awaited for at most 2000 milliseconds.
                PendingResult<ContainerHolder> pending =
                        TagManager.getInstance(ctx).loadContainerPreferNonDefault(tagManagerId, fileContainerId);

                //  We load each container when it becomes available.
                pending.setResultCallback(new ResultCallback<ContainerHolder>() {
                    @Override
                    public void onResult(ContainerHolder containerHolder) {
                        Log.e(TAG, "onResult after 2 seconds");
                        // The holder is stored before the status check, so even a failed holder
                        // becomes the one getContainer reads.
                        ContainerHolderSingleton.setContainerHolder(containerHolder);
                        Container container = containerHolder.getContainer();
                        if (!containerHolder.getStatus().isSuccess()) {
                            // Unable to load container.
                            Log.e(TAG, "onResult after 2 seconds - Failure");

                        } else {
                            // The container was successfully loaded; register a callback to handle any
                            // runtime requests.
                            ContainerLoadedCallback.registerCallbacksForContainer(container);
                            // A caller-supplied listener replaces the default one, which refreshes
                            // the container whenever a new version becomes available.
                            if (callback != null) {
                                containerHolder.setContainerAvailableListener(callback);
                            } else {
                                containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                            }
                        }
                    }
                }, 2000L, TimeUnit.MILLISECONDS);
            }
        });
    }

    private static class ContainerLoadedCallback implements
            ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            // Refresh the new container and register callbacks for it.
            Container container = containerHolder.getContainer();
            // refresh asks Tag Manager to fetch the container again, before callbacks are
            // registered for this version.
            containerHolder.refresh();
            registerCallbacksForContainer(container);
        }

        public static void registerCallbacksForContainer(Container container) {

        }
    }

    public static void setMultilanguage(boolean value) {
        PrefUtils.setBooleanPref(PREF_MULTILANG, value);
    }

    private static boolean isMultilanguage() {
        return PrefUtils.getBooleanPref(PREF_MULTILANG, false);
    }

    public static void setLanguage(Language language) {
        setLanguage(language.getLocale());
    }

    public static void setLanguage(String language) {
        PrefUtils.setStringPref(PREF_LANG, language);
    }

    public static String getLanguage() {
        // Defaults to en when no language has been stored.
        return PrefUtils.getStringPref(PREF_LANG, "en");
    }

    public final static String languagesKey = "languages";
    public final static String defaultLanguageKey = "default_language";

    public static ArrayList<Language> getLanguages() {
        if (sLanguages == null) {
            String languages = getStringByTag(languagesKey);
            // An empty or missing list leaves sLanguages null, so the parse is tried again on the
            // next call.
            if (languages != null && !languages.isEmpty()) {
                String[] languageArray = languages.split(",");
                ArrayList<Language> langs = new ArrayList<>();
                for (String languageString : languageArray) {
                    // Entries are split on commas, trimmed and split on a colon, and the second
                    // part goes to the Language constructor first. An entry without a colon makes
                    // lang[1] throw ArrayIndexOutOfBoundsException.
                    String[] lang = languageString.trim().split(":");
                    Language language = new Language(lang[1], lang[0]);

                    langs.add(language);
                }
                sLanguages = langs;
            }
        }
        return sLanguages;
    }

    public static Language getDefaultLanguage() {
        String defaultLanguage = getStringByTag(defaultLanguageKey);
        ArrayList<Language> languages = getLanguages();
        // Returns the first language whose locale equals the default_language value, or null when
        // none matches or no list is available.
        if (defaultLanguage != null && languages != null) {
            for (Language language : languages) {
                if (language.getLocale().equals(defaultLanguage)) {
                    return language;
                }
            }
        }
        return null;
    }

    public static String getString(String tag) {
        String s = null;
        // With language nl and tag title, the key title_nl is tried first, and a null or empty
        // result falls back to title. getStringByTag(language, tag) builds that suffix.
        if (isMultilanguage()) {
            s = getStringByTag(PrefUtils.getStringPref(PREF_LANG, "en"), tag);
            if (s == null || s.equals("")) {
                s = getStringByTag(tag);
            }
        } else {
            s = getStringByTag(tag);
        }
        return s;
    }


    public static String getString(String tag, String... replacements) {
        String s = getString(tag);

        // add replacements
        for (String r : replacements) {
            // Each replacement fills the leftmost remaining %@. r is used as a replaceFirst
            // replacement string, so a $ or a backslash in it is read as a group reference or an
            // escape.
            s = s.replaceFirst("%@", r);
        }
        return s;

    }

    public static String getString(Context ctx, int id) {
        return getString(ctx.getString(id));
    }

    public static String getString(Context ctx, int id, String... replacements) {
        return getString(ctx.getString(id), replacements);
    }

    public static String getStringByTag(String language, String tag) {
        return getStringByTag(tag + "_" + language);
    }

    public static String getStringByTag(String tag) {
        // Returns an empty string, not null, when no container is loaded.
        return getContainer() == null ? "" : getContainer().getString(tag);
    }

    public static boolean getBoolean(String tag) {
        // Unlike getStringByTag, this method and getInt need a loaded container, because they call
        // it directly.
        return getContainer().getBoolean(tag);
    }

    public static int getInt(String tag) {
        // The container stores a long, and the cast keeps only its low 32 bits.
        return (int) getContainer().getLong(tag);
    }

    public static void setText(TextView tv, String tag) {
        // An empty array means no placeholders are replaced.
        setText(tv, tag, new String[0]);
    }

    /**
     * Like getString(tag, ...), each replacement fills the next "%@" in order, and extra
     * placeholders stay.
     */
    public static void setText(TextView tv, String tag, String... replacement) {
        String s = getString(tag);

        if (replacement != null && replacement.length > 0) {
            for (String r : replacement) {
                s = s.replaceFirst("%@", java.util.regex.Matcher.quoteReplacement(r));
            }
        }
        tv.setText(s);
    }

    public static void setText(Button button, String tag) {
        button.setText(getString(tag));
    }

    public static void setText(TextView tv, int res) {
        // The resource string is used as a Tag Manager tag rather than shown as text; nothing
        // happens when tv or its Context is null.
        if(tv!=null && tv.getContext()!=null) setText(tv, tv.getContext().getResources().getString(res));
    }

    public static void setText(TextView tv, int res, String ... replacements) {
        if(tv!=null && tv.getContext()!=null) setText(tv, tv.getContext().getResources().getString(res), replacements);
    }

}
