/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry serves, written from
 * this app's callers (the news fragments). Only the members they call exist.
 *
 * What it fakes: an analytics service. Nothing is recorded or sent; the calls do nothing visible.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
