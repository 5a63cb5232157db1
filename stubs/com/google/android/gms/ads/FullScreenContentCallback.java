/* Stand-in for the Google Mobile Ads SDK (play-services-ads is not served): no ad network, every
 * ad load fails with "no fill" on the main thread. Only the members this app calls. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
