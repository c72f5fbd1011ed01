// Stand-in for GreedyGame's GGAdview: an empty view; no ad network here, a load answers "no fill".
package com.greedygame.core.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.greedygame.core.adview.modals.AdRequestError;

public class GGAdview extends View {

    public GGAdview(Context context) {
        super(context);
    }

    public GGAdview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Loads an ad into this view: answers the listener's failure callback later, on the main thread.
    public void v(com.greedygame.core.adview.a.a listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(AdRequestError.NO_FILL));
    }
}
