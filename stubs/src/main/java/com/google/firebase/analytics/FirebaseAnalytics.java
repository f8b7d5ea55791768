// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, a Google service
// not reachable here). Every screen and event is written to android.util.Log with tag
// "FirebaseAnalytics" instead of being sent.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i(TAG, "screen: " + screenName + " (" + screenClassOverride + ")");
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event: " + name + " " + params);
    }
}
