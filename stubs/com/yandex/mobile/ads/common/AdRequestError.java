/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads is not served): no ad
 * network, every ad load fails with "no fill" on the main thread. Only the members this app calls. */
package com.yandex.mobile.ads.common;

public final class AdRequestError {
    private final int code;
    private final String description;

    private AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /** Code 4 (NO_FILL): the request was fine but there was no ad to serve. */
    public static AdRequestError noFill() {
        return new AdRequestError(4, "No fill");
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AdRequestError (code: " + code + ", description: " + description + ")";
    }
}
