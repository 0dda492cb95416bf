// Stand-in for the AppLovin MAX SDK, which no registry serves: a native ad's view, inflated from
// the binder's layout. A loaded ad fills it with a placeholder; its first time on screen counts as
// the ad's impression.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;
    Runnable onImpression;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder.layoutResourceId != 0) {
            LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
        }
    }

    private <T extends View> T part(int id) {
        return id == 0 ? null : findViewById(id);
    }

    public TextView getTitleTextView() {
        return part(binder.titleTextViewId);
    }

    public TextView getBodyTextView() {
        return part(binder.bodyTextViewId);
    }

    public ImageView getIconImageView() {
        return part(binder.iconImageViewId);
    }

    /** The view group of the ad's media; the whole view when the layout has none. */
    public ViewGroup getMediaContentViewGroup() {
        ViewGroup media = part(binder.mediaContentViewGroupId);
        return media != null ? media : this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Runnable impression = onImpression;
        onImpression = null;
        if (impression != null) {
            impression.run();
        }
    }
}
