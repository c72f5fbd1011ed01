// Stand-in for RecyclerView: an empty ViewGroup; the app never gives it an adapter, so it has nothing to lay out.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout manager is dropped; AndroidX keeps it to lay out children.
     */
    public void setLayoutManager(LinearLayoutManager layout) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
