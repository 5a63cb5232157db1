/*
 * Checks under Robolectric that RealAdsManager's banner starts as an AdMob view, switches to a
 * Yandex view after a failed load, stops retrying once more than ten errors are counted, and then
 * shows no banner at all.
 */
package com.garrorel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.yandex.mobile.ads.banner.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealAdsManagerTest {

    @Test
    public void failedBannersSwitchNetworkUntilTheErrorLimit() {
        Context context = RuntimeEnvironment.getApplication();
        RealAdsManager ads = new RealAdsManager(context);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = new FrameLayout(context);

        ads.showBanner(container);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // AdMob has no fill: the banner moves to Yandex.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(container.getChildAt(0) instanceof BannerAdView);
        // Both networks keep failing; the retries end past ten errors.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.errorCounter > 10);

        container.removeAllViews();
        ads.showBanner(container);
        // Past the error limit, showBanner leaves the container empty.
        assertEquals(0, container.getChildCount());
    }
}
