/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads is not served): no ad
 * network, every ad load fails with "no fill" on the main thread. Only the members this app calls. */
package com.yandex.mobile.ads.common;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
