// Stand-in for Audience Network's AudienceNetworkAds: no ad network here; initialising records the context.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    static Context context;

    public static void initialize(Context context) {
        AudienceNetworkAds.context = context;
    }
}
