// Stand-in for mediarouter-v7's android.support.v7.media.MediaRouter (not served): the app only
// names MediaRouter.RouteInfo, the route of a found cast device (see VideoCastManager stand-in).
package android.support.v7.media;

public final class MediaRouter {

    private MediaRouter() {
    }

    public static final class RouteInfo {
        private final String mName;

        public RouteInfo(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }
}
