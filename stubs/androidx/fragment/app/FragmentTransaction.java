// Stand-in for androidx's FragmentTransaction: hands setTransition and commit to a framework transaction.
package androidx.fragment.app;

public class FragmentTransaction {

    public static final int TRANSIT_FRAGMENT_FADE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE;

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction setTransition(int transit) {
        transaction.setTransition(transit);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
