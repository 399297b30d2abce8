/*
 * Opens the UserVoice feedback screen with forum and idea posting hidden. It attaches the device
 * name, SDK level and app version as custom fields and, when a stored "pref_me" user exists, that
 * user's name and email.
 */
package com.elleno.helper;

import android.content.Context;
import android.os.Build;

import com.elleno.model.Me;
import com.elleno.util.PrefUtils;
import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;

import java.util.HashMap;
import java.util.Map;

import nl.fenralix.util.BaseUtils;

public class UserVoiceHelper {

	public static void lauchUserVoiceIntent(Context ctx) {
		Me me = (Me) PrefUtils.getObjectPref(ctx, "pref_me", Me.class);

		Config config = new Config("feedback-portal.example");
		config.setShowForum(false);
		config.setShowPostIdea(false);

		Map<String, String> customFields = new HashMap<>();
		customFields.put("device", BaseUtils.getDeviceName());
		customFields.put("android_version", String.valueOf(Build.VERSION.SDK_INT));
		customFields.put("app_version", "1.6");
		config.setCustomFields(customFields);

		if (me != null) {
			String name = me.getFirstName() + " " + me.getLastName();
			// Concatenating a null first or last name produces the text "null", so for example
			// "Anna null" becomes an empty name; the email is passed through unchanged.
			if (name == null || name.contains("null")) name = "";
			config.identifyUser("", name, me.getEmail());
		}

		//initialize the SDK
		UserVoice.init(config, ctx);

		UserVoice.launchUserVoice(ctx);

	}

}
