package no.cylevia.android.bugsplat.util.google;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import no.cylevia.android.bugsplat.R;

public class AnalyticsUtil {

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker configured from the app's XML.
        GLOBAL_TRACKER, // Tracker created directly from the property id.
    }

    /**
     * The map is static, so constructing another AnalyticsUtil directly replaces both entries with
     * new trackers.
     */
    static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    //-----------------------
    // Create
    //-----------------------

    static AnalyticsUtil instance;

    public static AnalyticsUtil create(Context context) {

        // Only the first call builds the trackers; later calls return that same instance and
        // ignore their context.
        if(instance == null)
            instance = new AnalyticsUtil(context);

        return instance;
    }

    //-----------------------
    // Init
    //-----------------------

    public AnalyticsUtil(Context context) {

        // Get the Analytics instance.
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);

        // Create tracker from the property id.
        Tracker globalTracker = ga.newTracker(PROPERTY_ID);
        mTrackers.put(TrackerName.GLOBAL_TRACKER, globalTracker);

        // Create tracker with config XML
        Tracker t = ga.newTracker(R.xml.app_tracker);
        mTrackers.put(TrackerName.APP_TRACKER, t);

        // Setup the log level.
        GoogleAnalytics.getInstance(context).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);


    }

    //-----------------------
    // Other
    //-----------------------

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    synchronized public static Tracker getTracker(TrackerName trackerId) {
        // Trackers exist only after create() has run, so calling this first throws rather than
        // handing back null.
        if (instance == null)
            throw new RuntimeException("MUST CREATE FIRST!");

        // Both enum values are filled by the constructor.
        return mTrackers.get(trackerId);
    }
}
