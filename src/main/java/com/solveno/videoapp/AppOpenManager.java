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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.LoadAdError;

/**
 * Keeps at most one app-open ad and tries to show it on each ON_START. It tracks the latest
 * started or resumed activity as the host.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private com.google.android.gms.ads.y.a appOpenAd = null;
    private com.google.android.gms.ads.y.a.a_2 loadCallback;

    private final App app;
    private Activity currentActivity;

    /**
     * Static, so the flag is shared by every AppOpenManager instance.
     */
    private static boolean isShowingAd = false;

    public AppOpenManager(App app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().d();
    }

    public void loadAd() {

        // Does nothing while an ad is held, so at most one loaded ad is kept. Each call made while
        // a load is still pending starts another request.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new com.google.android.gms.ads.y.a.a_2() {
                    @Override
                    public void e(com.google.android.gms.ads.y.a ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void d(LoadAdError loadAdError) {}
                };
        AdRequest request = createAdRequest();
        com.google.android.gms.ads.y.a.a(
                app, Constants.APP_OPEN_ID, request, 1, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }


    /**
     * isShowingAd becomes true only when callback d fires, not when this method is called.
     */
    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            m fullScreenContentCallback =
                    new m() {
                        @Override
                        public void a() {
                            // After callback a the ad is dropped and a new one requested, so the
                            // next foreground start has one ready.
                            appOpenAd = null;
                            isShowingAd = false;

                            loadAd();
                        }


                        @Override
                        public void b(com.google.android.gms.ads.a adError) {
                            // An ad that failed to show is dropped, so a new one is requested.
                            appOpenAd = null;
                            loadAd();
                        }


                        @Override
                        public void d() {
                            isShowingAd = true;
                        }
                    };

            appOpenAd.b(currentActivity, fullScreenContentCallback);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }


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
        // Cleared when any activity is destroyed. The next started or resumed activity sets it
        // again.
        currentActivity = null;
    }
}
