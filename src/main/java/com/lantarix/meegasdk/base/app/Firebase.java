package com.lantarix.meegasdk.base.app;

import android.util.Log;

/**
 * Stand-in for the analytics service, which cannot be had here: it writes what it is given to
 * Logcat and sends nothing.
 */
public class Firebase {

    private static final String TAG = "Firebase";

    private Firebase() {
    }

    public static void setLaunchTime(int launchTime) {
        Log.d(TAG, "launch time: " + launchTime);
    }

    public static Event event(String name) {
        return new Event(name);
    }

    public static class Event {
        private String mName;

        Event(String name) {
            mName = name;
        }

        public void log() {
            Log.d(TAG, "event: " + mName);
        }
    }
}
