/*
 * Each event is a bare constant that carries no data with it.
 */
package app.ads.unit.model;

public enum UnitEvent {
    CLICKED,
    LEFT_APPLICATION,
    IMPRESSION,
    OPENED,
    CLOSED
}
