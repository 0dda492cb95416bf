// Stand-in for the Adjust SDK, which no registry serves: events and ad revenue are recorded in
// lists a test can read instead of going to Adjust's servers. While the app is in the background
// (before the first onResume, or after onPause) they are held back until the next onResume, unless
// the config allows sending in the background. An event without a token is refused. The install's
// attribution is the config's default tracker, or organic when none is set; onCreate reports it to
// the attribution listener on the main Looper.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Adjust {
    private static AdjustConfig config;
    private static AdjustAttribution attribution;
    private static boolean inBackground = true;
    private static final List<Object> heldBack = new ArrayList<>();
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    private static final List<AdjustAdRevenue> trackedAdRevenues = new ArrayList<>();

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        AdjustAttribution installAttribution = new AdjustAttribution();
        if (adjustConfig.defaultTracker != null) {
            installAttribution.trackerName = adjustConfig.defaultTracker;
        } else {
            installAttribution.trackerName = "Organic";
            installAttribution.network = "Organic";
        }
        attribution = installAttribution;
        OnAttributionChangedListener listener = adjustConfig.onAttributionChangedListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionChanged(installAttribution));
        }
    }

    public static synchronized void onResume() {
        inBackground = false;
        for (Object item : heldBack) {
            record(item);
        }
        heldBack.clear();
    }

    public static synchronized void onPause() {
        inBackground = true;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (event.getEventToken() == null || event.getEventToken().isEmpty()) {
            if (config == null || config.logLevel == null || config.logLevel.compareTo(LogLevel.ERROR) <= 0) {
                Log.e("Adjust", "Event refused: missing event token");
            }
            return;
        }
        send(event);
    }

    public static synchronized void trackAdRevenue(AdjustAdRevenue adRevenue) {
        send(adRevenue);
    }

    public static synchronized AdjustAttribution getAttribution() {
        return attribution;
    }

    public static synchronized List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    public static synchronized List<AdjustAdRevenue> getTrackedAdRevenues() {
        return new ArrayList<>(trackedAdRevenues);
    }

    private static void send(Object item) {
        if (inBackground && !(config != null && config.sendInBackground)) {
            heldBack.add(item);
        } else {
            record(item);
        }
    }

    private static void record(Object item) {
        if (item instanceof AdjustEvent) {
            trackedEvents.add((AdjustEvent) item);
        } else {
            trackedAdRevenues.add((AdjustAdRevenue) item);
        }
    }
}
