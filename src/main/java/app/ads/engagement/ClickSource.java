/*
 * UNIT is the only source a click can name.
 */
package app.ads.engagement;

// Where a click on an ad came from.
public enum ClickSource {
    UNIT
}
