// Stand-in for com.google.android.gms.analytics.Tracker of Google Analytics
// (play-services-analytics). Google's servers are not here: a hit is put together as the real
// tracker would (the tracking id and current screen name added) and logged, and nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        Log.d("Tracker", "not sent: " + hit);
    }
}
