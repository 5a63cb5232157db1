/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads is not served): no ad
 * network, every ad load fails with "no fill" on the main thread. Only the members this app calls. */
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdRequestError;

public interface InterstitialAdLoadListener {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdFailedToLoad(AdRequestError error);
}
