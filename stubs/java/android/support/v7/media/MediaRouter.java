// Stand-in for mediarouter-v7's android.support.v7.media.MediaRouter (not served): the app only
// names MediaRouter.RouteInfo, the route of a found cast device (see VideoCastManager stand-in).
package android.support.v7.media;

public final class MediaRouter {

    private MediaRouter() {
    }

    public static final class RouteInfo {
        private final String mId;
        private final String mName;

        public RouteInfo(String id, String name) {
            mId = id;
            mName = name;
        }

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
