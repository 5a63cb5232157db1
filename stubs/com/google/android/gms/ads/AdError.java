/* Stand-in for the Google Mobile Ads SDK (play-services-ads is not served): no ad network, every
 * ad load fails with "no fill" on the main thread. Only the members this app calls. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
