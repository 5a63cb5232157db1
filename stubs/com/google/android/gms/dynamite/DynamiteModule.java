/* Stand-in for Google Cast (play-services-cast-framework and media3-cast are not served): no cast
 * device is ever found, so no session starts and playback stays local. Only the members this app calls. */
package com.google.android.gms.dynamite;

public final class DynamiteModule {
    /** Thrown when a Play services module can't be loaded; this stand-in never loads one. */
    public static class LoadingException extends Exception {
    }
}
