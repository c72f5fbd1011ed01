// Stand-in for OneSignal: no push service here; initialising only records its arguments.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static Context context;
    public static String appId;

    public static void initWithContext(Context context) {
        OneSignal.context = context;
    }

    public static void setAppId(String appId) {
        OneSignal.appId = appId;
    }
}
