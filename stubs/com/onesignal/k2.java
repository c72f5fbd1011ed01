// Stand-in for OneSignal: no push service here; initialising only records its arguments.
package com.onesignal;

import android.content.Context;

public class k2 {

    public static Context context;
    public static String appId;

    // initWithContext
    public static void G0(Context context) {
        k2.context = context;
    }

    // setAppId
    public static void t1(String appId) {
        k2.appId = appId;
    }
}
