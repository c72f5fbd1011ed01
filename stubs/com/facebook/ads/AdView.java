// Stand-in for Audience Network's banner AdView: an empty view; no ad network here, nothing loads.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The placement id and size are ignored here, whereas Audience Network uses them to request
     * the banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    // No listener can be attached through the calls the app makes, so there is nobody to tell "no fill".
    public void loadAd() {
    }

    public void destroy() {
    }
}
