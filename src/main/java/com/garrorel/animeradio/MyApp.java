package com.garrorel.animeradio;

import android.app.Application;
import android.content.Context;

import com.garrorel.base.billing.GoogleBilling;
import com.garrorel.utils.CircleBitmapDisplayer;
import com.garrorel.utils.DefaultImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the static context that the app's classes reach, and the shared image options.
 */
public class MyApp extends Application {

    /**
     * Set in attachBaseContext; null until then.
     */
    public static MyApp instance;
    private static GoogleBilling billing;

    /**
     * Built with the object, before attachBaseContext and onCreate run.
     */
    public final DefaultImageDisplayer imageLoader = new DefaultImageDisplayer(true);
    public final CircleBitmapDisplayer circleImageDisplayer = new CircleBitmapDisplayer(false, false);
    public DisplayImageOptions circleDisplayOptions;
    public DisplayImageOptions circleDisplayOptionsNoAnim;
    public DisplayImageOptions circleSelectedDisplayOptions;
    public DisplayImageOptions circleSelectedDisplayOptionsNoAnim;

    public static MyApp getContext() {
        return instance;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /** The store billing (Google Play); RadioActivity asks it isPro / isBuyAvailable / isAdsAllowed. */
    public static GoogleBilling getBilling() {
        // Created on the first call and kept for the life of the process.
        if (billing == null)
            billing = new GoogleBilling();
        return billing;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate: the widget provider reads it when created, and a host may create the
        // manifest's receivers before the application's onCreate.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Universal Image Loader throws if it is used before init, so this runs before anything
        // can display an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Each option set gets its own displayer. All four fields are null until onCreate has run.
        circleDisplayOptions = options(new CircleBitmapDisplayer(false, true));
        circleDisplayOptionsNoAnim = options(new CircleBitmapDisplayer(false, false));
        circleSelectedDisplayOptions = options(new CircleBitmapDisplayer(true, true));
        circleSelectedDisplayOptionsNoAnim = options(new CircleBitmapDisplayer(true, false));
    }

    private static DisplayImageOptions options(com.nostra13.universalimageloader.core.display.BitmapDisplayer displayer) {
        // cacheInMemory keeps decoded bitmaps, so lists that show the same logo again do not
        // decode it again.
        return new DisplayImageOptions.Builder().cacheInMemory(true).displayer(displayer).build();
    }
}
