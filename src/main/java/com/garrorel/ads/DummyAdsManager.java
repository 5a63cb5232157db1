/*
 * An AdsManager whose banner and ID calls all do nothing.
 */
package com.garrorel.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class DummyAdsManager implements AdsManager {
    @Override
    public void showBanner(ViewGroup viewGroup) {

    }

    @Override
    public void hideBanner(ViewGroup viewGroup) {

    }

    @Override
    public void setAlternativeId(String bannerId, String interstitialId) {

    }

    @Override
    public boolean showInterstitial(Activity activity, AdsProvider.OnInterstitialListener interstitialListener) {
        // Returns true although nothing is shown and the listener is never called.
        return true;
    }
}
