/* Stand-in for Google Cast (play-services-cast-framework and media3-cast are not served): no cast
 * device is ever found, so no session starts and playback stays local. Only the members this app calls. */
package androidx.media3.common;

public class PlaybackException extends Exception {
}
