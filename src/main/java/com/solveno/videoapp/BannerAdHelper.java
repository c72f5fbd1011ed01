package com.solveno.videoapp;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.utils.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdHelper {
    private Activity activity;
    private AdView adView;

    public BannerAdHelper(Activity activity) {
        this.activity = activity;
    }

    public void loadBanner() {

        // The activity's layout must contain R.id.relativeAdsBanner, or this fails on a null view.
        // Clearing first stops repeated calls from stacking banners and leaves the area empty when
        // ads are off; the banner it removes is destroyed.
        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.relativeAdsBanner);
        relativeLayout.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }

        if (Constants.isAdsEnabled(activity)) {

            adView = new AdView(activity);
            adView.setAdSize(AdSize.a);
            adView.setAdUnitId(Constants.BANNER_ID);

            relativeLayout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void v() {
                    // When v() fires, the banner is rebuilt from scratch with a new view and a new
                    // request.
                    super.v();
                    loadBanner();
                }
            });
        }
    }
}
