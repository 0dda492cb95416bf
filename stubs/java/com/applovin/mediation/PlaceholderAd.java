// Stand-in for the AppLovin MAX SDK, which no registry serves: the ad every stand-in unit loads,
// a plain placeholder served by no network, so it earns no revenue.
package com.applovin.mediation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class PlaceholderAd implements MaxAd {
    private final String adUnitId;
    private final String placement;

    public PlaceholderAd(String adUnitId, String placement) {
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    /** The view an ad shows: the text "Ad" on a solid background. */
    public static TextView createView(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        return view;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public String getNetworkName() {
        return "placeholder";
    }

    @Override
    public String getNetworkPlacement() {
        return adUnitId;
    }

    @Override
    public double getRevenue() {
        return 0.0;
    }
}
