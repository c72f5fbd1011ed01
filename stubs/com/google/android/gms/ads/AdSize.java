// Stand-in for Google Mobile Ads' AdSize: the size constants that banners are given.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize a = new AdSize();
    public static final AdSize e = new AdSize();
    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}
