/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads is not served): no ad
 * network, every ad load fails with "no fill" on the main thread. Only the members this app calls. */
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }

    /** Without an ad network there is nothing to tell the consent to. */
    public static void setUserConsent(boolean consent) {
    }

    public static String getLibraryVersion() {
        // Fixed; the SDK returns its version.
        return "stand-in";
    }
}
