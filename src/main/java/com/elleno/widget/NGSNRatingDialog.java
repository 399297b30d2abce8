/*
 * Fills in the title, message and both buttons of NGSNAlertDialog in onCreate, taking the texts
 * from the activity's resources; the button actions only write prefs or open the store page.
 */
package com.elleno.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elleno.R;
import com.elleno.util.PrefUtils;

/**
 * Asks once to rate the app. Rating opens the store and sets "pref_ratings", so MainActivity asks
 * no more; "later" resets "pref_ratings_count", so it asks again after three more starts.
 */
public class NGSNRatingDialog extends NGSNAlertDialog {

    public NGSNRatingDialog() {
        // onCreate writes the title and message into getArguments(), which stays null unless a
        // Bundle is set here.
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = getActivity();
        getArguments().putString(EXTRA_TITLE, activity.getString(R.string.rating_dialog_title));
        getArguments().putString(EXTRA_MESSAGE, activity.getString(R.string.rating_dialog_message));
        setPositiveButton(activity.getString(R.string.rate), new Runnable() {
            @Override
            public void run() {
                // The pref is written before the store is opened, so it holds even when opening
                // the store fails.
                PrefUtils.setBooleanPref(activity, "pref_ratings", true);
                try {
                    // The market: link needs an app that handles it; when none exists,
                    // ActivityNotFoundException leads to the web page of the same app.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elleno")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elleno")));
                }
            }
        });
        setNegativeButton(activity.getString(R.string.rating_dialog_later), new Runnable() {
            @Override
            public void run() {
                // Only the count is reset; pref_ratings stays as it was.
                PrefUtils.setIntPref(activity, "pref_ratings_count", 0);
            }
        });
    }
}
