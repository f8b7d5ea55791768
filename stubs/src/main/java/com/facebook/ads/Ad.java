// Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK: an ad, as listeners get it.
package com.facebook.ads;

public interface Ad {
}
