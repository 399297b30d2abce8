/*
 * Runs the sign-in screen, which offers three routes to a server token: email and password,
 * Facebook through the SDK login button, and Google+ through a GoogleApiClient whose connection
 * callbacks drive account resolution. Each route posts its credential to the auth service.
 * checkApiEnvironment handles the returned Token: it may fetch endpoints for the token's
 * environment and repeat the same login once against them before it stores the token.
 * loginComplete then fetches the user profile and, by account status, opens the main or match
 * screen or shows a dialog. Error objects posted on the app bus reach onRetrofitError only between
 * onResume and onPause. Two static tables map error codes to message strings and to whether a
 * website link is offered.
 */
package com.elleno.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.elleno.App;
import com.elleno.C;
import com.elleno.R;
import com.elleno.model.Endpoints;
import com.elleno.model.Me;
import com.elleno.model.Token;
import com.elleno.model.body.TokenBody;
import com.elleno.service.OogstServiceWrapper;
import com.elleno.util.AlarmUtils;
import com.elleno.util.GcmUtils;
import com.elleno.util.Log;
import com.elleno.util.PrefUtils;
import com.elleno.util.TrackingManager;
import com.elleno.util.UserUtils;
import com.elleno.widget.NGSNAlertDialog;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import nl.fenralix.tagmanager.TagHelper;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity itself receives the Google connection callbacks and the Facebook login result, so
 * all three sign-in flows share its fields and its progress indicator.
 */
public class LoginActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, FacebookCallback<LoginResult> {
    @InjectView(R.id.bLogin) Button bLogin;
    @InjectView(R.id.etLogin) EditText etLogin;
    @InjectView(R.id.etPassword) EditText etPassword;
    @InjectView(R.id.bFacebookSDK) LoginButton bFacebookSDK;
    @InjectView(R.id.loading) View vLoading;
    @InjectView(R.id.llvisitngsntv) TextView tvVisitNgsn;

    //Facebook
    private CallbackManager mCallbackManager;
    /**
     * Set in onSuccess and read inside the Graph request callback, which passes it on to
     * connectNgsnFacebook.
     */
    private String mFbAccessToken;

    /**
     * Request codes that onActivityResult branches on: RC_SIGN_IN for the Google account
     * resolution, RC_PERMISSION for the consent screen started when the token fetch needs it.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Server error codes, matched case-insensitively in onRetrofitError and used as keys of both
     * static tables.
     */
    public static final String ERROR_USER_INCORRECT = "UserNotFound";
    public static final String ERROR_SOCIAL_NOT_REGISTERED = "SocialNotRegistered";
    public static final String ERROR_PASSWORD_INCORRECT = "LoginPasswordCombinationIncorrect";
    public static final String ERROR_BEARER_TOKEN = "BearerTokenInvalidated";
    public static final String ERROR_NOT_AUTH = "NotAuthorized";
    public static final String ERROR_EMPTY_CREDENTIALS = "UserCredentialsEmpty";
    public static final String ERROR_SOCIAL_GENERAL = "SocialGeneralError";
    public static final String ERROR_TOO_MANY_ATTEMPTS = "LoginPasswordTooManyAttempts";

    /**
     * Maps an error code to the string resource id of its message body; it is filled in the static
     * block below.
     */
    private static HashMap<String, Integer> sErrors = new HashMap<String, Integer>();

    /**
     * Maps an error code to whether its dialog offers a button that opens the registration page.
     */
    private static HashMap<String, Boolean> sErrorsWithLink;

    private static final String GRANT_PASSWORD = "password";
    private String mUsername;
    private String mPassword;
    Context mContext;

    //GooglePlus
    GoogleApiClient mGoogleApiClient;
    /**
     * Set when a Google logout is requested while the client is disconnected, so the next
     * onConnected clears the default account instead of signing in.
     */
    private boolean mShouldGPlusLogout = false;
    /**
     * True while a resolution intent is out, so onConnectionFailed neither stores a new result nor
     * starts another resolution.
     */
    private boolean mIntentInProgress;
    private ConnectionResult mGoogleConnectionResult;
    /**
     * True after the user taps Google; only then does onConnectionFailed go on to resolve the
     * failure. It is cleared on connect and when the resolution result is not OK.
     */
    private boolean mGoogleSignInClicked;

    private static final String TAG = "LoginActivity";
    /**
     * Picks how onRetrofitError rewrites error codes; only onLoginClicked sets it to false.
     */
    private boolean mIsSocialLogin = true;

    private static final int RC_PERMISSION = 1;

    /**
     * Becomes true once endpoints for the token's environment have been fetched. This keeps the
     * repeated login in checkApiEnvironment from fetching again; each failure callback sets it
     * back to false.
     */
    private boolean mApiEnvironmentSet = false;
    /**
     * While true, the background task in onConnected skips the token fetch. An OK result for
     * RC_PERMISSION is the only thing that clears it.
     */
    boolean mRequiredGPlusPermission = false;

    String mGoAccessToken;

    /**
     * One of "Email", "Facebook" or "Google+", set by loginComplete and read by mMeCallback for
     * tracking and for the server login post.
     */
    private String mLoginMode;

    /**
     * Opens the screen with session_expired false and no logout extra.
     */
    public static void start(Context context) {
        start(context, false, 0);
    }

    /**
     * Only the two C.Extra logout types add an extra; any other value starts a plain login screen.
     * onCreate reads these extras.
     */
    public static void start(Context context, boolean isSessionExpired, int typeLogout) {
        Intent starter = new Intent(context, LoginActivity.class);
        starter.putExtra("session_expired_extra", isSessionExpired);

        if(typeLogout==C.Extra.LOGOUT_GPLUS)
        starter.putExtra("extra_gplus_logout", true);
        else if(typeLogout==C.Extra.LOGOUT_FB)
            starter.putExtra("extra_fb_logout", true);

        context.startActivity(starter);
    }

    /**
     * When present, the match id makes startMainActivity open that match instead of the main
     * screen.
     */
    public static void start(Context context, long matchId) {
        Intent starter = new Intent(context, LoginActivity.class);
        starter.putExtra("extra_deeplink_match", matchId);
        context.startActivity(starter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting in onStop means a later Google attempt has to reconnect, which
        // onGoogleClicked and onActivityResult do.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so bus errors are handled only while the screen is
        // in front.
        App.getBus().unregister(this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int responseCode, final Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // The Facebook callback manager sees every result first, so the LoginButton's onSuccess,
        // onCancel and onError fire before the Google request codes are checked.
        mCallbackManager.onActivityResult(requestCode, responseCode, intent);//Facebook

        // This is the result of startResolutionForResult. A cancelled result clears the account
        // and stops treating failures as user-driven. Either way the client reconnects, so
        // onConnected or onConnectionFailed continues the flow.
        if (requestCode == RC_SIGN_IN) {
            if (responseCode != RESULT_OK) {
                gPlusLogout();
                mGoogleSignInClicked = false;
            }

            mIntentInProgress = false;

            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        } else if(requestCode == RC_PERMISSION) {
            // With consent granted the flag is cleared, so the reconnect below reaches onConnected
            // and the token fetch runs again.
            if(responseCode == RESULT_OK) {
                mRequiredGPlusPermission = false;
                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getBus().register(this);
        TrackingManager.sendView(TrackingManager.TRACKER_ALL, "loginscreen");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below use the injected view fields, so the layout call has to come first.
        super.onCreateWithLayout(savedInstanceState, R.layout.login_activity);

        //GooglePlus
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .useDefaultAccount()
                .build();
        if (getIntent().getExtras() != null) {
            // The session-expired extra is read here but has no effect.
            if (getIntent().getExtras().getBoolean("session_expired_extra")) {
            }
            if (getIntent().getExtras().getBoolean("extra_fb_logout", false)) {
                fbLogout();
            }
            if (getIntent().getExtras().getBoolean("extra_gplus_logout", false)) {
                // On a fresh screen the client is not connected yet, so this marks
                // mShouldGPlusLogout and connects; onConnected then clears the default account.
                gPlusLogout(true);
            }
        }

        // Facebook
        mCallbackManager = CallbackManager.Factory.create();

        mContext = this;

        bFacebookSDK.setBackgroundResource(R.drawable.bttn_social_selector);
        // Email is required; onSuccess asks again when the grant lacks it.
        List<String> permissions = Arrays.asList("email", "public_profile");
        bFacebookSDK.setReadPermissions(permissions);
        bFacebookSDK.registerCallback(mCallbackManager, this);

        SpannableString ss = new SpannableString(tvVisitNgsn.getText());
        // The search is case-sensitive, so the text is styled only if it contains the upper-case
        // form. The span length comes from the mixed-case literal, which has the same eight
        // characters. For example, "Visit NGSN.COM" gives index 6 and a span from 6 to 14.
        final int index = tvVisitNgsn.getText().toString().indexOf("NGSN.COM");
        if(index != -1) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, index+ "NGSN.com".length(), 0);

            ForegroundColorSpan whiteForegroundColorSpan = new ForegroundColorSpan(Color.WHITE);
            ss.setSpan(whiteForegroundColorSpan, index, index+ "NGSN.com".length(), 0);

            tvVisitNgsn.setText(ss);
        }


        LoginActivity.this.etPassword.setTypeface(Typeface.DEFAULT);
        // The keyboard's Done action runs the same login as the button; other actions return false
        // and keep their default handling.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onLoginClicked();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void showProgressDialog() {
        // The button text is emptied so the loading view shows in its place; hideProgressDialog
        // restores the tagged label.
        bLogin.setText("");
        vLoading.setVisibility(View.VISIBLE);
    }

    public void hideProgressDialog() {
        TagHelper.setText(bLogin, "button_login");
        vLoading.setVisibility(View.GONE);
    }

    /**
     * Stores the mode for automatic login and keeps it for mMeCallback before it fetches the
     * profile, whose outcome decides where the user goes next.
     */
    private void loginComplete(String mode) {
        PrefUtils.setStringPref("pref_auto_login_mode", mode);

        mLoginMode = mode;

        App.getUserService().getMe(mMeCallback);
    }


    /**
     * On a network failure it falls back to the profile cached under pref_me. It reports a failed
     * login only when no cached profile exists.
     */
    private retrofit.Callback<Me> mMeCallback = new retrofit.Callback<Me>() {

        private void proceed(Me me) {
            Log.e(TAG, me.toString());
            PrefUtils.setObjectPref(mContext, "pref_me", me);
            GcmUtils.register(app);
            sendLoginTrackingEvent(mLoginMode, true);
            // Statuses are checked in order: active, then blocked, then inactive, pending or new,
            // then deleted. The access levels set are 3 for paid, 2 for unpaid, 1 for inactive and
            // 0 for blocked, and deleted gets none.
            if (me.isActive()) {
                if (me.hasPaid()) {
                    // The mode names map to the labels posted to the server: Email to "regular",
                    // Facebook to "facebook", Google+ to "google".
                    if(mLoginMode.equalsIgnoreCase("Email"))
                         OogstServiceWrapper.postUserLogin("regular");
                    else if(mLoginMode.equalsIgnoreCase("Facebook"))
                        OogstServiceWrapper.postUserLogin("facebook");
                    else if(mLoginMode.equalsIgnoreCase("Google+"))
                        OogstServiceWrapper.postUserLogin("google");

                    hideProgressDialog();
                    startMainActivity();
                    me.setAccessLevel(3);
                    // Returning here skips the social logouts at the end, so an active paid
                    // account is the only case that keeps its Google and Facebook sessions.
                    return;
                } else {
                    // An unpaid account can open the registration page or continue to the main
                    // screen anyway.
                    hideProgressDialog();
                    NGSNAlertDialog.show(getFragmentManager(),
                            TagHelper.getString(mContext, R.string.tag_error_login_account_notpaid_title),
                            TagHelper.getString(mContext, R.string.tag_error_login_account_notpaid_description),
                            TagHelper.getString("button_update_payment_info"), new Runnable() {
                                @Override
                                public void run() {
                                    openWebPage(getString(R.string.link_registration));
                                }
                            }, TagHelper.getString("button_continue"), new Runnable() {
                                @Override
                                public void run() {
                                    startMainActivity();
                                }
                            });
                    me.setAccessLevel(2);

                }
            } else if (me.isBlocked()) {
                hideProgressDialog();
                Log.showDialog(getFragmentManager(),
                        TagHelper.getString(mContext, R.string.tag_error_login_account_blocked_title),
                        TagHelper.getString(mContext, R.string.tag_error_login_account_blocked_description));
                me.setAccessLevel(0);
            } else if (me.isInactive() || me.isPending() || me.isNew()) {
                hideProgressDialog();
                NGSNAlertDialog.show(getFragmentManager(),
                        TagHelper.getString(mContext, R.string.tag_error_login_account_inactive_title),
                        TagHelper.getString(mContext, R.string.tag_error_login_account_inactive_description),
                        TagHelper.getString(mContext, R.string.tag_button_visit_website), new Runnable() {
                            @Override
                            public void run() {
                                openWebPage(getString(R.string.link_registration));
                            }
                        }, TagHelper.getString("button_cancel"), null);
                me.setAccessLevel(1);
            } else if (me.isDeleted()) {
                hideProgressDialog();
                NGSNAlertDialog.show(getFragmentManager(),
                        TagHelper.getString(mContext, R.string.tag_error_login_account_deleted_title),
                        TagHelper.getString(mContext, R.string.tag_error_login_account_deleted_description),
                        "", null, TagHelper.getString("button_cancel"), null);
            }

            // Each branch that does not return ends here and clears the social sessions, so the
            // next attempt starts fresh. gPlusLogout() acts only when the client is connected.
            gPlusLogout();
            LoginActivity.this.fbLogout();
        }

        @Override
        public void success(Me me, Response response) {
            proceed(me);
        }

        @Override
        public void failure(RetrofitError error) {
            Me me = PrefUtils.getObjectPref("pref_me", Me.class);
            if (me != null) {
                proceed(me);
            } else {
                hideProgressDialog();
                sendLoginTrackingEvent(mLoginMode, false);
            }
        }
    };

    private void openWebPage(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Also triggered by the keyboard Done action, and called again by checkApiEnvironment after
     * new endpoints are stored. It re-reads both fields on every call.
     */
    @OnClick(R.id.bLogin)
    public void onLoginClicked() {
        PrefUtils.setStringPref(LoginActivity.this.mContext, "pref_auto_login_mode", "Email");
        showProgressDialog();

        mUsername = etLogin.getText().toString();
        mPassword = etPassword.getText().toString();

        // Email errors keep their original codes in onRetrofitError.
        mIsSocialLogin = false;

        App.getAuthService().getToken(TokenBody.getCredentialBody(mUsername, mPassword), new retrofit.Callback<Token>() {
                    @Override
                    public void success(Token token, Response response) {
                        checkApiEnvironment(token, "Email");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        com.elleno.model.Error err = com.elleno.model.Error.getErrorFromRetrofit(error);
                        Log.e(TAG, "onLoginClicked failure: " + (err == null ? "" : err.description));

                        // Drops any stored endpoints and rebuilds the defaults, and resets the
                        // flag so the next successful token goes through the environment check
                        // again.
                        PrefUtils.setObjectPref(LoginActivity.this.mContext, "pref_endpoints", null);
                        app.setupEndpoints();
                        mApiEnvironmentSet = false;
                    }
                }
        );
    }

    /**
     * Decides whether to fetch endpoints. It fetches when none were set this round and the token's
     * environment differs from the stored one, except when nothing is stored and the token says
     * "default". For example, stored "" with "default" gives no fetch; stored "a" with "a" gives
     * no fetch; stored "a" with "default" gives a fetch.
     */
    private void checkApiEnvironment(final Token token, final String typeLogin) {
        Log.i("ApiEnvironmentCheck", "LoginActivity - CheckApiEnvironment for token ("+token.getUserData().getApiEnvironment()+")");

        Crashlytics.setString("api_environment", token.getUserData().getApiEnvironment());

        String previousUsedApiEnvironment = PrefUtils.getStringPref(this, "pref_environment", "");

        if (!mApiEnvironmentSet && ((!previousUsedApiEnvironment.equals("") || !token.getUserData().getApiEnvironment().equals("default")) && !previousUsedApiEnvironment.equals(token.getUserData().getApiEnvironment()))) {
            Log.i("ApiEnvironmentCheck", "Get endpoints for " + token.getUserData().getApiEnvironment() + " environment");

            // The environment is stored before the fetch; the failure callback resets it to "".
            PrefUtils.setStringPref(this, "pref_environment", token.getUserData().getApiEnvironment());

            app.getEndpoints(this, token.getUserData().getApiEnvironment(), new retrofit.Callback<Endpoints>(){

                @Override
                public void success(Endpoints endpoints, Response response) {
                    // Without endpoints the login cannot continue, so the stored auto-login state,
                    // token, profile and endpoints are cleared and the environment returns to
                    // empty.
                    if (endpoints == null) {
                        // Reset the stored login state and the api environment to default
                        Log.e("ApiEnvironmentCheck", "Returned null endpoints, can't get token for specific endpoint");
                        PrefUtils.setObjectPref(LoginActivity.this, "pref_auto_login", false);
                        PrefUtils.setObjectPref(LoginActivity.this, "pref_access_token", null);
                        PrefUtils.setObjectPref(LoginActivity.this, "pref_me", null);
                        PrefUtils.setObjectPref(LoginActivity.this, "pref_me", null);
                        PrefUtils.setObjectPref(LoginActivity.this, "pref_endpoints", null);
                        PrefUtils.setStringPref(LoginActivity.this, "pref_environment", "");
                        mApiEnvironmentSet = false;
                    } else {
                        // Store the new endpoints and retry the login against them
                        Log.i("ApiEnvironmentCheck", "Returned new endpoints for " + token.getUserData().getApiEnvironment() + " environment");
                        PrefUtils.setObjectPref(LoginActivity.this, "pref_endpoints", endpoints);

                        app.setupEndpoints();
                        // With the flag set and pref_environment now equal to the token's
                        // environment, the repeated login below takes the else branch and
                        // completes. Facebook repeats through the SDK button and Google through
                        // onGoogleClicked.
                        mApiEnvironmentSet = true;

                        if (typeLogin.equals("Email"))
                            onLoginClicked();
                        else if (typeLogin.equals("Facebook"))
                            onFacebookClicked();
                        else if (typeLogin.equals("Google+"))
                            onGoogleClicked();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    PrefUtils.setObjectPref(LoginActivity.this.mContext, "pref_endpoints", null);
                    PrefUtils.setStringPref(LoginActivity.this.mContext, "pref_environment", "");

                    // Both the stored endpoints and the environment are reset before the general
                    // error dialog is shown.
                    Log.showDialog(mContext,
                            TagHelper.getString(LoginActivity.this, R.string.tag_error_login_general_title),
                            TagHelper.getString(LoginActivity.this, R.string.tag_error_login_general_description), 2);
                }
            });
        } else {
            Log.i("ApiEnvironmentCheck", "LoginActivity - Previous endpoints are not null and previous api environment is same new api environment");
            // The token is stored before the refresh alarm is registered and before loginComplete
            // triggers authenticated calls.
            PrefUtils.setObjectPref(mContext, "pref_access_token", token);

            // When the fetch branch ran, it already wrote the environment, so it is written here
            // only in the other case.
            if (!mApiEnvironmentSet) {
                PrefUtils.setStringPref(mContext, "pref_environment", token.getUserData().getApiEnvironment());
            }

            AlarmUtils.registerRefreshTokenAlarm(mContext);

            loginComplete(typeLogin);
        }
    }

    private void sendLoginTrackingEvent(String loginMode, boolean success) {
        // The event label carries the login mode, for example "Email" or "Google+".
        TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "auth", success ? "Login success" : "Login failed", loginMode);
    }


    @OnClick(R.id.bFacebook)
    public void onFacebookClicked() {
        // The custom button forwards to the SDK LoginButton, whose result comes back through
        // mCallbackManager to onSuccess, onCancel or onError.
        mIsSocialLogin = true;
        bFacebookSDK.performClick();
    }

    @OnClick(R.id.bGoogle)
    public void onGoogleClicked() {
        mIsSocialLogin = true;
        // Clears a connected account first so the user can choose again. mGoogleSignInClicked is
        // set only when the client is not already connecting.
        gPlusLogout();
        if (!mGoogleApiClient.isConnecting()) {
            mGoogleSignInClicked = true;
            showProgressDialog();
            // With no stored ConnectionResult this just connects; a failure then comes back
            // through onConnectionFailed, which resolves it because the click flag is set.
            resolveSignInError();
        }
    }

    public void connectNgsnFacebook(String token) {
        // The Google route shows progress in onConnected instead, so connectNgsnGoogle does not.
        showProgressDialog();
        App.getAuthService().getTokenWithFacebook(TokenBody.getFbBody(token), new retrofit.Callback<Token>() {
            @Override
            public void success(Token token, Response response) {
                checkApiEnvironment(token, "Facebook");
            }

            @Override
            public void failure(RetrofitError error) {
                com.elleno.model.Error err = com.elleno.model.Error.getErrorFromRetrofit(error);
                Log.e(TAG, "ConnectNgsnFacebook failure: " + (err == null ? "" : err.description));
                fbLogout();

                PrefUtils.setObjectPref(LoginActivity.this.mContext, "pref_endpoints", null);
                app.setupEndpoints();
                mApiEnvironmentSet = false;
            }
        });
    }

    public void connectNgsnGoogle(String token) {
        // Called from the AsyncTask's background thread in onConnected, right after the Google
        // token is fetched.
        App.getAuthService().getTokenWithGoogle(TokenBody.getGoBody(token), new retrofit.Callback<Token>() {
            @Override
            public void success(Token token, Response response) {
                checkApiEnvironment(token, "Google+");
            }

            @Override
            public void failure(RetrofitError error) {
                // A rejected Google token clears the account, disconnects and falls back to the
                // default endpoints.
                gPlusLogout();
                mGoogleApiClient.disconnect();

                PrefUtils.setObjectPref(LoginActivity.this.mContext, "pref_endpoints", null);
                app.setupEndpoints();
                mApiEnvironmentSet = false;
            }
        });
    }

    @OnClick(R.id.llvisitngsntv)
    public void onNgsnVisitClicked() {
        openWebPage(getString(R.string.link_registration));
    }

    public void fbLogout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * If the client is connected, it clears the default account and reconnects. If it is not
     * connected and login is true, the logout is deferred to onConnected through
     * mShouldGPlusLogout. If it is not connected and login is false, nothing happens.
     */
    public void gPlusLogout(boolean login) {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                mGoogleApiClient.disconnect();
                mGoogleApiClient.connect();
                mShouldGPlusLogout = false;

            } else {
                if (login) {
                    mShouldGPlusLogout = true;
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    public void gPlusLogout() {
        gPlusLogout(false);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Progress is hidden first because the resolution may open a screen or an error dialog.
        hideProgressDialog();

        // Without a resolution, only the Play services error dialog is shown and no result is
        // stored.
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
            return;
        }

        if (!mIntentInProgress) {
            mGoogleConnectionResult = result;
            if (mGoogleSignInClicked) {
                resolveSignInError();
            }
        }
    }

    /**
     * Any connection ends the click state. It then either finishes a deferred logout or continues
     * the sign-in.
     */
    @Override
    public void onConnected(final Bundle bundle) {
        mGoogleSignInClicked = false;
        if (mShouldGPlusLogout) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mShouldGPlusLogout = false;

        } else {
            showProgressDialog();

            // Fetch the Google access token off the main thread and exchange it for an NGSN token
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if(!mRequiredGPlusPermission) {
                        try {
                            // The scope string becomes "oauth2:profile".
                            String scope = "oauth2:" + Scopes.PROFILE;

                            mGoAccessToken = GoogleAuthUtil.getToken(LoginActivity.this, Plus.AccountApi.getAccountName(mGoogleApiClient), scope);
                            connectNgsnGoogle(mGoAccessToken);
                        } catch (UserRecoverableAuthException e) {
                            // Let the user grant the permission, onActivityResult reconnects afterwards
                            mRequiredGPlusPermission = true;
                            startActivityForResult(e.getIntent(), RC_PERMISSION);
                        } catch (IOException transientEx) {
                            Log.e(TAG, "GMS exception: " + transientEx.getMessage());
                            showGeneralError();
                        } catch (GoogleAuthException authEx) {
                            Log.e(TAG, "GoogleAuthException: " + authEx.getMessage());
                            showGeneralError();
                        }
                    }
                    return null;
                }

                // Called only from doInBackground, so the dialog and the progress change are
                // posted to the UI thread.
                private void showGeneralError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            Log.showDialog(getFragmentManager(),
                                    TagHelper.getString(mContext, R.string.tag_error_login_general_title),
                                    TagHelper.getString(mContext, R.string.tag_error_login_general_description));
                        }
                    });
                }
            }.execute();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting after a suspension lands in onConnected again, which starts a new token
        // fetch unless a logout is pending.
        mGoogleApiClient.connect();
    }

    /**
     * Starts the stored resolution with RC_SIGN_IN so onActivityResult reconnects afterwards. If
     * the intent cannot be sent, it reconnects to get a fresh result. A stored result without a
     * resolution is left alone.
     */
    private void resolveSignInError() {
        if (mGoogleConnectionResult == null) {
            mIntentInProgress = false;
            mGoogleApiClient.connect();
            return;
        }
        if (mGoogleConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mGoogleConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {
        // A result without an access token does nothing, so the flow stops silently.
        if (loginResult.getAccessToken() != null) {
            mFbAccessToken = loginResult.getAccessToken().getToken();
            // If email was not granted, the login is requested again and this method runs once
            // more with the new grant.
            if (loginResult.getRecentlyGrantedPermissions() == null
                    || !loginResult.getRecentlyGrantedPermissions().contains("email")) {

                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                return;
            }

            // The Graph profile result is not read; its completion only triggers the exchange of
            // the stored Facebook token.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            connectNgsnFacebook(mFbAccessToken);
                        }
                    });
            request.executeAsync();
        }
    }


    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException exception) {
        Log.showDialog(getFragmentManager(),
                TagHelper.getString(mContext, R.string.tag_error_login_general_title),
                TagHelper.getString(mContext, R.string.tag_error_login_general_description));
    }

    static {
        sErrors.put(ERROR_EMPTY_CREDENTIALS, R.string.tag_error_login_usercredentialsempty_description);
        sErrors.put(ERROR_BEARER_TOKEN, R.string.tag_error_login_bearertokeninvalidated_description);
        sErrors.put(ERROR_NOT_AUTH, R.string.tag_error_login_notauthorized_description);
        sErrors.put(ERROR_PASSWORD_INCORRECT, R.string.tag_error_login_passwordcombinationincorrect_description);
        sErrors.put(ERROR_USER_INCORRECT, R.string.tag_error_login_usernotfound_description);
        sErrors.put(ERROR_TOO_MANY_ATTEMPTS, R.string.tag_error_login_toomanyattempts_description);
        sErrors.put(ERROR_SOCIAL_NOT_REGISTERED, R.string.tag_error_login_socialnotregistered_description);
        sErrors.put(ERROR_SOCIAL_GENERAL, R.string.tag_error_login_socialgeneralerror_description);
    }

    static {
        // Offers the registration link only for the wrong-user, wrong-password and both social
        // codes.
        sErrorsWithLink = new HashMap<>();
        sErrorsWithLink.put(ERROR_EMPTY_CREDENTIALS, false);
        sErrorsWithLink.put(ERROR_BEARER_TOKEN, false);
        sErrorsWithLink.put(ERROR_NOT_AUTH, false);
        sErrorsWithLink.put(ERROR_PASSWORD_INCORRECT, true);
        sErrorsWithLink.put(ERROR_USER_INCORRECT, true);
        sErrorsWithLink.put(ERROR_TOO_MANY_ATTEMPTS, false);
        sErrorsWithLink.put(ERROR_SOCIAL_NOT_REGISTERED, true);
        sErrorsWithLink.put(ERROR_SOCIAL_GENERAL, true);
    }

    /**
     * Every handled error logs the user out of the app and of both social sessions, and resets the
     * endpoints before it shows a message.
     */
    @Subscribe
    public void onRetrofitError(com.elleno.model.Error error) {
        UserUtils.userLogout(this);
        fbLogout();
        gPlusLogout();
        app.setupEndpoints();
        hideProgressDialog();
        try {
            // For social logins, a wrong-user or wrong-password code becomes SocialNotRegistered
            // and any other code becomes SocialGeneralError. For example, a Facebook login
            // answered with "UserNotFound" shows the not-registered text with the website link.
            if(mIsSocialLogin) {
                if(error.getError().equalsIgnoreCase(ERROR_USER_INCORRECT)
                        || error.getError().equalsIgnoreCase(ERROR_PASSWORD_INCORRECT))
                    error.setError(ERROR_SOCIAL_NOT_REGISTERED);
                else
                    error.setError(ERROR_SOCIAL_GENERAL);
            }
            String title = TagHelper.getString(mContext, R.string.tag_error_login_general_title);
            String body = TagHelper.getString(mContext, sErrors.get(error.getError()));

            // A code missing from sErrorsWithLink yields null, and unboxing it throws. The catch
            // below then shows the general error dialog, as it does for any other exception in
            // this block.
            if (sErrorsWithLink.get(error.getError())) {
                NGSNAlertDialog.show(getFragmentManager(),
                        title,
                        body,
                        TagHelper.getString(mContext, R.string.tag_button_visit_website), new Runnable() {
                            @Override
                            public void run() {
                                openWebPage(getString(R.string.link_registration));
                            }
                        }, TagHelper.getString("button_cancel"), null);
            } else {
                Log.showDialog(getFragmentManager(), title, body);
            }

        } catch (Exception e) {
            Log.showDialog(getFragmentManager(),
                    TagHelper.getString(mContext, R.string.tag_error_login_general_title),
                    TagHelper.getString(mContext, R.string.tag_error_login_general_description));
        }
    }

    private void startMainActivity() {
        // The screen is finished first so the login screen is not left behind the next one. A
        // deep-link value of -1 means no match was given.
        finish();
        if(getIntent().getLongExtra("extra_deeplink_match", -1) != -1)
            MatchDetailActivity.start(this, getIntent().getLongExtra("extra_deeplink_match", -1));
        else
            MainActivity.start(mContext);
    }
}
