// Stand-in for the AppLovin MAX SDK, which no registry serves: paid impression callback.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
