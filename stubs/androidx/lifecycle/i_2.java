// Stand-in for androidx.lifecycle's LifecycleOwner: a marker; nothing is called on it here.
package androidx.lifecycle;

public interface i_2 {
}
