// Stand-in for the AppLovin MAX SDK, which no registry serves: what interstitial and rewarded ads
// share. A load makes the unit ready with a placeholder ad. Showing puts the placeholder in a
// dialog over the activity; it closes itself once displayed (or when the user closes it first),
// and each show uses up the loaded ad.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.PlaceholderAd;

abstract class FullscreenAd {
    private final String adUnitId;
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    FullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    abstract MaxAdListener listener();

    /** Called once the ad is on screen. */
    void onDisplayed(MaxAd ad) {
    }

    /** Called when the ad's dialog has closed. */
    void onClosed(MaxAd ad) {
        MaxAdListener listener = listener();
        if (listener != null) {
            listener.onAdHidden(ad);
        }
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            ready = true;
            MaxAdListener listener = listener();
            if (listener != null) {
                listener.onAdLoaded(new PlaceholderAd(adUnitId, null));
            }
        });
    }

    public void showAd(String placement) {
        MaxAd ad = new PlaceholderAd(adUnitId, placement);
        if (!ready) {
            mainHandler.post(() -> {
                MaxAdListener listener = listener();
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, new MaxError() {
                        public int getCode() {
                            return -1;
                        }

                        public String getMessage() {
                            return "No ad is loaded for " + adUnitId;
                        }
                    });
                }
            });
            return;
        }
        ready = false;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = PlaceholderAd.createView(activity);
        view.setOnClickListener(v -> {
            MaxAdListener listener = listener();
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onClosed(ad));
        dialog.show();
        mainHandler.post(() -> {
            MaxAdListener listener = listener();
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            onDisplayed(ad);
            dialog.dismiss();
        });
    }
}
