/*
 * Builds token request bodies for a password login, a refresh token, or a Facebook or Google
 * access token. getFieldMap turns a body into form fields. getRefreshCallback returns a Retrofit
 * callback that stores a received Token under "pref_access_token" before running the caller's
 * action.
 */
package com.elleno.model.body;

import com.elleno.model.Model;
import com.elleno.model.Token;
import com.elleno.util.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TokenBody extends Model {

    public static final int TYPE_TOKEN_FACEBOOK = 1;
    public static final int TYPE_TOKEN_GOOGLE = 3;
    public static final int TYPE_TOKEN_REFRESH = 2;

    public String username;
    public String password;
    public String accessToken;
    public String refresh_token;
    public String grant_type;

    public TokenBody() {
    }

    /**
     * Facebook and Google both only set accessToken and leave grant_type null; the refresh type
     * sets grant_type to "refresh"; any other type leaves every field null.
     */
    public TokenBody(String token, int type) {
        if (type == TYPE_TOKEN_FACEBOOK) {
            accessToken = token;
        }
        if (type == TYPE_TOKEN_GOOGLE) {
            accessToken = token;
        }
        if (type == TYPE_TOKEN_REFRESH) {
            grant_type = "refresh";
            refresh_token = token;
        }

    }

    public TokenBody(String user, String pass) {
        grant_type = "password";
        username = user;
        password = pass;
    }

    /**
     * Only grant_type, username and password are included, so a refresh or access-token body
     * yields a map whose username and password values are null.
     */
    public Map<String, String> getFieldMap() {
        Map<String, String> map = new HashMap<>();
        map.put("grant_type", grant_type);
        map.put("username", username);
        map.put("password", password);
        return map;
    }

    public static TokenBody getCredentialBody(String login, String password) {
        return new TokenBody(login, password);
    }

    public static TokenBody getRefreshBody(String refreshToken) {
        return new TokenBody(refreshToken, TYPE_TOKEN_REFRESH);
    }

    public static TokenBody getFbBody(String fbAccessToken) {
        return new TokenBody(fbAccessToken, TYPE_TOKEN_FACEBOOK);
    }

    public static TokenBody getGoBody(String goAccessToken) {
        return new TokenBody(goAccessToken, TYPE_TOKEN_GOOGLE);
    }

    /**
     * Uses this body's refresh_token, which of the constructors only the refresh one sets, so a
     * body built another way gives a null token here.
     */
    public TokenBody getRefreshBody() {
        return new TokenBody(refresh_token, TYPE_TOKEN_REFRESH);
    }

    public static Callback<Token> getRefreshCallback(final Runnable onSuccess, final Runnable onError) {

        return new Callback<Token>() {
            @Override
            public void success(Token tokenResponse, Response response) {
                // The token is saved before onSuccess runs, so that action can already read it. A
                // failure discards the error and only runs onError, and each runnable is skipped
                // when null.
                PrefUtils.setObjectPref("pref_access_token", tokenResponse);
                if (onSuccess != null)
                    onSuccess.run();
            }

            @Override
            public void failure(RetrofitError error) {
                if (onError != null)
                    onError.run();
            }
        };
    }
}
