/*
 * Manages the signed-in session. Logout cancels the refresh alarm, clears both local databases and
 * resets the login prefs. isLoggedIn checks two of those prefs, and refreshToken asks the auth
 * service for a new access token using the stored refresh token.
 */
package com.elleno.util;

import android.content.Context;

import com.elleno.App;
import com.elleno.model.Me;
import com.elleno.model.Token;
import com.elleno.model.body.TokenBody;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserUtils {

    /**
     * The refresh alarm is cancelled before the token is cleared. After that both databases are
     * emptied and the prefs are reset, including the two that isLoggedIn reads.
     */
    public static void userLogout(Context ctx) {
        AlarmUtils.unregisterRefreshTokenAlarm(ctx);

        // Wipe database and reset persisted db
        ((App) ctx.getApplicationContext()).getDatabaseHelper().clearAllTables();
        (( App) ctx.getApplicationContext()).getPersistedDatabaseHelper().clearAllTables();

        // clear preferences
        PrefUtils.setObjectPref(ctx, "pref_auto_login", false);
        PrefUtils.setObjectPref(ctx, "pref_access_token", null);
        PrefUtils.setObjectPref(ctx, "pref_me", null);
        PrefUtils.setObjectPref(ctx, "pref_endpoints", null);
        PrefUtils.setStringPref(ctx, "pref_environment", "");
    }

    /**
     * True only when both a stored token and a stored user are present; either one alone counts as
     * logged out.
     */
    public static boolean isLoggedIn() {
        return PrefUtils.getObjectPref("pref_access_token", Token.class) != null
                && PrefUtils.getObjectPref("pref_me", Me.class) != null;
    }

    public static void refreshToken(final Context ctx, final boolean scheduleNewRefresh) {
       refreshToken(ctx, scheduleNewRefresh, null, null);
    }

    /**
     * Does nothing, and runs neither callback, when App has no token. Otherwise the request is
     * async. On success the new token replaces the stored one. On either result a new alarm is
     * registered if scheduleNewRefresh is set, so a later refresh is scheduled even after a
     * failure. The matching callback, if non-null, runs last.
     */
    public static void refreshToken(final Context ctx, final boolean scheduleNewRefresh, final Runnable onSuccess, final Runnable onFail) {
        if (App.getToken() != null) {
            App.getAuthService().getToken(TokenBody.getRefreshBody(App.getToken().getRefresh_token()),
                    new Callback<Token>() {
                @Override
                public void success(Token token, Response response) {
                    PrefUtils.setObjectPref("pref_access_token", token);
                    if (scheduleNewRefresh) {
                        AlarmUtils.registerRefreshTokenAlarm(ctx);
                    }
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (scheduleNewRefresh) {
                        AlarmUtils.registerRefreshTokenAlarm(ctx);
                    }
                    if (onFail != null) {
                        onFail.run();
                    }
                }
            });
        }
    }

}
