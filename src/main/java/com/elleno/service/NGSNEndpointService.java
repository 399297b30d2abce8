package com.elleno.service;

import com.elleno.model.Endpoints;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Looks up the hosts of an api environment (see App.getEndpoints).
 */
public interface NGSNEndpointService {

    @GET("/endpoints/{environment}")
    void getEndpoints(@Path("environment") String environment, Callback<Endpoints> callback);
}
