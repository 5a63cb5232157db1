/* Stand-in for Google Cast (play-services-cast-framework and media3-cast are not served): no cast
 * device is ever found, so no session starts and playback stays local. Only the members this app calls. */
package androidx.media3.common;

import android.net.Uri;

public final class MediaMetadata {
    public static final class Builder {
        public Builder setTitle(CharSequence title) {
            return this;
        }

        public Builder setArtist(CharSequence artist) {
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            return this;
        }

        public Builder setArtworkUri(Uri artworkUri) {
            return this;
        }

        /**
         * Every field set above is dropped, unlike media3's builder.
         */
        public MediaMetadata build() {
            return new MediaMetadata();
        }
    }
}
