// Stand-in for NewRelic's RetrofitInstrumentation (not served): hands the work to Retrofit's
// RestAdapter.Builder.
package com.newrelic.agent.android.instrumentation.retrofit;

import retrofit.RestAdapter;
import retrofit.client.Client;

public final class RetrofitInstrumentation {

    private RetrofitInstrumentation() {
    }

    public static RestAdapter.Builder setClient(RestAdapter.Builder builder, Client client) {
        return builder.setClient(client);
    }
}
