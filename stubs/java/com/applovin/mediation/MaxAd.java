// Stand-in for the AppLovin MAX SDK, which no registry serves: an ad that was loaded.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getPlacement();

    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();
}
