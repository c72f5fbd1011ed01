// Stand-in for Audience Network's InterstitialAd: no ad network here; never loaded, show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    // "No fill" would go to the listener of a built config passed to loadAd(config); the app never
    // builds or passes one, so no listener is attached and there is nobody to tell.
    public void loadAd() {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }

    public static class LoadConfigBuilder {
        // The listener would take effect only through build() and loadAd(config), which the app never calls.
        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            return this;
        }
    }
}
