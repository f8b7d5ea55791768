// Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK: the common type of the ad
// objects passed to listener callbacks.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
