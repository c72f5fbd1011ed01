// Stand-in for RecyclerView's LinearLayoutManager: takes the settings the app gives; with no adapter there is nothing to lay out.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {

    public static final int HORIZONTAL = 0;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Orientation and reverseLayout are ignored; AndroidX lays items out by them.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    public void z2(boolean value) {
    }
}
