/*
 * Gives each screen two ad slots that it fills on demand: a Google Mobile Ads banner and a
 * Facebook native banner. Each ad is held in a field so that the next fill, or onDestroy, can
 * destroy it. Both fill methods clear the container and destroy the previous ad before they check
 * whether ads are enabled, so turning ads off also empties the slot.
 */
package com.solveno.videoapp.activities;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.solveno.videoapp.utils.Constants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Base of the app's screens: the banner and native ad slots they share.
 */
public class BaseActivity extends AppCompatActivity {

    private AdView bannerView;
    private NativeBannerAd nativeBannerAd;

    // Shared setup after setContentView; the screens need nothing beyond AppCompatActivity's.
    public void initBase() {
    }

    // Puts one banner in the container, replacing any earlier one; leaves it empty when ads are off.
    public void showBannerAds(LinearLayout container, Activity activity) {
        container.removeAllViews();
        // Destroying the old view first means repeated calls never leave two banners alive.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (!Constants.isAdsEnabled(activity)) {
            return;
        }
        bannerView = new AdView(activity);
        bannerView.setAdSize(AdSize.a);
        bannerView.setAdUnitId(Constants.BANNER_ID);
        container.addView(bannerView);
        // The view is in the container before loading starts, so the banner appears in place as
        // soon as the load completes.
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    // Loads a Facebook native banner and renders it into the container once it has loaded.
    public void hUpdateNativeAd(final LinearLayout container, final Activity activity) {
        container.removeAllViews();
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }
        if (!Constants.isAdsEnabled(activity)) {
            return;
        }
        final NativeBannerAd ad = new NativeBannerAd(activity, Constants.fbNativeBannerId);
        // The field is set before loading, so a later call or onDestroy can destroy this ad even
        // while it is still loading.
        nativeBannerAd = ad;
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad a) {
            }

            @Override
            public void onError(Ad a, AdError adError) {
                // When loading fails, the error is only logged and the container stays empty.
                Log.e("Error", adError.getErrorMessage() + "==" + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad a) {
                // The view is rendered from the ad captured by this call, not from nativeBannerAd,
                // which a later call may already have replaced.
                View adView = NativeBannerAdView.render(activity, ad, NativeBannerAdView.Type.HEIGHT_100);
                // Clearing the container again keeps the slot to a single ad view, even if views
                // were added to it while the ad loaded.
                container.removeAllViews();
                container.addView(adView);
            }

            @Override
            public void onAdClicked(Ad a) {
            }

            @Override
            public void onLoggingImpression(Ad a) {
            }
        };
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(listener).build());
    }

    @Override
    protected void onDestroy() {
        // Each ad that is still held is destroyed before the activity itself goes.
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }
}
