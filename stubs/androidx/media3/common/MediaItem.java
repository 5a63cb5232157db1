/* Stand-in for Google Cast (play-services-cast-framework and media3-cast are not served): no cast
 * device is ever found, so no session starts and playback stays local. Only the members this app calls. */
package androidx.media3.common;

public final class MediaItem {
    public final String uri;
    public final String mediaId;
    public final String mimeType;
    public final MediaMetadata mediaMetadata;

    private MediaItem(Builder b) {
        uri = b.uri;
        mediaId = b.mediaId;
        mimeType = b.mimeType;
        mediaMetadata = b.mediaMetadata;
    }

    public static final class Builder {
        private String uri;
        private String mediaId;
        private String mimeType;
        private MediaMetadata mediaMetadata;

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setMediaMetadata(MediaMetadata mediaMetadata) {
            this.mediaMetadata = mediaMetadata;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(this);
        }
    }
}
