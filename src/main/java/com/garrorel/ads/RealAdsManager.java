/*
 * Drives ads through two providers, AdMob and Yandex, and fails over between them. The constructor
 * builds both, taking the Yandex IDs from preferences when they are stored and from resources
 * otherwise. It starts with Yandex when the locale language is "ru" and with AdMob otherwise.
 * Banner and interstitial loads switch to the other provider on each error, and a successful
 * banner makes its provider current. One shared errorCounter stops new banner and preload attempts
 * once it exceeds 10. showInterstitial allows at most one interstitial per 30 seconds.
 */
package com.garrorel.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;
import com.garrorel.base.utils.LogHelper;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class RealAdsManager implements AdsManager {

    private static final String TAG = "AdsManager";
    /**
     * Minimum gap between interstitials in milliseconds, so 30000 means 30 seconds.
     */
    private static final int MINIMAL_INTERSTITIAL_TIME = 30000;

    /**
     * These preference keys hold the Yandex IDs saved by setAlternativeId, and the constructor
     * reads them back.
     */
    private static final String YANDEX_BANNER_ID = "yandex_banner_id";
    private static final String YANDEX_INTERSTITIAL_ID = "yandex_interstitial_id";
    AdmobProvider admob;
    YandexProvider yandex;
    AdsProvider currentProvider;
    /**
     * Starts at 0, so the first showInterstitial passes the time check because the current epoch
     * millis far exceed 30000.
     */
    long lastInterstitialTime = 0;
    AtomicBoolean bannerIsShowing = new AtomicBoolean(false);
    /**
     * Counts banner and interstitial-preload failures together, and only a successful banner load
     * resets it to 0.
     */
    int errorCounter = 0;
    SharedPreferences prefs = Prefs.getPrefs();

    public RealAdsManager(Context context) {
        admob = new AdmobProvider(context,
                context.getString(R.string.admob_banner_id),
                context.getString(R.string.admob_interstitial_id)
        );
        // An empty default string means that a missing key and an empty stored value both fall
        // back to the resource ID.
        String bannerId = prefs.getString(YANDEX_BANNER_ID, "");
        String interstitialId = prefs.getString(YANDEX_INTERSTITIAL_ID, "");
        yandex = new YandexProvider(context,
                TextUtils.isEmpty(bannerId) ? context.getString(R.string.yandex_banner_id) : bannerId,
                TextUtils.isEmpty(interstitialId)? context.getString(R.string.yandex_interstitial_id) : interstitialId
        );
        Locale locale = getCurrentLocale(context);
        currentProvider = locale.getLanguage().equalsIgnoreCase("ru")? yandex : admob;
    }

    @Override
    public void showBanner(ViewGroup bannerContainer) {
        // Both calls use currentProvider as it stands now; a later banner success may change it.
        showBanner(bannerContainer, currentProvider);
        preLoadInterstitial(currentProvider);
    }

    @Override
    public void hideBanner(ViewGroup bannerContainer) {
        bannerContainer.removeAllViews();
    }

    @Override
    public void setAlternativeId(String bannerId, String interstitialId) {
        // The IDs are replaced only if at least one new ID matches the current Yandex one,
        // ignoring case; for example, passing the current banner ID with a new interstitial ID
        // replaces both. Clearing bannerIsShowing makes the next showBanner rebuild the view, so
        // the new banner ID takes effect.
        if ( yandex.bannerId.equalsIgnoreCase(bannerId) || yandex.interstitialId.equalsIgnoreCase(interstitialId)) {
            yandex.bannerId = bannerId;
            yandex.interstitialId = interstitialId;
            prefs.edit().putString(YANDEX_BANNER_ID, bannerId).apply();
            prefs.edit().putString(YANDEX_INTERSTITIAL_ID, interstitialId).apply();
            bannerIsShowing.set(false);
        }
    }

    private void addView(ViewGroup viewGroup, View view) {
        viewGroup.addView(view);
    }


    private void removeView(ViewGroup viewGroup, View view) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) == view) {
                viewGroup.removeViewAt(i);
                break;
            }
        }
    }

    @Override
    public boolean showInterstitial(Activity activity, AdsProvider.OnInterstitialListener interstitialListener) {
        // For example, with the last show at T, a call at T+20000 gives 20000 < 30000, so it
        // returns false without asking any provider.
        if (System.currentTimeMillis() - lastInterstitialTime < MINIMAL_INTERSTITIAL_TIME) {
            // too soon after the previous interstitial
        } else {
            // AdMob is always tried first, whatever currentProvider is; because || short-circuits,
            // Yandex is tried only when AdMob has nothing preloaded.
            if (admob.showInterstitial(activity, interstitialListener) || yandex.showInterstitial(activity, interstitialListener)) {
                lastInterstitialTime = System.currentTimeMillis();
                // Showing used up the provider's stored ad, so a new preload starts right away.
                preLoadInterstitial(currentProvider);
                return true;
            }
        }
        return false;
    }

    private boolean bannerIsShowing() {
            return bannerIsShowing.get();
    }

    public void showBanner(ViewGroup bannerContainer, AdsProvider provider) {

        LogHelper.i(TAG, "showBanner");
        // After the eleventh failure, errorCounter is 11 and every further banner attempt returns
        // here.
        if (errorCounter > 10) return;
        // The reload path needs a visible container and a banner already loaded, and it reloads
        // currentProvider rather than the provider argument.
        if (bannerContainer.getVisibility() == View.VISIBLE && bannerIsShowing()) {
            LogHelper.i(TAG, "reloadBanner");
            currentProvider.reloadBanner();
        } else {

            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.VISIBLE);
            // The view must come from the provider before provider.showBanner, since that call
            // loads into the view getBannerView just built.
            addView(bannerContainer, provider.getBannerView(bannerContainer));
            provider.showBanner(new AdsProvider.OnLoadListener() {
                @Override
                public void onLoaded() {
                    LogHelper.i(TAG, "onLoaded");
                    errorCounter = 0;
                    bannerIsShowing.set(true);
                    // Whichever provider loaded becomes current, so later banners and preloads use
                    // it.
                    currentProvider = provider;
                }

                @Override
                public void onError() {
                    LogHelper.e(TAG, "onError");
                    // Each failure retries at once with the other provider, and the alternation
                    // stops through the check above; when both keep failing, there are 11 failed
                    // attempts in total.
                    errorCounter++;
                    bannerIsShowing.set(false);
                    if (provider == admob) {
                        showBanner(bannerContainer, yandex);
                    } else {
                        showBanner(bannerContainer, admob);
                    }
                }
            });
        }
    }

    Locale getCurrentLocale(@NonNull Context context) {
        // From API 24, the first entry of the locale list is used; older versions fall back to the
        // single deprecated locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?
                context.getResources().getConfiguration().getLocales().get(0) :
                context.getResources().getConfiguration().locale;
    }

    private void preLoadInterstitial(@NonNull AdsProvider provider) {
        if (errorCounter > 10) return;
        provider.preLoadInterstitial(new AdsProvider.OnLoadListener() {
            @Override
            public void onLoaded() {
                LogHelper.i(TAG, "onPreLoadInterstitial", provider.getName());
            }
            @Override
            public void onError() {
                LogHelper.e(TAG, "onPreLoadInterstitial Error", provider.getName());
                // Preload failures alternate providers like banners do and raise the same counter,
                // so they can also stop banner attempts.
                errorCounter++;
                if (provider == admob) {
                    preLoadInterstitial(yandex);
                } else {
                    preLoadInterstitial(admob);
                }
            }
        });
    }
}
