package com.elleno.service;

import com.elleno.model.Token;
import com.elleno.model.body.TokenBody;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Token requests of the authentication host. Errors go through NGSNErrorHandler (see App).
 */
public interface NGSNAuthService {

    /**
     * Password grant or refresh grant, depending on the body.
     */
    @POST("/token")
    void getToken(@Body TokenBody body, Callback<Token> callback);

    @POST("/token/facebook")
    void getTokenWithFacebook(@Body TokenBody body, Callback<Token> callback);

    @POST("/token/google")
    void getTokenWithGoogle(@Body TokenBody body, Callback<Token> callback);
}
