/*
 * INTERSTITIAL and APP_OPEN have the same names as constants in UiiManager.LaunchMode.
 */
package app.ads.unit.model;

// INTERSTITIAL and APP_OPEN are full-screen units; NATIVE is an ad view in a layout.
public enum UnitType {
    INTERSTITIAL,
    APP_OPEN,
    NATIVE
}
