// Stand-in for Google Mobile Ads' AdListener: no-op callbacks; a load only ever reports "no fill".
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void v() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    // "No fill" (error code 3), under each form that callers override for the failed load.
    void noFill() {
        onAdFailedToLoad(new LoadAdError());
        onAdFailedToLoad(3);
    }
}
