// Stand-in for GreedyGame's GGAutoRefreshInterstitialAd: no ad network here; a load answers "no fill", show does nothing.
package com.greedygame.core.interstitial.general;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.greedygame.core.adview.modals.AdRequestError;

public class GGAutoRefreshInterstitialAd {
    private a listener;

    public GGAutoRefreshInterstitialAd(Context context, String unitId) {
    }

    // Sets the listener.
    public void d(a listener) {
        this.listener = listener;
    }

    // Loads: "no fill" goes later, on the main thread, to the listener set by then.
    public void c() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(AdRequestError.NO_FILL);
            }
        });
    }

    // Is loaded.
    public boolean b() {
        return false;
    }

    // Shows.
    public void i() {
    }
}
