/*
 * Base for one ad network. It holds the context and the banner and interstitial unit IDs, which
 * are protected and not final; RealAdsManager reassigns the Yandex IDs directly. OnLoadListener
 * reports the outcome of a banner or interstitial load. OnInterstitialListener reports when a
 * full-screen ad appears and when it ends or fails.
 */
package com.garrorel.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdsProvider {

    public interface OnLoadListener {
        void onLoaded();

        void onError();
    }

    public interface OnInterstitialListener {
        void onShow();

        void onDismiss();
    }

    protected Context context;
    protected String bannerId;
    protected String interstitialId;

    public AdsProvider(Context context, String bannerId, String interstitialId) {
        this.bannerId = bannerId;
        this.interstitialId = interstitialId;
        this.context = context;
    }

    public abstract void init();

    public abstract View getBannerView(ViewGroup bannerContainer);

    public abstract void preLoadInterstitial(AdsProvider.OnLoadListener loadListener);

    public abstract void reloadBanner();

    public abstract void showBanner(OnLoadListener loadListener);

    public abstract boolean showInterstitial(Activity activity, OnInterstitialListener interstitialListener);

    public abstract String getName();
}
