// Stand-in for com.google.android.gms.cast.ApplicationMetadata (Play services cast, not served):
// the receiver application the (simulated) device runs; the app only names the type.
package com.google.android.gms.cast;

public class ApplicationMetadata {

    private final String mApplicationId;
    private final String mName;

    public ApplicationMetadata(String applicationId, String name) {
        mApplicationId = applicationId;
        mName = name;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getName() {
        return mName;
    }
}
