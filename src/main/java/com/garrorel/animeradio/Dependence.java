package com.garrorel.animeradio;

/**
 * Android package name and url to privacy policy.
 */

public final class Dependence {
    public static final String PRIVACY_POLICY_URL = "http://radioapp.example/privacy_policy.htm";
    /**
     * Resolved once at class initialization, so MyApp's context must already be available the
     * first time this class is touched.
     */
    public final static String APP_NAME = MyApp.getContext().getPackageName();
}
