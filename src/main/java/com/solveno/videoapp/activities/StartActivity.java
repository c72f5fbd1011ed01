/*
 * Runs the app's landing screen: onCreate loads a native banner, two AdMob interstitials and a
 * Facebook interstitial, then wires up the share, rate, privacy policy and start buttons. The
 * AdMob interstitials live in the startAd and exitAd fields. onResume re-requests either one when
 * it is not loaded, and the start button and onBackPressed show them before opening AgeActivity or
 * the exit dialog. The Facebook interstitial shows itself about two seconds after it loads, behind
 * a progress dialog that onDestroy also dismisses. In this class finish() is called only from the
 * exit dialog's Yes button and from the start button's paths.
 */
package com.solveno.videoapp.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.utils.Constants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.adview.a.a;

/**
 * Landing screen with share, rate, privacy policy and start actions. The start and back actions go
 * through AdMob interstitials when Constants.isAdsEnabled allows ads.
 */
public class StartActivity extends BaseActivity {
    /**
     * Container passed to the inherited showBannerAds on every onResume.
     */
    LinearLayout adsLayout;

    /**
     * Facebook interstitial, created and loaded in each onCreate whatever Constants.isAdsEnabled
     * returns, and destroyed in onDestroy.
     */
    InterstitialAd interstitialAd;
    /**
     * Created only inside the Facebook interstitial's onAdLoaded, so it stays null until that
     * callback runs; the null checks in the delayed runnable and in onDestroy depend on this.
     */
    ProgressDialog progressDialog;
    /**
     * Receives the rendered native banner. It must be assigned before loadNativeBanner runs, which
     * onCreate does by looking it up first.
     */
    LinearLayout nativeBannerContainer;
    NativeBannerAd nativeBanner;

    /**
     * Null until loadStartAd runs in onCreate; each call to loadStartAd replaces it with a fresh
     * instance.
     */
    private com.google.android.gms.ads.InterstitialAd startAd;
    /**
     * Requests a Facebook native banner and, once it loads, renders it at HEIGHT_100 into
     * nativeBannerContainer. Errors are only logged, so the container stays empty on failure. With
     * no network the method returns before creating the ad, leaving nativeBanner null.
     */
    void loadNativeBanner() {
        if (!Constants.isNetworkAvailable(StartActivity.this)) {
            return;
        }
        nativeBanner = new NativeBannerAd(StartActivity.this, Constants.fbNativeBannerId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error", adError.getErrorMessage() + "==" + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                View adView = NativeBannerAdView.render(StartActivity.this, nativeBanner, NativeBannerAdView.Type.HEIGHT_100);
                nativeBannerContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        nativeBanner.loadAd(nativeBanner.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Follows the same rule as startAd: null until loadExitAd runs, then shown only from
     * onBackPressed.
     */
    private com.google.android.gms.ads.InterstitialAd exitAd;
    /**
     * Builds the exit interstitial with the second ad unit id and starts a load. Until the load
     * completes, isLoaded() is false and onBackPressed goes straight to the dialog.
     */
    public void loadExitAd() {
        exitAd = new com.google.android.gms.ads.InterstitialAd(this);
        exitAd.setAdUnitId(Constants.SECOND_INTERSTITIAL_ID);
        final AdRequest adRequest = new AdRequest.Builder().build();
        exitAd.loadAd(adRequest);
    }
    /**
     * Builds the start interstitial from Constants.INTERSTITIAL_ID and starts a load. The start
     * button reads it and onResume re-requests it.
     */
    public void loadStartAd() {
        startAd = new com.google.android.gms.ads.InterstitialAd(this);
        startAd.setAdUnitId(Constants.INTERSTITIAL_ID);
        final AdRequest adRequest = new AdRequest.Builder().build();
        startAd.loadAd(adRequest);
    }

    /**
     * Shows a confirmation dialog built from the alert_dialog layout: Yes dismisses it and
     * finishes the activity, No only dismisses it.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.AdsDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        // Because the dialog is not cancelable, back presses and outside touches cannot close it,
        // so one of the two buttons has to be pressed.
        dialog.setCancelable(false);

        dialog.show();

        final TextView txtTileDialog = (TextView) dialog.findViewById(R.id.txtTileDialog);
        TextView txtMessageDialog = (TextView) dialog.findViewById(R.id.txtMessageDialog);
        Button btnNegative = (Button) dialog.findViewById(R.id.btnNegative);
        Button btnPositive = (Button) dialog.findViewById(R.id.btnPositive);
        GGAdview ggExitNativeAdView = (GGAdview) dialog.findViewById(R.id.ggExitNativeAdView);


        // This listener only writes log lines under the GGADS tag; none of its callbacks touch the
        // dialog or its buttons.
        ggExitNativeAdView.v(new a() {
            @Override
            public void a(com.greedygame.core.adview.modals.AdRequestError error) {
                Log.d("GGADS", "Ad Load Failed "+error);
            }

            @Override
            public void b() {
                Log.d("GGADS", "Uii Opened");
            }

            @Override
            public void c() {
                Log.d("GGADS", "Ad Loaded");
            }

            @Override
            public void d() {
                Log.d("GGADS", "Ad Ready for refresh");
            }

            @Override
            public void e() {
                Log.d("GGADS", "Uii closed");
            }
        });

        //set dialog message
        txtTileDialog.setText("Exit");
        txtMessageDialog.setText("Are you sure want to exit from app?");
        btnPositive.setText("Yes");
        btnNegative.setText("No");

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish() so that it is not left attached when the
                // activity window is torn down.
                dialog.dismiss();
                finish();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Never calls super, so back alone does not close this screen. It always ends at
     * showExitDialog, either right away or from onAdClosed() after the exit ad.
     */
    @Override
    public void onBackPressed() {

            if (Constants.isAdsEnabled(getApplicationContext())) {
                // The exit ad is shown only when isLoaded() returns true. Every other case, including ads
                // being disallowed, goes straight to the dialog.
                if (exitAd != null && exitAd.isLoaded()) {
                    exitAd.show();
                    // onAdClosed() is the only route from the shown ad to the exit dialog.
                    exitAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Only defers to super, so a failed load here changes nothing in the
                            // back flow.
                            super.onAdFailedToLoad(errorCode);
                        }

                        @Override
                        public void onAdClosed() {
                            showExitDialog();
                        }
                    });
                } else {
                    showExitDialog();
                }
            } else {
                showExitDialog();
            }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_start);

        adsLayout = (LinearLayout) findViewById(R.id.linearAds);
        nativeBannerContainer = (LinearLayout) findViewById(R.id.native_banner);

        // Starting the three loads here gives them time to complete before start or back is
        // pressed. Until then isLoaded() is false and both actions take their no-ad paths.
        loadNativeBanner();
        loadStartAd();
        loadExitAd();


        GGAdview ggNativeAdView = (GGAdview) this.findViewById(R.id.ggNativeAdView);

        // Same log-only listener as the one in the exit dialog.
        ggNativeAdView.v(new a() {
            @Override
            public void a(com.greedygame.core.adview.modals.AdRequestError error) {
                Log.d("GGADS", "Ad Load Failed "+error);
            }

            @Override
            public void b() {
                Log.d("GGADS", "Uii Opened");
            }

            @Override
            public void c() {
                Log.d("GGADS", "Ad Loaded");
            }

            @Override
            public void d() {
                Log.d("GGADS", "Ad Ready for refresh");
            }

            @Override
            public void e() {
                Log.d("GGADS", "Uii closed");
            }
        });

        findViewById(R.id.ic_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The shared text is sharetext1, a space, the app name, sharetext2, then a store
                // link whose id parameter comes from getPackageName(), so it always points at the
                // installed package.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharetext1) + " " + getString(R.string.app_name) + getString(R.string.sharetext2)+ "https://play.google.com/store/apps/details?id=" + getPackageName());
                share.setType("text/plain");
                // When Constants.canHandleIntent returns false, a noapp_available toast is shown
                // instead and no activity is started.
                if (Constants.canHandleIntent(StartActivity.this,share)) {
                    startActivity(share);
                } else {
                    Toast.makeText(
                            StartActivity.this,
                            getString(R.string.noapp_available),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.ic_rateus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same store URL with ACTION_VIEW. Without network only a toast appears
                // and nothing is launched.
                if(Constants.isNetworkAvailable(StartActivity.this))
                {
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                else
                {
                    Toast.makeText(StartActivity.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }

            }
        });

        findViewById(R.id.ic_privacypolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constants.isNetworkAvailable(StartActivity.this))
                {
                    // Also requires network; the page itself is opened by
                    // Constants.openPrivacyPolicy.
                    Constants.openPrivacyPolicy(StartActivity.this);
                }
                else
                {
                    Toast.makeText(StartActivity.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.ic_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three paths open AgeActivity and finish this one, so back from there does
                // not return here. When an ad is shown, navigation waits for onAdClosed().
                if (Constants.isAdsEnabled(getApplicationContext())) {
                    // startAd is null only if loadStartAd never ran. A load that is still running
                    // or has failed gives isLoaded() false and takes the direct path.
                    if (startAd != null && startAd.isLoaded()) {
                        startAd.show();
                        startAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(StartActivity.this, AgeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        Intent intent = new Intent(StartActivity.this, AgeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else
                {
                    Intent intent = new Intent(StartActivity.this, AgeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Once loaded, this ad shows without any button press, so it can appear over the landing
        // screen on its own.
        interstitialAd = new InterstitialAd(this, Constants.facebookInterstitialId);
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The dialog is not cancelable, so the user cannot dismiss it during the 2000 ms
                // delay. The runnable then dismisses it and shows the ad only if isAdLoaded() is
                // still true at that moment.
                progressDialog = new ProgressDialog(StartActivity.this);
                progressDialog.setMessage("Showing Ads..");
                progressDialog.setCancelable(false);
                if(progressDialog != null){
                    progressDialog.show();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        if(interstitialAd != null){
                            if(interstitialAd.isAdLoaded()){
                                try{
                                    // Any Throwable from show() is swallowed, so a failed show
                                    // leaves the screen as it was.
                                    interstitialAd.show();
                                }catch (Throwable e1){}
                            }
                        }

                    }}, 2000);
            }
            @Override
            public void onAdClicked(Ad ad) {

            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }


    @Override
    protected void onDestroy() {
        // Both cleanups run before super.onDestroy(). progressDialog is non-null only if the
        // Facebook interstitial ever loaded.
        if(interstitialAd != null){
            interstitialAd.destroy();
        }
        if(progressDialog != null){
            progressDialog.dismiss();
        }

        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the banner logic sees adsLayout each time
        // the screen returns.
        showBannerAds(adsLayout,this);

        // Re-requests each interstitial whose isLoaded() is false, so one used on an earlier visit can be
        // shown again. Ones with isLoaded() true are left as they are.
        if (startAd != null && !startAd.isLoaded()) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            startAd.loadAd(adRequest);
        }

        if (exitAd != null && !exitAd.isLoaded()) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            exitAd.loadAd(adRequest);
        }
    }


}
