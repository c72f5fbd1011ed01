// Stand-in for Google Mobile Ads' AppOpenAd: no ad network here; loads answer "no fill", show does nothing.
package com.google.android.gms.ads.y;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.m;

import java.util.ArrayList;
import java.util.List;

public abstract class a {

    // The context of each load asked for, in order.
    public static final List<Context> requests = new ArrayList<>();

    public static void a(Context context, String adUnitId, AdRequest request, int orientation, a_2 callback) {
        requests.add(context);
        new Handler(Looper.getMainLooper()).post(() -> callback.d(new LoadAdError()));
    }

    public void b(Activity activity, m callback) {
    }

    // AppOpenAdLoadCallback
    public abstract static class a_2 {

        // loaded
        public void e(a ad) {
        }

        // failed to load
        public void d(LoadAdError loadAdError) {
        }
    }
}
