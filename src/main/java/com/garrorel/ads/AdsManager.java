/*
 * Contract for the app's ad facade: banners in a container, overriding unit IDs, and rate-free
 * interstitial requests.
 */
package com.garrorel.ads;

import android.app.Activity;
import android.view.ViewGroup;

public interface AdsManager {
    void showBanner(ViewGroup viewGroup);

    void hideBanner(ViewGroup viewGroup);

    void setAlternativeId(String bannerId, String interstitialId);

    boolean showInterstitial(Activity activity, AdsProvider.OnInterstitialListener interstitialListener);
}
