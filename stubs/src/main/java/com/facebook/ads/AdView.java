// Stand-in for com.facebook.ads.AdView of the Facebook Audience Network SDK: a banner view. It is
// a plain, empty android View; no ad ever loads (see LoadAdConfig).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        config.load(this);
    }

    public void destroy() {}
}
