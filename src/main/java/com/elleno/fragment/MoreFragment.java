/*
 * Shows the settings screen: a language button labelled with the saved locale's name, a sound
 * switch backed by the "pref_sounds" preference, a terms link and a coachmarks entry. onCreateView
 * seeds the switch from the preference, defaulting to true. onViewCreated then registers this
 * fragment as its checked-change listener, so that initial setChecked neither sends an event nor
 * writes the preference. onResume refreshes the language label, reports to an attached
 * MenuListener and sends a view hit; the public onLanguageChanged repeats the label refresh.
 */
package com.elleno.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.elleno.R;
import com.elleno.activity.DetailActivity;
import com.elleno.util.LocaleUtils;
import com.elleno.util.PrefUtils;
import com.elleno.util.TrackingManager;
import com.elleno.widget.SwitchCompat;

import nl.fenralix.tagmanager.TagHelper;

public class MoreFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set only when the host activity implements MenuListener and null otherwise, so onResume
     * checks it before use.
     */
    private MainMenuFragment.MenuListener listener;

    @InjectView(R.id.settings_language)
    Button btLanguage;
    @InjectView(R.id.settings_tos)
    TextView btTos;
    @InjectView(R.id.settings_sound)
    SwitchCompat mSoundSwitch;
    @InjectView(R.id.settings_sound_container)
    View soundContainer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainMenuFragment.MenuListener) {
            listener = (MainMenuFragment.MenuListener)activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_more, container, false);
        ButterKnife.inject(this, v);

        mSoundSwitch.setChecked(PrefUtils.getBooleanPref(getActivity(), "pref_sounds", true));

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String locString = LocaleUtils.getLocaleFromPrefs(getActivity()).getDisplayLanguage(LocaleUtils.getDefaultLocale());
        // Capitalises only the first letter, since getDisplayLanguage can return a lower-case name
        // for some locales, e.g. "français" becomes "Français".
        btLanguage.setText(Character.toUpperCase(locString.charAt(0)) + locString.substring(1));

        mSoundSwitch.setOnCheckedChangeListener(this);
        // switch takes at least half of its container's width
        mSoundSwitch.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until after layout, when soundContainer has a measured
                // width; read directly in onViewCreated it would still be 0.
                mSoundSwitch.setSwitchMinWidth(soundContainer.getWidth() / 2);
            }
        });
    }

    @OnClick(R.id.settings_tos)
    public void onTosClicked() {
        DetailActivity.start(getActivity(), DetailActivity.TYPE_TOS);
    }

    @OnClick(R.id.settings_coachmarks)
    public void onCoachmarksClicked() {
        CoachmarksPagerFragment f = CoachmarksPagerFragment.getDialogInstance();
        // Shown through the child fragment manager, so the dialog is kept by this fragment rather
        // than by the activity.
        f.show(getChildFragmentManager(), "Coachmarks");
    }

    @OnClick(R.id.settings_language)
    public void onLanguageClicked() {
        new ChooseLanguageFragment().show(getFragmentManager(), "LanguageSelection");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the locale on every resume, so the label matches whatever the preference holds
        // now.
        onLanguageChanged();

        if (listener != null) {
            listener.onMenuItemResumed(2, TagHelper.getString(getString(R.string.tag_menu_more)));
        }
        TrackingManager.sendView(TrackingManager.TRACKER_ALL, "more");
    }

    public void onLanguageChanged() {
        // force a relayout of the terms label
        btTos.requestLayout();
        // change selected language
        String locString = LocaleUtils.getLocaleFromPrefs(getActivity()).getDisplayLanguage(LocaleUtils.getDefaultLocale());
        btLanguage.setText(Character.toUpperCase(locString.charAt(0)) + locString.substring(1));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "settings", "toggle sounds", isChecked ? "on" : "off");
        // Each toggle is written straight away, after the analytics event records it as "on" or
        // "off".
        PrefUtils.setBooleanPref(getActivity(), "pref_sounds", isChecked);
    }
}
