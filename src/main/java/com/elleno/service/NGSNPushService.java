package com.elleno.service;

import com.elleno.model.Registration;
import com.elleno.model.body.SubscriptionBody;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Push registrations of this device and the match topics they follow.
 */
public interface NGSNPushService {

    @POST("/push/registrations")
    void register(@Body Registration registration, Callback<Registration> callback);

    @DELETE("/push/registrations/{regId}")
    void unregister(@Path("regId") String regId, Callback<Void> callback);

    @POST("/push/registrations/{regId}/subscriptions")
    void subscribe(@Path("regId") String regId, @Body SubscriptionBody body, Callback<Registration> callback);

    /**
     * A POST, because a Retrofit DELETE can't carry the topics body.
     */
    @POST("/push/registrations/{regId}/unsubscribe")
    void unsubscribe(@Path("regId") String regId, @Body SubscriptionBody body, Callback<Registration> callback);
}
