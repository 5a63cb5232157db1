/*
 * Adapts the AppBrain SDK to the AdsProvider contract, forwarding banner and interstitial load
 * results to the caller's OnLoadListener. getBannerView must run before showBanner or
 * reloadBanner, because both act on the banner view it stores in a field. Interstitials are
 * two-step: preLoadInterstitial builds and stores a builder, and showInterstitial uses it once,
 * then clears it. Each preload therefore allows at most one show.
 */
package com.garrorel.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.appbrain.BannerListener;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.appbrain.n_2;
import com.appbrain.s_2;
import com.appbrain.t_2;

public class AppBrainProvider extends AdsProvider {

    /**
     * Null until getBannerView first runs, and replaced on each later call.
     */
    t_2 appBrainBanner;
    /**
     * Non-null only between a preLoadInterstitial call and the next showInterstitial, and it
     * serves as the "ad ready" flag.
     */
    InterstitialBuilder interstitialBuilder = null;

    public AppBrainProvider(Context context) {
        super(context, null, null);
    }

    @Override
    public View getBannerView(ViewGroup bannerContainer) {
        // Each call builds a fresh banner and replaces the stored one, so showBanner and
        // reloadBanner act on the view most recently returned here.
        appBrainBanner = new t_2(context);
        appBrainBanner.setAdId(n_2.g);
        return appBrainBanner;
    }

    @Override
    public void init() {
        s_2.b(context);
    }

    @Override
    public void preLoadInterstitial(final AdsProvider.OnLoadListener loadListener) {
        InterstitialBuilder builder = InterstitialBuilder.f();
        builder.j(n_2.g);
        builder.i(context);
        // At load time only failure and success are forwarded, while click, dismiss and
        // presentation are ignored here.
        builder.m(new InterstitialListener() {
            @Override
            public void onAdFailedToLoad(InterstitialListener.a errorId) {
                loadListener.onError();
            }

            @Override
            public void onAdLoaded() {
                loadListener.onLoaded();
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onDismissed(boolean b) {
            }

            @Override
            public void onPresented() {
            }
        });
        // Stored only after the listener is attached, and a second preload replaces any builder
        // not yet shown.
        interstitialBuilder = builder;
    }

    @Override
    public void reloadBanner() {
        // The same banner request that showBanner makes once its listener is set.
        appBrainBanner.K();
    }

    @Override
    public void showBanner(final AdsProvider.OnLoadListener loadListener) {
        // A fresh listener is set on each call, and the success flag picks onLoaded (true) or
        // onError (false).
        appBrainBanner.setBannerListener(new BannerListener() {
            public void onAdRequestDone(boolean success) {
                if (success) {
                    loadListener.onLoaded();
                }
                else {
                    loadListener.onError();
                }
            }
            public void onClick() {
            }
        });
        appBrainBanner.K();
    }

    @Override
    public boolean showInterstitial(Activity activity, final AdsProvider.OnInterstitialListener interstitialListener) {
        if (interstitialBuilder != null) {
            // This listener forwards only dismissal and presentation, as onDismiss and onShow.
            interstitialBuilder.m(new InterstitialListener() {
                @Override
                public void onAdFailedToLoad(InterstitialListener.a arg0) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onDismissed(boolean arg0) {
                    interstitialListener.onDismiss();
                }

                @Override
                public void onPresented() {
                    interstitialListener.onShow();
                }
            });
            interstitialBuilder.o(activity);

            // Cleared so that a second call returns false until preLoadInterstitial runs again,
            // and true reports only that a show was requested.
            interstitialBuilder = null;
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "AppBrain";
    }

}
