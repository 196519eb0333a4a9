package ma.diai.fruit.wice;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The {@code Application} class for this game
 */
public class FruitArchery extends Application {

    // The following line should be changed to include the correct property id.
    /**
     * Google Analytics app_tracker
     */
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    /**
     * One Tracker per TrackerIds value. It is created on the first request and then reused. The
     * map is only touched inside the synchronized getTracker.
     */
    HashMap<TrackerIds, Tracker> trackers = new HashMap<TrackerIds, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Creates and returns a reference to the required <code>TrackerIds</code>
     *
     * @param trackerId the <code>Tracker</code>'s {@code Id}
     */
    public synchronized Tracker getTracker(TrackerIds trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // APP_TRACKER is built from PROPERTY_ID and GLOBAL_TRACKER from the global_tracker
            // XML. Every other id, ECOMMERCE_TRACKER included, falls through to the
            // ecommerce_tracker XML.
            Tracker t = (trackerId == TrackerIds.APP_TRACKER) ? analytics.newTracker(PROPERTY_ID)
                    : ((trackerId == TrackerIds.GLOBAL_TRACKER) ? analytics
                    .newTracker(R.xml.global_tracker) : analytics
                    .newTracker(R.xml.ecommerce_tracker));
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
