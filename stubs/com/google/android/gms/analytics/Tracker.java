package com.google.android.gms.analytics;

/**
 * Stand-in for an analytics tracker (see GoogleAnalytics): it holds its tracking id and sends
 * nothing.
 */
public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
