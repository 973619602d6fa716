package common;

import android.content.Context;

/** Stand-in for the analytics SDK's event tracker: it logs each event under the tag StatsTracker. */
public class StatsTracker {
    public static void trackEvent(Context context, String event) {
        Logger.d("StatsTracker", event);
    }
}
