/* Stand-in for Google Cast (play-services-cast-framework and media3-cast are not served): no cast
 * device is ever found, so no session starts and playback stays local. Only the members this app calls. */
package androidx.media3.cast;

import androidx.media3.common.Player;

import com.google.android.gms.cast.framework.CastContext;

/** A player for the cast session; as no session ever becomes available, its listeners never fire. */
public class CastPlayer implements Player {
    private final CastContext castContext;

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
    }

    /**
     * Dropped here; the real CastPlayer keeps and calls listeners.
     */
    public void addListener(Player.Listener listener) {
    }

    public boolean isCastSessionAvailable() {
        return castContext.getSessionManager().getCurrentCastSession() != null;
    }

    public void stop() {
    }
}
