/* Stand-in for Google Cast (play-services-cast-framework and media3-cast are not served): no cast
 * device is ever found, so no session starts and playback stays local. Only the members this app calls. */
package androidx.media3.common;

public final class MediaItem {
    public static final class Builder {
        public Builder setUri(String uri) {
            return this;
        }

        public Builder setMediaId(String mediaId) {
            return this;
        }

        public Builder setMimeType(String mimeType) {
            return this;
        }

        public Builder setMediaMetadata(MediaMetadata mediaMetadata) {
            return this;
        }

        /**
         * The setters keep nothing here, unlike media3's builder.
         */
        public MediaItem build() {
            return new MediaItem();
        }
    }
}
