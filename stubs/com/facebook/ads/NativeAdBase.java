// Stand-in for Audience Network's NativeAdBase: the base of the native banner ad; no ad network here.
package com.facebook.ads;

public class NativeAdBase implements Ad {

    public void destroy() {
    }
}
