package radio.util;

import android.os.Bundle;

/**
 * The media session extras that ask car and lock-screen media UIs to keep the queue, next and
 * previous slots for this session even when it does not offer those actions at the moment.
 */
public class SessionExtras {
    /**
     * Each key is this prefix plus an action name. True keeps that slot empty rather than letting
     * the other buttons shift into it.
     */
    private static final String RESERVE = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.";

    public static void populate(Bundle extras, boolean queue, boolean next, boolean previous) {
        extras.putBoolean(RESERVE + "ACTION_QUEUE", queue);
        extras.putBoolean(RESERVE + "ACTION_SKIP_TO_NEXT", next);
        extras.putBoolean(RESERVE + "ACTION_SKIP_TO_PREVIOUS", previous);
    }
}
