// Stand-in for the AppLovin MAX SDK, which no registry serves: loads a native ad unit into a view.
// Each load renders a placeholder ad into the view and reports it on the main Looper; a click on
// the view is the ad's click.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.PlaceholderAd;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxNativeAdListener nativeAdListener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        nativeAdListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        MaxAd ad = new PlaceholderAd(adUnitId, null);
        TextView title = view.getTitleTextView();
        if (title != null) {
            title.setText("Ad");
        }
        ViewGroup media = view.getMediaContentViewGroup();
        media.removeAllViews();
        media.addView(PlaceholderAd.createView(context),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(v -> {
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdClicked(ad);
            }
        });
        view.onImpression = () -> {
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        };
        mainHandler.post(() -> {
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdLoaded(view, ad);
            }
        });
    }

    /** A placeholder ad holds nothing that needs releasing. */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        nativeAdListener = null;
        revenueListener = null;
    }
}
