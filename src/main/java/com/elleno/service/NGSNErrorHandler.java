package com.elleno.service;

import com.elleno.App;
import com.elleno.model.Error;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Hands each failed auth or user request to the screens as a model Error on the bus
 * (LoginActivity.onRetrofitError). Runs on the request thread, so the bus posts on the main
 * thread. The cause itself is returned, so the failure() callbacks still see the response.
 */
public class NGSNErrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(RetrofitError cause) {
        Error error = null;
        try {
            error = Error.getErrorFromRetrofit(cause);
        } catch (RuntimeException e) {
            // a body that is no Error JSON: handled as an unknown error below
        }
        if (error == null) {
            // No code: the screens show their general error.
            error = new Error();
            error.network = cause.isNetworkError();
        }
        App.getBus().post(error);
        return cause;
    }
}
