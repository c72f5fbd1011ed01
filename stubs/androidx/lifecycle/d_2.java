// Stand-in for androidx.lifecycle's GeneratedAdapter: an observer's <Observer>_LifecycleAdapter hands events to it.
package androidx.lifecycle;

public interface d_2 {

    // callMethods.
    void a(i_2 owner, e_2.b_2 event, boolean onAny, n logger);
}
