// Stand-in for com.facebook.ads.InterstitialAd of the Facebook Audience Network SDK: a full-screen
// ad. No ad ever loads (see LoadAdConfig), so isAdLoaded stays false and show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {}

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        config.load(this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {}
}
