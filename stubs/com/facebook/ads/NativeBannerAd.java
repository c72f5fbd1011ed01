// Stand-in for Audience Network's NativeBannerAd: no ad network here; a load with a built config answers "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeBannerAd extends NativeAdBase {

    /**
     * The context and placement id are dropped, so nothing here can request an ad for the
     * placement.
     */
    public NativeBannerAd(Context context, String placementId) {
    }

    public void loadAd(LoadConfigBuilder config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.listener != null) {
                config.listener.onError(this, new AdError(1001, "No fill"));
            }
        });
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public static class LoadConfigBuilder {
        private NativeAdListener listener;

        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfigBuilder build() {
            return this;
        }
    }
}
