/*
 * Only two states exist, so nothing here models a UII that is opening or closing.
 */
package app.ads.unit.model;

public enum UiiState {
    OPEN,
    CLOSE
}
