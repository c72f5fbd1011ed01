// Stand-in for androidx.lifecycle's Lifecycle: observers are added with a(), and b_2 names the events.
package androidx.lifecycle;

public abstract class e_2 {

    // addObserver.
    public abstract void a(h_2 observer);

    // Lifecycle.Event.
    public enum b_2 {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
    }
}
