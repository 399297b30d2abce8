// Stand-in for com.google.android.gms.cast.MediaInfo (Play services cast, not served):
// the media description handed to the cast receiver, built with MediaInfo.Builder.
package com.google.android.gms.cast;

public class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;
    public static final long UNKNOWN_DURATION = -1;

    private final String mContentId;
    private int mStreamType;
    private MediaMetadata mMetadata;
    private long mStreamDuration = UNKNOWN_DURATION;

    MediaInfo(String contentId) {
        mContentId = contentId;
    }

    /**
     * The copy the simulated receiver reports back, with the duration it found.
     */
    MediaInfo withStreamDuration(long duration) {
        MediaInfo info = new MediaInfo(mContentId);
        info.mStreamType = mStreamType;
        info.mMetadata = mMetadata;
        info.mStreamDuration = duration;
        return info;
    }

    public String getContentId() {
        return mContentId;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public MediaMetadata getMetadata() {
        return mMetadata;
    }

    public long getStreamDuration() {
        return mStreamDuration;
    }

    public static class Builder {
        private final MediaInfo mInfo;

        public Builder(String contentId) {
            mInfo = new MediaInfo(contentId);
        }

        /**
         * The content type is dropped in this stub, while Play services keeps it on the MediaInfo
         * for getContentType.
         */
        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setStreamType(int streamType) {
            mInfo.mStreamType = streamType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mInfo.mMetadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return mInfo;
        }
    }
}
