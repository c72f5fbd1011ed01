/*
 * Loads a banner through BannerAdHelper, shows an admob interstitial when the get-started button
 * is tapped, and then opens StartActivity. The interstitial is requested in onCreate and again on
 * each resume while it is not loaded, so a tap after returning to this screen can still find one
 * ready.
 */
package com.solveno.videoapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.BannerAdHelper;
import com.solveno.videoapp.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GetStartedActivity extends BaseActivity {
    /**
     * Passed to showBannerAds on every resume; the BannerAdHelper banner goes into a different
     * container, R.id.relativeAdsBanner.
     */
    LinearLayout adsLayout;
    ImageView getStartedButton;

    private InterstitialAd admobInterstitial;

    public void loadInterstitial(){
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(Constants.INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);

        // The layout must contain R.id.relativeAdsBanner, because loadBanner looks it up and uses
        // it without a null check.
        new BannerAdHelper(this).loadBanner();

        adsLayout = (LinearLayout) findViewById(R.id.linearAds);

        // Sets admobInterstitial before onResume first reads it, so the reload check there sees
        // the request already made.
        loadInterstitial();

        getStartedButton = findViewById(R.id.btn_get_started);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every branch ends in StartActivity plus finish(). When isLoaded() is true, navigation
                // is deferred to the listener's onAdClosed(); if onAdClosed() never fires, the screen stays.
                if (Constants.isAdsEnabled(getApplicationContext())) {
                    if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdClosed() {
                                // Intent(Context, Class) uses the context only to resolve the
                                // package, so the application context opens StartActivity here
                                // just as the activity would.
                                Intent navigation = new Intent(getApplicationContext(), StartActivity.class);
                                startActivity(navigation);
                                finish();
                            }
                        });
                    } else {
                        Intent navigation = new Intent(getApplicationContext(), StartActivity.class);
                        startActivity(navigation);
                        finish();
                    }
                } else {
                    Intent navigation = new Intent(getApplicationContext(), StartActivity.class);
                    startActivity(navigation);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBannerAds(adsLayout,GetStartedActivity.this);


        //checking if ads not loaded try to reload
        if(admobInterstitial != null && !admobInterstitial.isLoaded())  {
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

}
