// Stand-in for com.google.android.gms.cast.MediaQueueItem (Play services cast, not served):
// the app only names the type (IMiniController.setUpcomingItem).
package com.google.android.gms.cast;

public class MediaQueueItem {
}
