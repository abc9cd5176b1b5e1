package com.google.android.gms.analytics;

/**
 * Stand-in for the analytics logger (see GoogleAnalytics): it keeps the log level.
 */
public class Logger {

    public static class LogLevel {
        public static final int VERBOSE = 0;
    }

    private int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
