// Stand-in for UserVoice's com.uservoice.uservoicesdk.UserVoice (not served; the feedback service is
// not rebuilt). launchUserVoice opens a plain feedback screen (a dialog with a text field); what is
// sent is recorded with the Config it came with (getFeedback) and written to the Android log.
package com.uservoice.uservoicesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elleno.R;

import java.util.ArrayList;
import java.util.List;

public class UserVoice {

    private static final String TAG = "UserVoice";
    private static final List<String> sFeedback = new ArrayList<>();
    private static Config sConfig;

    public static void init(Config config, Context context) {
        sConfig = config;
    }

    public static void launchUserVoice(final Context context) {
        if (!(context instanceof Activity)) {
            Log.w(TAG, "launchUserVoice needs an activity");
            return;
        }
        final Config config = sConfig;
        final EditText text = new EditText(context);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(config != null ? config.getSite() : null)
                .setView(text)
                .setPositiveButton(R.string.stub_feedback_send, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // an empty message is not sent: the screen says so and stays open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text.getText().length() == 0) {
                    Toast.makeText(context, R.string.empty_feedback, Toast.LENGTH_LONG).show();
                    return;
                }
                String entry = text.getText() + " [" + config + "]";
                sFeedback.add(entry);
                Log.i(TAG, "feedback: " + entry);
                dialog.dismiss();
            }
        });
    }

    /** The feedback sent from the screen, each with its Config. */
    public static List<String> getFeedback() {
        return sFeedback;
    }
}
