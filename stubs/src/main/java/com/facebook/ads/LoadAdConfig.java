// Stand-in for the load configuration of the Facebook Audience Network SDK's ads
// (buildLoadAdConfig().withAdListener(listener).build()); loadAd never loads an ad and reports
// the error to the listener at once.
package com.facebook.ads;

public final class LoadAdConfig {
    private AdListener listener;

    LoadAdConfig() {}

    public LoadAdConfig withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig build() {
        return this;
    }

    void load(Ad ad) {
        if (listener != null) listener.onError(ad, new AdError());
    }
}
