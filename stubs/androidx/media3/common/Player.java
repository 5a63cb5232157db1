/* Stand-in for Google Cast (play-services-cast-framework and media3-cast are not served): no cast
 * device is ever found, so no session starts and playback stays local. Only the members this app calls. */
package androidx.media3.common;

import java.util.List;

public interface Player {

    interface Listener {
        default void onEvents(Player player, Events events) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onIsLoadingChanged(boolean isLoading) {
        }

        default void onPlayerError(PlaybackException error) {
        }
    }

    final class Events {
        private final List<Integer> events;

        public Events(List<Integer> events) {
            this.events = events;
        }

        public int size() {
            return events.size();
        }

        public int get(int index) {
            return events.get(index);
        }
    }
}
