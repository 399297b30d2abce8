package com.elleno.service;

import com.elleno.model.VersionInfo;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Version information of the app, read at start to offer or force an update.
 */
public interface NGSNUpdateService {

    @GET("/android/version.json")
    void getVersionInfo(Callback<VersionInfo> callback);
}
