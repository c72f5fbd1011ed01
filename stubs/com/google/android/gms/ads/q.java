// Stand-in for Google Mobile Ads' MobileAds: initialising only records its arguments.
package com.google.android.gms.ads;

import android.content.Context;

public class q {

    public static Context context;
    public static String appId;

    public static void d(Context context, String appId) {
        q.context = context;
        q.appId = appId;
    }
}
