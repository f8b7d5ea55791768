// Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK: the error reported
// to listeners when no ad loads, which is always here.
package com.facebook.ads;

public class AdError {
}
