/*
 * Hosts SettingsFragment in a full-screen activity with a toolbar and at most one banner ad, and
 * checks the start bitrate preference whenever it changes. onResume registers this activity as the
 * shared-preference listener and onPause unregisters it, so checks run only while the screen is in
 * the foreground. A bitrate value of 0 or above 2000 is reset through resetBitrate to the default
 * from resources, and values above 2000 first show the max_value message. resetBitrate then
 * refreshes the shown value through updateSummary.
 */
package com.solveno.videoapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.common.util.MessageUtils;
import com.solveno.videoapp.settings.SettingsFragment;
import com.solveno.videoapp.utils.Constants;
import com.solveno.videoapp.view.SeekBarPreference;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class VideoSettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {


    LinearLayout adsLayout;
    AdView adView;
    private SettingsFragment settingsFragment;
    private String bitrateKey;
    NativeBannerAd nativeBanner;

    /**
     * Writes the default start bitrate, parsed from pref_startbitratevalue_default, as an int,
     * then refreshes the preference's display. apply() notifies registered listeners, so
     * onSharedPreferenceChanged runs again with the default; if the default lies between 1 and
     * 2000, that call returns without another reset.
     */
    private void resetBitrate(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        int parseInt = Integer.parseInt(getString(R.string.pref_startbitratevalue_default));
        edit.putInt(this.bitrateKey, parseInt);
        edit.apply();
        updateSummary(sharedPreferences, this.bitrateKey);
    }

    /**
     * Static entry point that launches this screen from the given context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoSettingsActivity.class));
    }

    /**
     * Chooses the display by preference type. An EditTextPreference gets its text set. A
     * SeekBarPreference gets the int value as its summary, 0 when missing. Any other preference
     * gets the string value as its summary, empty when missing.
     */
    private void updateSummary(SharedPreferences sharedPreferences, String str) {
        Preference findPreference = this.settingsFragment.findPreference(str);
        if (findPreference instanceof EditTextPreference) {
            ((EditTextPreference) findPreference).setText(sharedPreferences.getString(str, ""));
        } else if (findPreference instanceof SeekBarPreference) {
            findPreference.setSummary(String.valueOf(sharedPreferences.getInt(str, 0)));
        } else {
            findPreference.setSummary(sharedPreferences.getString(str, ""));
        }
    }


    void loadAdmobBanner() {
        if(!Constants.isNetworkAvailable(VideoSettingsActivity.this)) {
            return;
        }
        // A non-empty adsLayout means a banner was already added, so a repeated call adds no
        // second one.
        if (adsLayout.getChildCount() > 0) {
            return;
        }
        // Create an ad
        adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(Constants.BANNER_ID);

        // Create an ad request.
        final AdRequest adRequest = new AdRequest.Builder().build();
        adsLayout.addView(adView);
        adView.loadAd(adRequest);
    }


    /**
     * Loads a Facebook native banner into adsLayout. Errors are only logged, and nothing is added
     * unless onAdLoaded fires.
     */
    void loadFacebookBanner() {

        if(!Constants.isNetworkAvailable(VideoSettingsActivity.this)) {
            return;
        }

        nativeBanner = new NativeBannerAd(this, Constants.fbNativeBannerId);
        // Set a listener to get notified on changes or when the user interact with the ad.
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
                // Inflate Native Banner Ad into Container
                View adView = NativeBannerAdView.render(VideoSettingsActivity.this, nativeBanner, NativeBannerAdView.Type.HEIGHT_100);
                adsLayout.addView(adView);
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
    @Override
    protected void onCreate(Bundle bundle) {
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // since requestWindowFeature must come before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_settings);

        adsLayout = (LinearLayout) findViewById(R.id.linearAds);

        // Only one network's banner loads, chosen by Constants.ADS_TYPE. Load failures are
        // printed and the screen still opens.
        if (Constants.isNetworkAvailable(VideoSettingsActivity.this) && Constants.showAds)
        {
            if (Constants.ADS_TYPE.equals("admob")) {
                try {
                    loadAdmobBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (Constants.ADS_TYPE.equals("facebook")) {
                try {
                    loadFacebookBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // replace() puts the new SettingsFragment in place of anything already in R.id.container.
        // The settingsFragment field holds the reference that updateSummary, onPause and onResume
        // use.
        this.settingsFragment = new SettingsFragment();
        getFragmentManager().beginTransaction().replace(R.id.container, this.settingsFragment).commit();
        // bitrateKey is set here, before onResume registers the listener, so
        // onSharedPreferenceChanged and resetBitrate always see it.
        this.bitrateKey = getString(R.string.pref_startbitratevalue_key);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setTitle(getString(R.string.video_settings));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoSettingsActivity.this.onBackPressed();
            }
        });
    }

    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Either ad may be null when its network was not chosen or there was no network, so each
        // is destroyed only if it was created.
        NativeAdBase nativeAdBase = nativeBanner;
        if (nativeAdBase != null) {
            nativeAdBase.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Pairs with the registration in onResume, so preference changes are handled only between
        // resume and pause.
        this.settingsFragment.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        this.settingsFragment.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // Traced by value: 0 is reset with no message, 2500 shows max_value and is reset, and 1500
        // or any negative value returns and is kept. The parsed default is used only when the key
        // is absent.
        if (str.equals(this.bitrateKey)) {
            int i = sharedPreferences.getInt(this.bitrateKey, Integer.parseInt(getString(R.string.pref_startbitratevalue_default)));
            if (i != 0) {
                if (i > 2000) {
                    MessageUtils.showMessage(getString(R.string.max_value));
                } else {
                    return;
                }
            }
            resetBitrate(sharedPreferences);
        }
    }
}
