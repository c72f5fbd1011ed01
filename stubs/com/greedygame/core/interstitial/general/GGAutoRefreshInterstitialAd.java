// Stand-in for GreedyGame's GGAutoRefreshInterstitialAd: its unit loads through AdUnitController; no ad network here, a load answers "no fill".
package com.greedygame.core.interstitial.general;

import android.content.Context;

import com.greedygame.core.adview.modals.UnitConfig;

import app.ads.uii.UiiManager.LaunchMode;
import app.ads.unit.AdUnitController;
import app.ads.unit.model.UnitType;

public class GGAutoRefreshInterstitialAd {
    private final AdUnitController controller;
    private a listener;

    public GGAutoRefreshInterstitialAd(Context context, String unitId) {
        controller = new AdUnitController(new UnitConfig(unitId, UnitType.INTERSTITIAL));
        controller.getAdErrorObservable().addObserver(error -> {
            if (listener != null) {
                listener.a(error);
            }
        });
        controller.getAdContainerObservable().addObserver(container -> {
            if (listener != null) {
                listener.c();
            }
        });
    }

    // Sets the listener.
    public void d(a listener) {
        this.listener = listener;
    }

    // Loads: the outcome goes to the listener set by then (a failed, c loaded).
    public void c() {
        controller.loadAd();
    }

    // Is loaded.
    public boolean b() {
        return controller.isAdLoaded();
    }

    // Shows: the UII of the loaded ad.
    public void i() {
        controller.showUii(LaunchMode.INTERSTITIAL);
    }
}
