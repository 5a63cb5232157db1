/*
 * Wraps the Google Mobile Ads SDK behind AdsProvider, and the constructor calls init right away to
 * set up WebView and the SDK. For banners, getBannerView builds a new AdView into the adView
 * field, and showBanner attaches a listener and then loads it through reloadBanner, so
 * getBannerView must run before either of the other two. For interstitials, preLoadInterstitial
 * stores a loaded ad in the interstitialAd field, and showInterstitial uses it once and clears it.
 * Each successful preload therefore allows at most one show.
 */
package com.garrorel.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garrorel.base.utils.LogHelper;

public class AdmobProvider extends AdsProvider {

    private static final String TAG = "AdmobProvider";
    /**
     * Null until getBannerView first runs and replaced on every later call; reloadBanner and
     * showBanner act on whichever view was built last.
     */
    private AdView adView;

    public AdmobProvider(Context context, String bannerId, String interstitialId) {
        super(context, bannerId, interstitialId);
        init();
    }

    @Override
    public View getBannerView(ViewGroup bannerContainer) {
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerId);
        return adView;
    }

    @Override
    public String getName() {
        // The SDK version string is appended, so log lines show which library build served an ad.
        return "AdMob " + MobileAds.getVersion();
    }

    @Override
    public void init() {
        // setDataDirectorySuffix exists only from API 28, and Android accepts it only before the
        // process creates its first WebView, hence the version check and the caught
        // IllegalStateException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix(Application.getProcessName());
            } catch (IllegalStateException e) {
                // data directory suffix already set for this process
            }
        }
        // initialize returns without waiting, and the callback only logs, so later load calls are
        // not held back until it completes.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initStatus) {
                LogHelper.i(TAG, "onInitializationComplete", AdmobProvider.this.getName());
            }
        });
    }

    /**
     * Holds at most one ready ad; null means nothing is preloaded, and showInterstitial then
     * returns false.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void preLoadInterstitial(OnLoadListener loadListener) {
        final AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, interstitialId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                // The field is set before the listener fires, so code inside onLoaded finds
                // this ad in showInterstitial.
                interstitialAd = loadedAd;
                loadListener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // The listener runs first and the field is cleared afterwards, so a failed load
                // also drops any earlier ad that was never shown.
                loadListener.onError();
                interstitialAd = null;
            }
        });
    }

    @Override
    public void reloadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call sends a fresh default request into the same view, and the result goes to the
        // listener set in showBanner.
        adView.loadAd(adRequest);
    }

    @Override
    public void showBanner(OnLoadListener loadListener) {

        // The listener is attached before the first load so that its result is caught; every later
        // reloadBanner also reports through this same listener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogHelper.i(TAG, "onAdLoaded");
                loadListener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LogHelper.e(TAG, "onAdFailedToLoad", loadAdError.toString());
                loadListener.onError();
            }

        });
        reloadBanner();
    }

    @Override
    public boolean showInterstitial(Activity activity, @NonNull OnInterstitialListener interstitialListener) {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialListener.onShow();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // A failure to show is reported as a dismiss, so the caller gets one end
                    // signal for either outcome.
                    interstitialListener.onDismiss();
                }

                @Override
                public void onAdImpression() {

                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialListener.onDismiss();
                }
            });
            interstitialAd.show(activity);
            // Clearing the field right after show keeps the same ad from being shown twice; the
            // next show needs a new preload.
            interstitialAd = null;
            return true;
        } else return false;


    }
}
