// Stand-in for com.facebook.ads.AudienceNetworkAds of the Facebook Audience Network SDK (ad service
// not reachable here). Initialising only logs; no ad is ever served.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {}

    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialize (stand-in: no ads will load)");
    }
}
