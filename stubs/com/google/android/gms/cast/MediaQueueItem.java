/* Stand-in for Google Cast (play-services-cast-framework and media3-cast are not served): no cast
 * device is ever found, so no session starts and playback stays local. Only the members this app calls. */
package com.google.android.gms.cast;

public class MediaQueueItem {
}
