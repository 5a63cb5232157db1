/*
 * Loads an ad config from a JSON asset with Gson, rotates its banners in an ImageView, and opens
 * the current banner's url in a browser when the view is clicked. show() makes the view visible,
 * clears pending callbacks and starts showNextBanner(). showNextBanner() advances the shared index
 * and posts the image load. When there is more than one banner, it also schedules itself again
 * after a delay. hide() hides the view and clears that chain. The banner index is static, so every
 * instance shares one rotation position.
 */
package com.garrorel.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.garrorel.utils.DeviceUtils;
import com.garrorel.utils.FileUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CustomAds {

	private final Handler handler = new Handler();
   
    private final Context context;
    private final ImageView adView;

    /**
     * Shared by all instances. -1 means no banner has been shown yet, and the click handler
     * ignores clicks in that state.
     */
    private static int bannerIndex = -1;
    private static final String CATEGORY = "Custom banner click";

    private AdsConfig adsConfig;
     
    public CustomAds(Context context, String filename, ImageView view) 
    {
    	this.context = context;
    	adView = view;

        try{
            // If reading or parsing fails, the empty default config takes over and the click
            // listener is never attached, so haveCustomAds() returns false.
            adsConfig = new Gson().fromJson(FileUtils.readAssetTextFile(context, filename), AdsConfig.class);
            adView.setOnClickListener(adsClickListener);
        }catch (Exception ex){
            ex.printStackTrace();
            adsConfig = new AdsConfig();
        }
    }

    /**
     * Returns true only when there is at least one banner and the device's language matches an
     * entry in targetLangs, ignoring case. An empty targetLangs always gives false.
     */
    public boolean haveCustomAds()
    {
        if (adsConfig.banners.length == 0)
            return false;

        String lang = context.getResources().getConfiguration().locale.getLanguage();

        for (String l:adsConfig.targetLangs)
        {
            if (lang.equalsIgnoreCase(l))
            {
                return true;
            }
        }
        return false;
    }

    public void hide()
    {
		adView.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
    }

    public void show()
    {
		adView.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
        showNextBanner();
    }

    private void showNextBanner()
    {
        // Wraps back to the start. With 3 banners, index 2 goes to 3, which is past the end, so it
        // resets to 0.
        bannerIndex++;
        if (bannerIndex > adsConfig.banners.length-1)
            bannerIndex = 0;

        handler.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(adsConfig.banners[bannerIndex].image, adView);
            }
        });

        // A single banner stays up with no rescheduling. Otherwise the delay is the banner's own
        // interval, or updateInterval when it is -1, for example 5000 ms by default.
        if (adsConfig.banners.length > 1)
        {
            // hide() cancels this chain, and show() cancels it before starting a new one, so one
            // runs at a time.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextBanner();
                }
            }, (adsConfig.banners[bannerIndex].interval != -1 ? adsConfig.banners[bannerIndex].interval : adsConfig.updateInterval));
        }
    }


    View.OnClickListener adsClickListener = new View.OnClickListener() {
    	
    	@Override
        public void onClick(View v) {

            // Ignores clicks made before any banner has been shown, or while the device language
            // is not targeted.
            if (bannerIndex == -1 || !haveCustomAds())
                return;

            DeviceUtils.openBrowser(context, adsConfig.banners[bannerIndex].url);
    	}
    	
    };
	
}
