/* Stand-in for Google Cast (play-services-cast-framework and media3-cast are not served): no cast
 * device is ever found, so no session starts and playback stays local. Only the members this app calls. */
package com.google.android.gms.cast.framework;

import android.content.Context;

/** The cast context of the app; with no device on the network the cast state stays NO_DEVICES_AVAILABLE. */
public class CastContext {
    private static CastContext instance;
    private final SessionManager sessionManager = new SessionManager();

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null)
            instance = new CastContext();
        return instance;
    }

    public void addCastStateListener(CastStateListener listener) {
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
