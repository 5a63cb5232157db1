/*
 * Wraps the Yandex Mobile Ads SDK behind AdsProvider, and the constructor calls init to start the
 * SDK and pass user consent. For banners, getBannerView destroys any earlier BannerAdView and
 * builds a sticky-size one sized from the container width. showBanner then attaches a listener and
 * loads it through reloadBanner, so getBannerView must run first. For interstitials,
 * preLoadInterstitial uses a new loader on each call and stores the ad, and showInterstitial shows
 * it once and clears it.
 */
package com.garrorel.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrorel.base.utils.LogHelper;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

public class YandexProvider extends AdsProvider {

    private static final String TAG = "YandexProvider";
    private static final int REFRESH_RATE = 35000;
    BannerAdView bannerAdView;
    /**
     * Holds at most one ready ad; it is null before any load succeeds and again after a show.
     */
    InterstitialAd interstitialAd;

    public static int getScreenWidth() {
        // Returns the whole display's width in pixels from system resources, with no dependence on
        // any view being laid out.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public YandexProvider(Context context, String bannerId, String interstitialId) {
        super(context, bannerId, interstitialId);
        init();
    }

    @Override
    public void init() {
        MobileAds.initialize(context, new InitializationListener() {
            @Override
            public void onInitializationCompleted() {
                LogHelper.i(TAG, "onInitializationCompleted", getName());
            }
        });
        // Consent is set to true for every user right after initialize is called, without waiting
        // for its callback.
        MobileAds.setUserConsent(true);
    }

    @Override
    public View getBannerView(ViewGroup bannerContainer) {
        // The previous view is destroyed before it is replaced; any exception from destroy is
        // printed and ignored, so the new view is still built.
        if (bannerAdView != null)
            try {
                bannerAdView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

        bannerAdView = new BannerAdView(context);
        // getWidth returns 0 before layout, so an unmeasured container falls back to the screen
        // width.
        int width = bannerContainer.getWidth();
        if (width == 0) width = getScreenWidth();
        int size = width;
        // Only widths above 1330 are capped to 1300; for example, 1440 becomes 1300, while 1320
        // stays 1320, so widths from 1301 to 1330 pass through unchanged.
        if (width > 1300 + 30) {
            size = 1300;
        }

        bannerAdView.setAdSize(BannerAdSize.stickySize(context, size));
        bannerAdView.setAdUnitId(bannerId);

        return bannerAdView;
    }

    @Override
    public void preLoadInterstitial(OnLoadListener loadListener) {
        // A new loader is created for each preload, and its listener is set before loadAd so the
        // result is not missed.
        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(context);
        interstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                LogHelper.i(TAG, "onAdLoaded");
                // The ad is stored before the listener runs; unlike the AdMob provider, a failed
                // load leaves any earlier ad in place.
                YandexProvider.this.interstitialAd = interstitialAd;
                loadListener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                LogHelper.i(TAG, "onAdFailedToLoad", adRequestError.getDescription());
                // In RealAdsManager this error makes the next preload attempt go to AdMob.
                loadListener.onError();
            }

        });
        AdRequestConfiguration adRequestConfiguration =
                new AdRequestConfiguration.Builder(interstitialId).build();
        interstitialAdLoader.loadAd(adRequestConfiguration);
    }

    @Override
    public void reloadBanner() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // bannerAdView is null until getBannerView has run, so this needs that call first.
        bannerAdView.loadAd(adRequest);
    }

    @Override
    public void showBanner(OnLoadListener loadListener) {

        // This replaces any earlier listener on the view, and every later reloadBanner reports
        // through it again.
        bannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                LogHelper.i(TAG, "onAdLoaded");
                loadListener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                LogHelper.e(TAG, "onAdFailedToLoad", adRequestError.toString());
                loadListener.onError();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onLeftApplication() {
            }

            @Override
            public void onReturnedToApplication() {
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
                // Impressions are only logged, at warning level, with the raw data or null when
                // none is given.
                LogHelper.w(TAG, "onImpression", impressionData != null? impressionData.getRawData() : null );
            }
        });
        reloadBanner();
    }

    @Override
    public boolean showInterstitial(Activity activity, @NonNull OnInterstitialListener interstitialListener) {
        if (interstitialAd != null) {
            interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdShown() {
                    interstitialListener.onShow();
                }

                @Override
                public void onAdFailedToShow(@NonNull AdError adError) {
                    // A failure to show is reported as a dismiss, the same as in the AdMob
                    // provider, so callers always get one end signal.
                    interstitialListener.onDismiss();
                }

                @Override
                public void onAdDismissed() {
                    interstitialListener.onDismiss();
                }

                @Override
                public void onAdClicked() {
                    // The ad stays shown after a click; onAdDismissed reports its end.
                }

                @Override
                public void onAdImpression(@Nullable ImpressionData impressionData) {
                    LogHelper.w(TAG, "onImpression inter", impressionData != null? impressionData.getRawData() : null );
                }
            });
            interstitialAd.show(activity);
            // Clearing right after show means each loaded ad is shown once, and another preload is
            // needed before the next show.
            interstitialAd = null;
            return true;
        } else return false;

    }

    @Override
    public String getName() {
        // The library version is included so that log lines identify the SDK build.
        return "Yandex " + MobileAds.getLibraryVersion();
    }

}
