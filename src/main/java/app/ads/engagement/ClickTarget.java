/*
 * UiiManager.notifyClick takes one of these with each click it forwards.
 */
package app.ads.engagement;

// Where a click on an ad leads: outside the app, or to the UII.
public enum ClickTarget {
    EXTERNAL,
    UII
}
