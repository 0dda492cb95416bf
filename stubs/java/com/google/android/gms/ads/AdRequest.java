// Stand-in for the Google Mobile Ads SDK, which no registry serves: an ad request (no targeting).
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
