/*
 * A settings screen that routes its five text rows and the toolbar's back arrow through click
 * handlers: video settings, share, rate, more apps and privacy policy. A banner is added to the
 * ads container only when a network is available, and its pause, resume and destroy follow the
 * activity lifecycle. An interstitial loaded in onCreate, and reloaded on resume when not loaded,
 * may be shown on back press before the screen finishes.
 */
package com.solveno.videoapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.utils.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private InterstitialAd interstitialAd;
    LinearLayout adsContainer;
    AdView bannerAd;
    TextView moreAppsText, privacyText, rateText, shareText, videoSettingsText;

    /**
     * Offline, no AdView is created and bannerAd stays null, which onPause, onResume and onDestroy
     * check before using it. The view joins the container before its ad request is sent.
     */
    void loadBannerAd() {

        if (Constants.isNetworkAvailable(SettingActivity.this)) {
            bannerAd = new AdView(this);
            bannerAd.setAdSize(AdSize.e);
            bannerAd.setAdUnitId(Constants.BANNER_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            adsContainer.addView(bannerAd);
            bannerAd.loadAd(adRequest);
        }
    }

    /**
     * Called once from onCreate. Later loads reuse this object in onResume.
     */
    public void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Constants.SECOND_INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

        // The interstitial is shown only if all three checks pass; otherwise the screen finishes
        // at once. On the ad path, finish runs only from the listener's onAdClosed().
        if (Constants.isAdsEnabled(getApplicationContext()) && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The listener is set after show(). onAdFailedToLoad only passes to the parent, so a
            // load failure does not finish the screen.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                }
            });
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View view) {

        // Each network-dependent row shows the same connection toast when offline. Sharing is the
        // only row that works without a connection.
        switch (view.getId()) {
            case android.R.id.home:
                onBackPressed();
                return;
            case R.id.textMoreApps:
                if (!Constants.isNetworkAvailable(this)) {
                    Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    String string = Constants.MORE_APPS_URL;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(string));
                    // The browser intent starts only when canHandleIntent finds a handler;
                    // otherwise a "no app" toast appears.
                    if (Constants.canHandleIntent(this, intent)) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, getString(R.string.noapp_available), Toast.LENGTH_SHORT).show();
                    }
                }
                return;

            case R.id.textPrivacyPolicy:
                if (!Constants.isNetworkAvailable(this)) {
                    Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                Constants.openPrivacyPolicy(this);
                return;
            case R.id.textRateUs:
                if (!Constants.isNetworkAvailable(this)) {
                    Toast.makeText(SettingActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    // The store link is built from the running package's own name, so it always
                    // points at this app's listing.
                    String str2 = "https://play.google.com/store/apps/details?id=" + SettingActivity.this.getPackageName();

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str2)));
                }
                return;
            case R.id.textShareApp:
                Intent shareIntent = new Intent();

                shareIntent.setAction(Intent.ACTION_SEND);
                // The text is sharetext1, a space, app_name from the com.wang.avi R class,
                // sharetext2, and then the store link.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharetext1) + " " + getString(com.wang.avi.R.string.app_name) + getString(R.string.sharetext2) + "https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.setType("text/plain");
                if (Constants.canHandleIntent(this, shareIntent)) {
                    startActivity(shareIntent);
                    return;
                } else {
                    Toast.makeText(this, getString(R.string.noapp_available), Toast.LENGTH_SHORT).show();
                    return;
                }

            // The last case needs no return because the switch ends here.
            case R.id.textVideoSettings:

                VideoSettingsActivity.start(SettingActivity.this);
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        // The title feature and fullscreen flag are set before super.onCreate and setContentView,
        // since window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);

        adsContainer = (LinearLayout) findViewById(R.id.linearAds);
        loadInterstitialAd();
        // An exception from the banner setup is printed, and the rest of the screen is still
        // built.
        try {
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        mToolbar.setTitle(getString(R.string.settings));
        // The navigation arrow goes through onBackPressed, so it gets the same interstitial
        // handling as the back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        videoSettingsText = (TextView) findViewById(R.id.textVideoSettings);
        shareText = (TextView) findViewById(R.id.textShareApp);
        rateText = (TextView) findViewById(R.id.textRateUs);
        moreAppsText = (TextView) findViewById(R.id.textMoreApps);
        privacyText = (TextView) findViewById(R.id.textPrivacyPolicy);

        videoSettingsText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        moreAppsText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, and only if it was created.
        AdView adView = bannerAd;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdView adView = bannerAd;
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdView adView = bannerAd;
        if (adView != null) {
            adView.resume();
        }

        // Each resume requests a new ad when the current one is not loaded, so a later back press
        // may have one ready.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
}
