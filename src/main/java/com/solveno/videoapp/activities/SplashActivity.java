/*
 * A launch screen that starts a 15-second fallback timer and fetches remote config. On success,
 * the ad unit ids and ad type are stored in Constants and saved, the app-open ad is loaded, and an
 * interstitial is requested whose failure, load and close move the launch on. On failure, fixed
 * "test" ids are set and the launch moves on. These routes end in waitThenProceed, which waits
 * briefly on a background thread and then calls the base class's continueLaunch. Permission
 * results for request code 1 either ask again, open PrivacyPolicyActivity or continue the launch.
 */
package com.solveno.videoapp.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.App;
import com.solveno.videoapp.core.base.splash.BaseSplashActivity;
import com.solveno.videoapp.utils.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashActivity extends BaseSplashActivity {

    private InterstitialAd interstitialAd;
    /**
     * Protected and starting true. While it stays true, waitThenProceed keeps sleeping until
     * maxWaitMs.
     */
    protected boolean isLoading = true;
    /**
     * With 100 ms steps, a value of 200 allows at most two sleeps.
     */
    protected int maxWaitMs = 200;
    /**
     * Created in onCreate before the fetch starts, so the config and ad callbacks that cancel it
     * find it set.
     */
    Handler timeoutHandler;

    /**
     * The six values come from fixed remote keys. The app-open ad loads only after its id is set,
     * and saveAdIds stores the values for later launches.
     */
    private void applyRemoteConfig(FirebaseRemoteConfig remoteConfig, Task task) {

        if (task.isSuccessful()) {
            Constants.BANNER_ID = remoteConfig.getString("vcbanner");
            Constants.INTERSTITIAL_ID = remoteConfig.getString("vcinterstitial");
            Constants.NATIVE_ID = remoteConfig.getString("vcnative");
            Constants.APP_OPEN_ID = remoteConfig.getString("vc_appopen");
            Constants.SECOND_INTERSTITIAL_ID = remoteConfig.getString("vc_second_interstitial");
            Constants.ADS_TYPE = remoteConfig.getString("vc_ads_type");
            App.appOpenManager.loadAd();
            Constants.saveAdIds(SplashActivity.this, Constants.BANNER_ID, Constants.INTERSTITIAL_ID, Constants.NATIVE_ID, Constants.APP_OPEN_ID, Constants.SECOND_INTERSTITIAL_ID, Constants.ADS_TYPE);
            // Uses the SECOND_INTERSTITIAL_ID value just fetched.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(Constants.SECOND_INTERSTITIAL_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    waitThenProceed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Cancels the 15-second fallback so it does not start a second
                    // waitThenProceed.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    waitThenProceed();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Too late when the fallback has already continued the launch.
                    if (isFinishing()) {
                        return;
                    }
                    // The fallback is cancelled here too. show() is called 2000 ms later, and the
                    // launch then continues from onAdClosed().
                    timeoutHandler.removeCallbacksAndMessages(null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.show();
                        }
                    }, 2000);
                }
            });
        } else {
            // These values are set only in Constants. saveAdIds is not called on this path.
            Constants.INTERSTITIAL_ID = "test";
            Constants.SECOND_INTERSTITIAL_ID = "test";
            Constants.BANNER_ID = "test";
            Constants.NATIVE_ID = "test";
            Constants.APP_OPEN_ID = "test";
            Constants.ADS_TYPE = "facebook";
            timeoutHandler.removeCallbacksAndMessages(null);
            waitThenProceed();
        }
    }

    // Waits on a background thread while loading, up to maxWaitMs, then continues the launch.
    private void waitThenProceed() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Trace with isLoading true: the first sleep brings milli to 100, the second
                    // to 200, and the loop ends after about 200 ms. If isLoading is false at the
                    // start, there is no sleep at all.
                    int milli = 0;
                    while (isLoading && milli < maxWaitMs) {
                        Thread.sleep(100);
                        if (isLoading) {
                            milli += 100;
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the launch continues even after an interrupt. It runs on
                    // this background thread, not the main thread.
                    continueLaunch();
                }
            }
        }.start();
    }

    @Override
    protected void openPrivacyPolicy() {
        startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
        finish();
    }

    public void fetchRemoteConfig() {
        FirebaseApp.initializeApp(this);
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 0 lets each launch fetch fresh values, and the XML defaults
        // apply until a fetch activates.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0L).build());
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Registered with this activity, so the listener is removed if the activity stops before
        // the fetch completes.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> applyRemoteConfig(remoteConfig, task));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        TextView textView = (TextView) findViewById(R.id.textvideochat);
        // Three strings joined by spaces, each wrapped in a white font tag.
        textView.setText(Html.fromHtml("<font color='#FFFFFF'>" + getString(R.string.friend) + "</font>" + " <font color='#ffffff'>" + getString(R.string.video) + "</font>" + " <font color='#ffffff'>" + getString(R.string.chat) + "</font>"));

        timeoutHandler = new Handler();
        // Fallback: if no config or ad callback cancels it within 15000 ms, the launch moves on
        // anyway.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                waitThenProceed();
            }
        }, 15000);

        fetchRemoteConfig();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Request code 1 asks again until exactly four results are all granted, as long as a denied
            // permission may still be asked for; an empty result array also asks again. Once every
            // denial is final, the launch goes on without them.
            boolean askAgain = grantResults.length == 0;
            for (int i = 0; i < grantResults.length; i++) {
                // For example, camera denied while a rationale may still be shown makes askAgain
                // true. Camera denied for good adds false.
                askAgain |= grantResults[i] != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permissions[i]);
            }
            if (!(grantResults.length == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED)) {
                if (askAgain) {
                    // The same four permissions with the same code 1, so the answer returns to
                    // this method.
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    openPrivacyPolicy();
                }
            } else {
                continueLaunch();
            }
        } else {
            // Other request codes go to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
