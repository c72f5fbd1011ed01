/*
 * These callbacks are set on AdContainer.listener, and UiiManager.notifyClick calls onAdClicked
 * through that field.
 */
package app.ads.unit.listener;

// Hears what happens to the ad in a container.
public interface AdEventListener {
    void onAdUnlocked();

    void onAdClicked();

    void onAdLocked();

    void onPartnerImpression();

    void onLeftApplication();
}
