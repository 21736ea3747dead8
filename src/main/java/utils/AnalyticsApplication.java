package utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telbetro.R;

/**
 * The app's Application class (android:name in the manifest). The screens take their analytics
 * Tracker from it.
 */
public class AnalyticsApplication extends Application {

    GoogleAnalytics analytics;
    Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = GoogleAnalytics.getInstance(this);
    }

    /**
     * One tracker for the whole app, made on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(getString(R.string.ga_trackingId));
        }
        return tracker;
    }
}
