/* Stand-in for the Google Mobile Ads SDK (play-services-ads is not served): no ad network, every
 * ad load fails with "no fill" on the main thread. Only the members this app calls. */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
