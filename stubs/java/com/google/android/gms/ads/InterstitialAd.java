// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: loading succeeds at
// once with no network, and showing uses the ad up, as a shown interstitial must be loaded again.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
