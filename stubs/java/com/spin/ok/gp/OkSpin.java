// Stand-in for the OkSpin SDK, which no registry serves: floating icons by placement id. After
// initSDK (with the app key), loading an icon makes it ready and showIcon gives a placeholder view
// whose click is the icon's click. Before initSDK a load fails, and showing an icon that is not
// ready fails. Results go to the listener set with setListener, on the main Looper.
package com.spin.ok.gp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.PlaceholderAd;
import com.spin.ok.gp.utils.Error;

import java.util.HashSet;
import java.util.Set;

public final class OkSpin {
    public interface SpinListener {
        void onInitSuccess();

        void onInitFailed(Error error);

        void onIconReady(String placementId);

        void onIconLoadFailed(String placementId, Error error);

        void onIconShowFailed(String placementId, Error error);

        void onIconClick(String placementId);

        void onInteractiveOpen(String placementId);

        void onInteractiveOpenFailed(String placementId, Error error);

        void onInteractiveClose(String placementId);

        void onOfferWallOpen(String placementId);

        void onOfferWallOpenFailed(String placementId, Error error);

        void onOfferWallClose(String placementId);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> readyIcons = new HashSet<>();
    private static Context appContext;
    private static SpinListener listener;

    private OkSpin() {
    }

    public static synchronized void setListener(SpinListener spinListener) {
        listener = spinListener;
    }

    public static synchronized void initSDK(String appKey) {
        appContext = currentApplication();
        report(l -> l.onInitSuccess());
    }

    public static synchronized boolean isIconReady(String placementId) {
        return readyIcons.contains(placementId);
    }

    public static synchronized void loadIcon(String placementId) {
        if (appContext == null) {
            report(l -> l.onIconLoadFailed(placementId, new Error(1, "OkSpin is not initialized")));
            return;
        }
        readyIcons.add(placementId);
        report(l -> l.onIconReady(placementId));
    }

    public static synchronized View showIcon(String placementId) {
        if (!readyIcons.contains(placementId)) {
            report(l -> l.onIconShowFailed(placementId, new Error(2, "Icon " + placementId + " is not ready")));
            return null;
        }
        TextView icon = PlaceholderAd.createView(appContext);
        icon.setOnClickListener(v -> report(l -> l.onIconClick(placementId)));
        return icon;
    }

    /** The SDK finds the app's context itself, as the real one does. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("OkSpin can't find the application", e);
        }
    }

    private interface Report {
        void to(SpinListener listener);
    }

    private static void report(Report report) {
        SpinListener target = listener;
        if (target != null) {
            mainHandler.post(() -> report.to(target));
        }
    }
}
