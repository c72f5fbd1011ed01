/*
 * A screen that moves forward to LoginActivity, or back to StartActivity. onCreate requests two
 * admob interstitials, a Facebook interstitial, a native banner, a GreedyGame native view and a
 * GreedyGame auto-refresh interstitial. The submit button reaches LoginActivity through whichever
 * ad is ready: first the Facebook interstitial after a short dialog, then the auto-refresh
 * interstitial, otherwise directly. Back shows the second admob interstitial when it is loaded.
 * onResume requests again any admob ad that is not loaded and fills the banner layout.
 */
package com.solveno.videoapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.utils.Constants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.adview.a.a;
import com.greedygame.core.interstitial.general.GGAutoRefreshInterstitialAd;

public class AgeActivity extends BaseActivity {
    /**
     * Found in onCreate and passed to showBannerAds on every resume.
     */
    LinearLayout adsLayout;
    InterstitialAd interstitialAd;
    GGAutoRefreshInterstitialAd autoRefreshInterstitial;
    LinearLayout nativeBannerContainer;
    NativeBannerAd nativeBannerAd;
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd, admobBannerAd;

    void loadNativeBanner(){
        // With ads off nothing is requested, and nativeBannerContainer stays empty.
        if (Constants.isAdsEnabled(AgeActivity.this)) {
            nativeBannerAd = new NativeBannerAd(AgeActivity.this, Constants.fbNativeBannerId);
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native banner ad failed to load
                    Log.e("Error", adError.getErrorMessage()+"=="+adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Inflate Native Banner Ad into Container
                    View adView = NativeBannerAdView.render(AgeActivity.this,nativeBannerAd,
                            NativeBannerAdView.Type.HEIGHT_100);
                    // nativeBannerContainer is assigned in onCreate before loadNativeBanner runs,
                    // so it is set by the time this callback arrives.
                    nativeBannerContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native banner ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native banner impression
                }
            }).build());
        }
    }

    public void loadInterstitialAd(){
        // Keyed to Constants.SECOND_INTERSTITIAL_ID and used only by onBackPressed.
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitialAd.setAdUnitId(Constants.SECOND_INTERSTITIAL_ID);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        admobInterstitialAd.loadAd(adRequest);
    }

    void loadBannerAd(){
        // Same type as the back interstitial, but keyed to Constants.INTERSTITIAL_ID.
        admobBannerAd = new com.google.android.gms.ads.InterstitialAd(this);
        admobBannerAd.setAdUnitId(Constants.INTERSTITIAL_ID);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        admobBannerAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // All three branches end in StartActivity plus finish(). When isLoaded() is true, navigation
        // waits for the listener's onAdClosed(), so the screen stays until onAdClosed() fires.
        if (Constants.isAdsEnabled(getApplicationContext())) {
            if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
                admobInterstitialAd.show();
                admobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);

                    }
                    @Override
                    public void onAdClosed(){
                        Intent navigation = new Intent(AgeActivity.this, StartActivity.class);
                        startActivity(navigation);
                        finish();
                    }
                });

            }else {
                Intent navigation = new Intent(this, StartActivity.class);
                startActivity(navigation);
                finish();
            }

        } else {
            Intent navigation = new Intent(this, StartActivity.class);
            startActivity(navigation);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age);

        adsLayout = (LinearLayout) findViewById(R.id.linearAds);

        nativeBannerContainer= (LinearLayout) findViewById(R.id.native_banner);

        // Both admob interstitials are requested here, and onResume requests them again only while
        // isLoaded() is false.
        loadBannerAd();

        loadInterstitialAd();

        GGAdview nativeAdview = (GGAdview) findViewById(R.id.ggNativeAdView);

        // Each of the five overrides only writes a log line; none changes state or navigation.
        nativeAdview.v(new a() {
            @Override
            public void c() {
                Log.d("GGADS","Ad Loaded");
            }

            @Override
            public void b() {
                Log.d("GGADS","Uii Opened");
            }

            @Override
            public void e() {
                Log.d("GGADS","Uii closed");
            }

            @Override
            public void d() {
                Log.d("GGADS","Ad Ready for refresh");
            }

            @Override
            public void a(com.greedygame.core.adview.modals.AdRequestError error) {
                Log.d("GGADS","Ad Load Failed "+ error);
            }
        });
        // Of the overrides on its listener, only z() acts: it opens LoginActivity and finishes,
        // the same exit as the submit button's direct path.
        autoRefreshInterstitial = new GGAutoRefreshInterstitialAd(AgeActivity.this, "YOUR_GREEDYGAME_AD_UNIT_ID");
        autoRefreshInterstitial.d(new com.greedygame.core.interstitial.general.a() {
            @Override
            public void c() {
            }

            @Override
            public void m() {

            }

            @Override
            public void z() {
                AgeActivity.this.startActivity(new Intent(AgeActivity.this.getApplicationContext(), LoginActivity.class));
                AgeActivity.this.finish();
            }

            @Override
            public void a(com.greedygame.core.adview.modals.AdRequestError error) {

            }

            @Override
            public void s() {

            }
        });
        autoRefreshInterstitial.c();

        // Built with Constants.facebookInterstitialId; its dismissal opens LoginActivity, so the
        // submit button can pass through it.
        interstitialAd = new InterstitialAd(this, Constants.facebookInterstitialId);
        // The listener goes with the load, as the SDK takes it; it then hears the dismissal.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                    // The screen moves on at dismissal, not at display, so the whole ad is seen
                    // first.
                    Intent navigation = new Intent(AgeActivity.this, LoginActivity.class);
                    startActivity(navigation);
                    finish();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

        findViewById(R.id.age_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Facebook interstitial is tried first. Example: if it is loaded, the dialog
                // shows for 1500 ms, then the ad, and LoginActivity follows dismissal. If it is
                // not loaded and autoRefreshInterstitial.b() returns false, LoginActivity opens at
                // once.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    final ProgressDialog progressDialog = new ProgressDialog(AgeActivity.this);
                    progressDialog.setMessage("Showing Ads..");
                    // Not cancelable, so the user cannot close it during the 1500 ms before
                    // show().
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // A Handler built without a Looper binds to the current thread's looper;
                    // onClick runs on the main thread, so the delayed show runs there too.
                    Handler handler =new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 1500);
            } else {
                    // In this branch the click itself opens nothing; among the shown code, only
                    // the listener's z() override starts LoginActivity.
                    if (autoRefreshInterstitial.b()) {
                        autoRefreshInterstitial.i();
                    } else {
                        AgeActivity.this.startActivity(new Intent(AgeActivity.this.getApplicationContext(), LoginActivity.class));
                        AgeActivity.this.finish();
                    }
                }
            }
        });
        loadNativeBanner();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy(); the null checks cover an ad that was never assigned.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

       // Requests again for any admob object whose isLoaded() returns false. Both are set in onCreate,
       // which always precedes onResume.
       if(admobBannerAd != null && !admobBannerAd.isLoaded())  {
            admobBannerAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        if(admobInterstitialAd != null && !admobInterstitialAd.isLoaded())  {
            admobInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        // Runs on every resume with the layout found in onCreate.
        showBannerAds(adsLayout,AgeActivity.this);
    }
}
