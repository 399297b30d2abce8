/*
 * Account and session tests drive the app's login screen, launcher, logout, token refresh, push
 * registration and update screen through Host, which holds the app and its server and offers
 * launch, logIn, relaunch, dialog, press and waitFor. Before each test, setUp forgets any stored
 * login, clears the splash flag and writes the server's endpoints into the preferences. Dialog
 * checks compare the lowercased texts of a dialog with the lowercased string of a tag. Google
 * tokens come from the nested shadow of GoogleAuthUtil, which applies because @Config instruments
 * that package. Started activities are read from Host and turned into classes by name.
 */
package com.elleno.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elleno.Host;
import com.elleno.R;
import com.elleno.activity.LoginActivity;
import com.elleno.activity.MainActivity;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.activity.UpdateActivity;
import com.elleno.model.Token;
import com.elleno.service.RefreshTokenService;
import com.elleno.util.PrefUtils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;

import com.elleno.App;
import com.elleno.C;
import com.elleno.BuildConfig;
import com.elleno.util.UserUtils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.lang.reflect.Method;
import java.util.Arrays;

import nl.fenralix.tagmanager.TagHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/** Account and session jobs, each from the screen or system entry the app uses, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.auth", shadows = AccountJobsTest.ShadowGoogleAuthUtil.class)
public class AccountJobsTest {

    /**
     * One Host per test, made in setUp and closed in tearDown.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.installPlayServices();
        // a login stored by an earlier test in this JVM is forgotten: each test starts as a new user
        UserUtils.userLogout(host.app);
        // Without the splash flag, the launcher of the first start plays its splash video;
        // relaunch sets the flag for later starts.
        PrefUtils.getPrefs(host.app).edit().remove(C.Prefs.PREF_SPLASH).commit();
        // Runs after the logout, so every test starts with the endpoints of this host's server.
        pointAtServer();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The launcher once its splash video has been played (it is then skipped), as on a later start. */
    private Activity relaunch() throws Exception {
        // Setting the flag before relaunch is what makes the launcher skip the video.
        PrefUtils.setBooleanPref(host.app, C.Prefs.PREF_SPLASH, true);
        return host.relaunch();
    }

    private Class<?> started() {
        Intent next = host.nextStartedActivity();
        // Gives null both when nothing was started and when the intent names no component, such as
        // a browser VIEW intent; only explicit intents reach toClass.
        return next == null || next.getComponent() == null ? null : toClass(next);
    }

    private static Class<?> toClass(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class name that does not load fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    @Test
    public void launcherGoesToLoginAndAStoredLoginGoesToTheHub() throws Exception {
        // The app starts this service when it is created, before any screen opens.
        Intent atStart = shadowOf(host.app).getNextStartedService();
        assertEquals("application_start", atStart.getAction());
        Activity login = host.launch();
        assertTrue(login instanceof LoginActivity);
        // Marked paid only after the launch, so the login that follows needs no payment dialog and
        // logIn returns null.
        host.server.markPaid("active@standin.test");
        assertNull(host.logIn(login, "active@standin.test", "active123"));
        // started() takes the next started intent, so each call sees a new one.
        assertEquals(MainActivity.class, started());
        // started again: the stored login goes to the hub
        assertTrue(relaunch() instanceof MainActivity);
    }

    /** The endpoints setting again, as the start runner stores it (a failed login clears it with the login). */
    private void pointAtServer() {
        // The same key is read back in the staging test; setupEndpoints then reloads it into the
        // app.
        PrefUtils.getPrefs(host.app).edit().putString("pref_endpoints" + PrefUtils.JSON_POSTFIX, host.server.endpointsJson()).commit();
        ((App) host.app).setupEndpoints();
    }

    /** The app's text for a tag, as its dialogs show it (titles in capitals). */
    private String tag(int id) {
        // Lowercased so it matches shown(), which lowercases the dialog's texts.
        return TagHelper.getString(host.app, id).toLowerCase();
    }

    private static String shown(View dialog) {
        return Host.texts(dialog).toLowerCase();
    }

    @Test
    public void eachFailedLoginShowsTheDialogOfItsError() throws Exception {
        Activity login = host.launch();
        // Each row holds email, password and the tag id as a string, parsed back to an int when
        // checked.
        String[][] cases = {
                {"active@standin.test", "wrong", "" + R.string.tag_error_login_passwordcombinationincorrect_description},
                {"nobody@standin.test", "x", "" + R.string.tag_error_login_usernotfound_description},
                {"", "", "" + R.string.tag_error_login_usercredentialsempty_description}};
        for (String[] c : cases) {
            // Written again before every attempt, because the failed login before it cleared the
            // endpoints.
            pointAtServer();
            View dialog = host.logIn(login, c[0], c[1]);
            assertTrue(c[0] + Host.texts(dialog), shown(dialog).contains(tag(Integer.parseInt(c[2]))));
            // A reference test on the row: only the last case, the empty credentials, turns the
            // phone.
            if (c == cases[cases.length - 1]) {
                // turning the phone keeps the dialog with its button
                login.recreate();
                host.settle();
                // The dialog is looked up again after recreate instead of reusing the earlier
                // view.
                dialog = host.dialog();
            }
            Host.press(dialog, "cancel");
            host.waitFor(() -> host.dialog() == null);
        }
        // None of the three failures opened a screen.
        assertNull(host.nextStartedActivity());
    }

    @Test
    public void unpaidAccountMayContinueOthersStayOut() throws Exception {
        Activity login = host.launch();
        // Each row's status word is the email's local part, and with "123" the password; for
        // example "pending" logs in as pending with pending123. pending and new share the inactive
        // title.
        String[][] cases = {
                {"blocked", "" + R.string.tag_error_login_account_blocked_title},
                {"inactive", "" + R.string.tag_error_login_account_inactive_title},
                {"pending", "" + R.string.tag_error_login_account_inactive_title},
                {"new", "" + R.string.tag_error_login_account_inactive_title},
                {"deleted", "" + R.string.tag_error_login_account_deleted_title},
                {"active", "" + R.string.tag_error_login_account_notpaid_title}};
        for (String[] c : cases) {
            View dialog = host.logIn(login, c[0] + "@standin.test", c[0] + "123");
            assertTrue(c[0] + Host.texts(dialog), shown(dialog).contains(tag(Integer.parseInt(c[1]))));
            assertNull(c[0], host.nextStartedActivity());
            // The active account's not-paid dialog stays open for the press after the loop.
            if (!c[0].equals("active")) {
                Host.press(dialog, "cancel");
                host.waitFor(() -> host.dialog() == null);
            }
        }
        // Continue on the not-paid dialog is the only step here that opens MainActivity.
        Host.press(host.dialog(), "continue");
        assertEquals(MainActivity.class, started());
    }

    @Test
    public void aBlockedAccountStaysOutWhenTheAppStartsAgain() throws Exception {
        // A blocked login ends at a dialog, not a screen.
        assertNotNull(host.logIn(host.launch(), "blocked@standin.test", "blocked123"));
        // No login was stored, so the next start opens the login screen again.
        assertTrue(relaunch() instanceof LoginActivity);
    }

    @Test
    public void anUnpaidStoredLoginStartsAtTheLoginScreen() throws Exception {
        // The account is not marked paid here, so the login that reached the hub still leads back
        // to login on the next start.
        host.mainScreen("active@standin.test", "active123");
        assertTrue(relaunch() instanceof LoginActivity);
    }

    @Test
    public void aLoginOnASecondEnvironmentStoresItsEndpointsAndGoesOn() throws Exception {
        View dialog = host.logIn(host.launch(), "staging@standin.test", "staging123");
        // The staging account is unpaid too, so the same dialog shows.
        assertTrue(Host.texts(dialog), shown(dialog).contains(tag(R.string.tag_error_login_account_notpaid_title)));
        // The app keeps the environment's name and the endpoints that came with that login.
        assertEquals("staging", PrefUtils.getStringPref(host.app, "pref_environment", ""));
        assertEquals(host.server.endpointsJson(), PrefUtils.getPrefs(host.app).getString("pref_endpoints" + PrefUtils.JSON_POSTFIX, null));
    }

    @Test
    public void facebookLoginGivesTheSeedAccountsToken() throws Exception {
        Activity login = host.launch();
        login.findViewById(R.id.bFacebook).performClick();
        // The Facebook button starts the library's activity for a result.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class, toClass(asked.intent));
        // Facebook's login page answers with an access token, as on a phone
        Bundle request = asked.intent.getExtras();
        // Its runtime class selects the overload of createTokenResult found by reflection.
        Object req = request.getParcelable("request");
        // A token for user 1001 with the app's own Facebook app id and the email and profile
        // permissions.
        AccessToken token = new AccessToken("fb-active", host.app.getString(R.string.facebook_app_id), "1001",
                Arrays.asList("email", "public_profile"), null, AccessTokenSource.WEB_VIEW, null, null);
        Method create = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", req.getClass(), AccessToken.class);
        create.setAccessible(true);
        // The result goes back under the key that the library's login fragment reads.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, req, token));
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, data);
        host.waitFor(() -> host.dialog() != null);
        // The server's answer to that token is the not-paid dialog.
        assertTrue(shown(host.dialog()).contains(tag(R.string.tag_error_login_account_notpaid_title)));
    }

    /** The Play services app's token for a Google account on the device: the stand-in server's token of its seed account. */
    @Implements(GoogleAuthUtil.class)
    public static class ShadowGoogleAuthUtil {
        /**
         * Counts getToken calls; the Google test sets it to 0 before use.
         */
        static int asked;

        @Implementation
        protected static String getToken(Context context, String account, String scope) {
            asked++;
            // Returns "go-" and the part of the account before '@', so "someone@host" gives
            // "go-someone"; a name without '@' makes indexOf return -1 and substring throw.
            return "go-" + account.substring(0, account.indexOf('@'));
        }
    }

    @Test
    public void googleLoginGivesTheSeedAccountsTokenOnce() throws Exception {
        // A device account of type com.google, which the Google button signs in with.
        shadowOf(AccountManager.get(host.app)).addAccount(new Account("active@standin.test", "com.google"));
        ShadowGoogleAuthUtil.asked = 0;
        Activity login = host.launch();
        login.findViewById(R.id.bGoogle).performClick();
        host.waitFor(() -> host.dialog() != null);
        assertTrue(shown(host.dialog()).contains(tag(R.string.tag_error_login_account_notpaid_title)));
        // the app's sign-out after the payment dialog ends the sign-in
        host.settle();
        // The token was asked for once only.
        assertEquals(1, ShadowGoogleAuthUtil.asked);
        // Only the not-paid dialog was ever shown.
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void visitWebsiteOpensTheRegistrationPage() throws Exception {
        Activity login = host.launch();
        login.findViewById(R.id.llvisitngsntv).performClick();
        Intent browser = host.nextStartedActivity();
        // An implicit VIEW intent, so it is read with nextStartedActivity rather than started().
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(login.getString(R.string.link_registration), browser.getDataString());
    }

    @Test
    public void matchLinkOpensTheMatchAfterLogin() throws Exception {
        host.server.markPaid("active@standin.test");
        // the system creates the activity of the link; it finishes in onCreate, so it is not resumed
        Robolectric.buildActivity(MatchDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ngsn://match/1005")).setClass(host.app, MatchDetailActivity.class)).create();
        // The screen that the link's activity started.
        Activity login = host.follow();
        assertTrue(login instanceof LoginActivity);
        assertNull(host.logIn(login, "active@standin.test", "active123"));
        Intent next = host.nextStartedActivity();
        // After the login, the app goes on to the match the link named, keeping the link's data
        // unchanged.
        assertEquals(MatchDetailActivity.class, toClass(next));
        assertEquals("ngsn://match/1005", next.getDataString());
    }

    @Test
    public void refreshAlarmRenewsTheTokenThroughTheServer() throws Exception {
        host.server.markPaid("active@standin.test");
        assertNull(host.logIn(host.launch(), "active@standin.test", "active123"));
        // The stored token, to compare its auth header after the refresh.
        Token before = PrefUtils.getObjectPref("pref_access_token", Token.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        // The login schedules the refresh alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // Cleared so the next started service read is the one the alarm fires.
        shadowOf(host.app).clearStartedServices();
        alarms.fireAlarm(alarm);
        Intent service = shadowOf(host.app).getNextStartedService();
        assertEquals(RefreshTokenService.class, toClass(service));
        // Firing only starts the intent; the service is built and run here, with start id 1.
        Robolectric.buildService(RefreshTokenService.class, service).create().startCommand(0, 1);
        // Done once the stored token's auth header differs from the one before.
        host.waitFor(() -> !before.getAuthHeader().equals(PrefUtils.<Token>getObjectPref("pref_access_token", Token.class).getAuthHeader()));
        // An alarm is scheduled again after the refresh.
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToLogin() throws Exception {
        Activity main = host.mainScreen("active@standin.test", "active123");
        assertTrue(UserUtils.isLoggedIn());
        main.findViewById(R.id.account_logout).performClick();
        // Logout opens the login screen and forgets the stored login.
        assertEquals(LoginActivity.class, started());
        assertFalse(UserUtils.isLoggedIn());
    }

    @Test
    public void loginRegistersTheDeviceForPush() throws Exception {
        host.server.markPaid("active@standin.test");
        assertNull(host.logIn(host.launch(), "active@standin.test", "active123"));
        // Registration runs after the login and asynchronously, so the test waits for the server
        // to receive an id.
        host.waitFor(() -> !host.server.registrationIds().isEmpty());
        // The id the server got first is the one the app stored.
        assertEquals(PrefUtils.getStringPref("pref_reg_id", ""), host.server.registrationIds().iterator().next());
    }

    @Test
    public void versionBelowTheMinimumLeadsToTheUpdateScreen() throws Exception {
        // Both numbers are one above this build's version code, so with version code 10 both
        // become 11 and the installed build is below them.
        host.server.setVersionInfo(BuildConfig.VERSION_CODE + 1, BuildConfig.VERSION_CODE + 1);
        // the phone's setting: apps from unknown sources not allowed, so the update comes from the store
        Settings.Secure.putInt(host.app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        Activity update = relaunch();
        assertTrue(update instanceof UpdateActivity);
        // With unknown sources off, Download opens the store's page for the app's package.
        update.findViewById(R.id.bDownload).performClick();
        Intent store = host.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.elleno", store.getDataString());
    }
}
