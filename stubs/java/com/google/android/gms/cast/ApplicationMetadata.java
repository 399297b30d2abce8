// Stand-in for com.google.android.gms.cast.ApplicationMetadata (Play services cast, not served):
// the receiver application the (simulated) device runs; the app only names the type.
package com.google.android.gms.cast;

public class ApplicationMetadata {
}
