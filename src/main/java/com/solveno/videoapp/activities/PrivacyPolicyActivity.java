/*
 * Shows the privacy-policy screen, whose next button works only while the accept box is ticked. On
 * a click with a connection and a loaded AdMob interstitial, the ad shows and closing it calls
 * openGetStarted. Otherwise openGetStarted runs at once, opening GetStartedActivity and finishing
 * this screen. The banner loads through BannerAdHelper in onCreate and showBannerAds on each
 * resume, and onResume requests the interstitial again while it isn't loaded.
 */
package com.solveno.videoapp.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.BannerAdHelper;
import com.solveno.videoapp.utils.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PrivacyPolicyActivity extends BaseActivity {
    LinearLayout nextButtonContainer, adContainer;
    /**
     * Requested in onCreate and again on resume when not loaded; only the next button shows it.
     */
    private InterstitialAd admobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        new BannerAdHelper(this).loadBanner();

        nextButtonContainer = findViewById(R.id.linNextButton);
        adContainer = findViewById(R.id.linearAds);
        loadInterstitial();

        CheckBox chkAccept = findViewById(R.id.chkAccept);
        Button btnNext = findViewById(R.id.btnNext);
        TextView txtPrivacy = findViewById(R.id.txtPrivacyLink);

        txtPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.openPrivacyPolicy(PrivacyPolicyActivity.this);
            }
        });
        chkAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button's enabled state and colour follow the box. The click handler checks
                // the box again and shows a toast if it is clear.
                if (isChecked) {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundColor(getColor(R.color.colorPrimary));

                } else {
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundColor(getColor(R.color.colorPrimarySemi));
                }

            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkAccept.isChecked()) {
                    if ((Constants.isNetworkAvailable(getApplicationContext()))) {
                        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                            admobInterstitial.show();
                            // Set after show(). onAdClosed carries on to openGetStarted, while
                            // onAdFailedToLoad only calls super.
                            admobInterstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }

                                @Override
                                public void onAdClosed() {
                                    openGetStarted();
                                }

                            });
                        } else {
                            openGetStarted();
                        }
                    } else {
                        openGetStarted();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Checkbox", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void loadInterstitial() {
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(Constants.INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);

    }

    void openGetStarted() {
        try {

            // Either result of the check below opens GetStartedActivity and then finishes. If the
            // package lookup throws NameNotFoundException, the trace is printed and the screen
            // neither moves on nor finishes.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;

            if ((Constants.isNetworkAvailable(PrivacyPolicyActivity.this)) && Constants.isLoggedIn(PrivacyPolicyActivity.this)) {

                startActivity(new Intent(getApplicationContext(), GetStartedActivity.class));

            } else {
                startActivity(new Intent(getApplicationContext(), GetStartedActivity.class));
            }
            finish();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * showBannerAds runs on every resume, in addition to the BannerAdHelper call in onCreate. The
     * interstitial is requested again whenever isLoaded() is false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showBannerAds(adContainer, this);
        if (admobInterstitial != null && !admobInterstitial.isLoaded()) {
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }
}
