// Stand-in for the fineboost ad SDK: no ads are served. It keeps the activity it was started and
// resumed with, and answers the device locale's country, as there is no geo server here.
package com.fineboost.core.plugin;

import android.app.Activity;

import java.util.Locale;

public class BaseAgent {
    public static boolean autoShowPolicy = true;
    public static Activity createdActivity;
    public static Activity resumedActivity;

    public static void autoShowPolicy(boolean show) {
        autoShowPolicy = show;
    }

    public static void onCreate(Activity activity, InfoUpdateCallback callback) {
        createdActivity = activity;
        callback.onCall();
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static String getGeo() {
        return Locale.getDefault().getCountry();
    }
}
