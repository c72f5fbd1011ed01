/*
 * AdCache.requestAd ends in onAdRequestError on the main thread, and AdCache.deliverAd calls
 * onAdLoaded.
 */
package app.ads.mediation.listener;

import com.greedygame.core.adview.modals.AdRequestError;

import app.ads.unit.model.AdContainer;

// Hears how a unit's ad request ended.
public interface MediationListener {
    void onAdLoaded(AdContainer adContainer);

    void onAdRequestError(AdRequestError adRequestError);
}
