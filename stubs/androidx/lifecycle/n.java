// Stand-in for androidx.lifecycle's MethodCallsLogger: the type of a generated adapter's logger parameter (r passes none).
package androidx.lifecycle;

public interface n {

    // approveCall.
    boolean a(String name, int type);
}
