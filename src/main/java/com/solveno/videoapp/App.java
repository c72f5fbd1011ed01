/*
 * Application subclass that sets up process-wide services once at startup: constants, the ad SDKs,
 * the app-open ad manager, push notifications and a broadcast receiver. It exposes itself through
 * a static getInstance and offers a helper that shows a simple alert the user can dismiss.
 */
package com.solveno.videoapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDex;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.activities.SearchActivity;
import com.solveno.videoapp.base.BaseApplication;
import com.solveno.videoapp.broadcast.registration.ReceiverRegistrar;
import com.solveno.videoapp.naughtbroadcastreceiver.utils.MyReceiver;
import com.solveno.videoapp.utils.Constants;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.onesignal.OneSignal;

public class App extends BaseApplication {
    private static App instance;

    public SearchActivity searchActivity = null;

    MyReceiver myReceiver;
    BroadcastReceiver broadcastReceiver;
    public static AppOpenManager appOpenManager;
     /**
      * Returns null until onCreate reaches registerInstance, which runs only after all the SDK
      * setup calls above it.
      */
     public static App getInstance() {
        return instance;
    }

    private void registerInstance() {
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded during the rest of startup.
        MultiDex.install(this);
    }

    /**
     * The OK button and the cancelable flag both just close the dialog; nothing is reported back
     * to the caller.
     */
    public void showAlert(Context context, String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Runs before anything below that reads Constants, such as the app-open ad request in
        // AppOpenManager.loadAd.
        Constants.init(this);

        AppConfig appConfig = new AppConfig.Builder(this)
        .withAppId("YOUR_GREEDYGAME_APP_ID")
        .enableFacebookAds(true)
              .build();
        GreedyGameAds.s(appConfig, null);

        // The constructor registers the manager for activity and process lifecycle callbacks;
        // loadAd starts the first request so an ad can be ready when the app next comes to the
        // foreground.
        appOpenManager = new AppOpenManager(this);
        appOpenManager.loadAd();

        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        MobileAds.initialize(
                this,
                getResources().getString(R.string.admob_ads_id));

        AudienceNetworkAds.initialize(this);

        registerInstance();

        myReceiver = new MyReceiver();
        // ReceiverRegistrar wraps myReceiver, and the receiver that register returns is kept in
        // broadcastReceiver.
        broadcastReceiver = ReceiverRegistrar.with(myReceiver).register(this);

    }





}
