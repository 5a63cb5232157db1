/* Stand-in for Google Cast (play-services-cast-framework and media3-cast are not served): no cast
 * device is ever found, so no session starts and playback stays local. Only the members this app calls. */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONObject;

public abstract class RemoteMediaClient {
    public abstract void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData);
}
