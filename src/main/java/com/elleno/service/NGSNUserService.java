package com.elleno.service;

import com.elleno.model.Me;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * User management host. The bearer header comes from App's request interceptor.
 */
public interface NGSNUserService {

    @GET("/me")
    void getMe(Callback<Me> callback);
}
