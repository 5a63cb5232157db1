/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads is not served): no ad
 * network, every ad load fails with "no fill" on the main thread. Only the members this app calls. */
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {
    private BannerAdSize() {
    }

    /**
     * Width ignored here, unlike the SDK.
     */
    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize();
    }
}
