/*
 * Stand-in for Firebase Analytics, which no registry here serves: written from this app's callers. There is
 * no analytics service; the screens reported go to the log instead.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i("Analytics", "screen " + screenName);
    }
}
