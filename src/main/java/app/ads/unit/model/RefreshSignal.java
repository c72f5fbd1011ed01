/*
 * ready is final, so a change in readiness needs a new RefreshSignal.
 */
package app.ads.unit.model;

// Tells the observers of a MANUAL unit that it is ready for refresh.
public class RefreshSignal {
    public final boolean ready;

    public RefreshSignal(boolean ready) {
        this.ready = ready;
    }
}
