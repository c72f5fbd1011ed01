// Stand-in for Google Mobile Ads' MobileAds: initialising only records its arguments.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static Context context;
    public static String appId;

    public static void initialize(Context context, String appId) {
        MobileAds.context = context;
        MobileAds.appId = appId;
    }
}
