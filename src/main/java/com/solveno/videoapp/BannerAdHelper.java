package com.solveno.videoapp;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.utils.Constants;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.g_2;
import com.google.android.gms.ads.i_2;

public class BannerAdHelper {
    private Activity activity;
    private i_2 adView;

    public BannerAdHelper(Activity activity) {
        this.activity = activity;
    }

    public void loadBanner() {

        // The activity's layout must contain R.id.relativeAdsBanner, or this fails on a null view.
        // Clearing first stops repeated calls from stacking banners and leaves the area empty when
        // ads are off.
        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.relativeAdsBanner);
        relativeLayout.removeAllViews();

        if (Constants.isAdsEnabled(activity)) {

            adView = new i_2(activity);
            adView.setAdSize(g_2.a);
            adView.setAdUnitId(Constants.bannerAdUnitId);

            relativeLayout.addView(adView);

            f_2 adRequest = new f_2.a().d();

            adView.b(adRequest);
            adView.setAdListener(new c_2() {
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
