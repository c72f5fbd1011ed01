/*
 * Shows a full-screen app-open ad when the whole process comes to the foreground. The constructor
 * subscribes to process lifecycle events, whose ON_START calls showAdIfAvailable. It also
 * subscribes to per-activity callbacks, which keep currentActivity pointing at the last started or
 * resumed activity, the host for the ad. One ad is held at a time: loadAd requests it, and it is
 * dropped and requested again after it is dismissed or fails to show. isShowingAd is static, so
 * all instances share it.
 */
package com.solveno.videoapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.solveno.videoapp.utils.Constants;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private final App app;
    /**
     * Cleared by onActivityDestroyed for whichever activity is destroyed, and set again by the
     * next start or resume.
     */
    private Activity currentActivity;

    private static boolean isShowingAd = false;

    public AppOpenManager(App app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void loadAd() {

        // Returns early while an ad is held, so a loaded ad is never replaced by a new request.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // The loaded ad is only stored here; showing it waits for the next
                        // ON_START.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {}
                };
        AdRequest request = createAdRequest();
        AppOpenAd.load(
                app, Constants.APP_OPEN_ID, request, 1, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }


    /**
     * isShowingAd becomes true only when onAdShowedFullScreenContent fires, not when this method
     * is called.
     */
    public void showAdIfAvailable() {
        // When nothing can be shown, the else branch still calls loadAd. Example: with isShowingAd
        // true and an ad held, loadAd returns at once.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // After the dismissal the ad is dropped and a new one requested, so the
                            // next foreground start has one ready.
                            appOpenAd = null;
                            isShowingAd = false;

                            loadAd();
                        }


                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // An ad that failed to show is dropped, so a new one is requested.
                            appOpenAd = null;
                            loadAd();
                        }


                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            // The callback clears appOpenAd once the ad is closed or fails to show, so the next
            // foreground start needs a newly loaded ad.
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }


    /**
     * Bound to process-wide ON_START, which fires when the app returns from the background, not on
     * each change between activities.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        currentActivity = activity;
    }


    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }
}
