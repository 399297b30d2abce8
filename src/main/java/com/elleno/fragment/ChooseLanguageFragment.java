/*
 * Builds one clickable row per language TagHelper knows, naming each language in itself and
 * selecting the row that matches the stored locale. A tap stores the locale code, switches
 * TagHelper and the App locale, then starts MainActivity in a cleared task.
 */
package com.elleno.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.App;
import com.elleno.R;
import com.elleno.activity.MainActivity;
import com.elleno.util.LocaleUtils;
import com.elleno.util.PrefUtils;

import java.util.Locale;

import nl.fenralix.tagmanager.Language;
import nl.fenralix.tagmanager.TagHelper;

/**
 * Lists the Tag Manager languages. Choosing one stores it, switches the texts and the app locale
 * and restarts MainActivity on the More screen.
 */
public class ChooseLanguageFragment extends FullScreenDialogFragment {

    /**
     * Both views are filled by ButterKnife.inject and cleared by reset in onDestroyView, so they
     * are usable only between those calls.
     */
    View vBackground;
    LinearLayout languages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_language, container, false);
        ButterKnife.inject(this, view);

        // Without languages from TagHelper the list stays empty and only the dialog layout shows.
        if (TagHelper.getLanguages() != null) {
            String current = LocaleUtils.getLocaleFromPrefs(getActivity()).getLanguage();
            for (final Language language : TagHelper.getLanguages()) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_choose_language, languages, false);
                Locale locale = new Locale(language.getLocale());
                // Naming the locale in its own language gives each row the name a speaker of it
                // would recognise, e.g. the code nl shows its Dutch name.
                String name = locale.getDisplayLanguage(locale);
                // Only the first character is upper-cased, so a name that comes back lower-case,
                // such as français, shows as Français.
                tv.setText(Character.toUpperCase(name.charAt(0)) + name.substring(1));
                // The row is selected when its locale string equals the language part of the
                // stored locale.
                tv.setSelected(language.getLocale().equals(current));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLanguageChosen(language);
                    }
                });
                languages.addView(tv);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public void onClose() {
        dismiss();
    }

    private void onLanguageChosen(Language language) {
        PrefUtils.setStringPref(getActivity(), "pref_locale", language.getLocale());
        TagHelper.setLanguage(language);
        ((App) getActivity().getApplication()).setLocale(new Locale(language.getLocale()));

        // MainActivity reopens the More screen, with the hub behind it, for this extra.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("from_language_change", true);
        // NEW_TASK with CLEAR_TASK finishes every activity in the task, this dialog's host
        // included, so all screens are rebuilt with the new texts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
