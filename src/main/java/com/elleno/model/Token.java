package com.elleno.model;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The access token as the auth service returns it, e.g.
 * {"access_token":"abc","token_type":"Bearer","expires":"2030-01-01T00:00:00+0000",
 * "refresh_token":"def","userData":{"apiEnvironment":"default"}}.
 */
public class Token extends Model {

    /**
     * The format of expires.
     */
    public static SimpleDateFormat expiresSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    private String access_token;
    private String token_type;
    private String expires;
    private String refresh_token;
    private UserData userData;

    /**
     * The value of the Authorization header, e.g. "Bearer abc".
     */
    public String getAuthHeader() {
        return token_type + " " + access_token;
    }

    public String getExpires() {
        return expires;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public UserData getUserData() {
        return userData;
    }

    public static class UserData {

        private String apiEnvironment;

        public String getApiEnvironment() {
            return apiEnvironment;
        }
    }
}
