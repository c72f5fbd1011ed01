// Stand-in for Google Mobile Ads' AppOpenAd: no ad network here; loads answer "no fill", show does nothing.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

public abstract class AppOpenAd {

    // The context of each load asked for, in order.
    public static final List<Context> requests = new ArrayList<>();

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        requests.add(context);
        // The callback always gets the failure one main-loop turn later; onAppOpenAdLoaded is
        // never called here.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAppOpenAdFailedToLoad(new LoadAdError()));
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
