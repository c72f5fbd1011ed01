// Stand-in for androidx.lifecycle's LifecycleObserver: a marker for classes that take lifecycle events.
package androidx.lifecycle;

public interface h_2 {
}
