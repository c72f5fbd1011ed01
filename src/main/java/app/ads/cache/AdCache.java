/*
 * Keeps every unit's ad state in one shared instance, in plain maps, and activeAds and
 * unitListeners are keyed by unit id. requestAd never fills a request: it posts NO_FILL to the
 * main looper, so the listener hears it after requestAd has returned, never during the call.
 * deliverAd stores the container as the unit's active ad before it tells the controller, so the
 * controller already finds the ad in activeAds when onAdLoaded runs.
 */
package app.ads.cache;

import android.os.Handler;
import android.os.Looper;

import com.greedygame.core.AppConfig;
import com.greedygame.core.adview.modals.AdRequestError;
import com.greedygame.core.adview.modals.UnitConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import app.ads.mediation.MediationBase;
import app.ads.mediation.listener.MediationListener;
import app.ads.unit.model.AdContainer;

/**
 * The ads of every unit: queued, on show, the unit's controller, and the partner ads behind them.
 */
public class AdCache {
    public static final AdCache instance = new AdCache();

    public final Map<String, ArrayDeque<AdContainer>> adQueues = new HashMap<>();
    public final Map<String, WeakReference<MediationListener>> unitListeners = new HashMap<>();
    public final Map<String, AdContainer> activeAds = new HashMap<>();
    public final Map<String, MediationBase> mediationBases = new HashMap<>();

    // Asks the ad server for the unit's ads: no ad network here, so the listener hears "no fill",
    // later, on the main thread.
    public void requestAd(AdContainer currentAdContainer, AppConfig appConfig, UnitConfig unitConfig,
                          MediationListener listener, boolean manualRefresh) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdRequestError(AdRequestError.NO_FILL));
    }

    // The container becomes the unit's ad on show and goes to the unit's controller.
    public void deliverAd(AdContainer adContainer, String unitId) {
        activeAds.put(unitId, adContainer);
        // The weak reference keeps the cache from holding a controller alive. Once the controller
        // is collected, the ad stays recorded as active but no one is told.
        WeakReference<MediationListener> reference = unitListeners.get(unitId);
        MediationListener controller = reference == null ? null : reference.get();
        if (controller != null) {
            controller.onAdLoaded(adContainer);
        }
    }
}
