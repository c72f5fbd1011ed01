/*
 * Runs the entry screen where the user picks a nickname and gender before moving on to
 * SearchActivity. onCreate binds the views, then starts the banner and interstitial loads that the
 * later steps rely on. The start button shows a rating dialog on its first press ever. Later
 * presses check permissions, then run validateAndStart, which saves the user info and calls
 * proceedToSearch. proceedToSearch either navigates and finishes at once, or shows an interstitial
 * and returns so that the ad's close or dismiss callback navigates. onResume, onPause and
 * onDestroy keep the ad objects in step with the activity lifecycle.
 */
package com.solveno.videoapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.App;
import com.solveno.videoapp.common.utils.KeyboardUtils;
import com.solveno.videoapp.util.DeviceTracker;
import com.solveno.videoapp.utils.Constants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.greedygame.core.interstitial.general.GGAutoRefreshInterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry screen that collects a nickname and gender and asks for camera, phone-state and audio
 * permissions. It then moves on to SearchActivity, showing an interstitial first where one is
 * ready. Banner ads follow Constants.ADS_TYPE. The AdMob interstitials load whatever that setting
 * is.
 */
public class LoginActivity extends BaseActivity {

    AVLoadingIndicatorView progressIndicator;
    RelativeLayout userContainer;
    private EditText usernameInput;
    RadioGroup radiogroup;
    Button startButton;
    LinearLayout adContainer, maleContainer, femaleContainer;
    ImageView maleImage, femaleImage;
    RadioButton maleRadio, femaleRadio;
    private String deviceId;
    /**
     * Static, so every instance shares it; onCreate sets it true and nothing in this class sets it
     * back.
     */
    public static boolean sessionStarted;
    /**
     * Used by both the Settings button and proceedToSearch. Each sets its own listener just after
     * show(), so the most recent listener decides where closing the ad leads.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    com.google.android.gms.ads.AdView admob_banner;
    AdView facebook_banner;
    /**
     * Built only when ads are on, a connection exists and ADS_TYPE is "facebook"; proceedToSearch
     * checks it for null.
     */
    InterstitialAd facebook_interstitial;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Fallback in the facebook branch of proceedToSearch when the Facebook interstitial is not
     * loaded.
     */
    GGAutoRefreshInterstitialAd greedy_interstitial;
    /**
     * Kept apart from admobInterstitial and shown only from onBackPressed.
     */
    private com.google.android.gms.ads.InterstitialAd admobExitInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        sessionStarted = true;
        // getPreferences is keyed to this activity. The "firstTime"
        // flag read by isFirstTime therefore lives apart from the Constants.PREFS_NAME file
        // written by saveUserInfo.
        preferences = getPreferences(MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Looked up before the banner loaders run, because both add their ad views to it.
        adContainer = findViewById(R.id.linearAds);
        // "admob" loads a banner, and "facebook" loads a banner and an interstitial. Any other
        // value, no connection, or showAds false loads no banner. An exception in either loader
        // is printed and the screen still opens.
        if ((Constants.isNetworkAvailable(LoginActivity.this)) && Constants.showAds) {
            if (Constants.ADS_TYPE.equals("admob")) {
                try {
                    loadAdmobBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (Constants.ADS_TYPE.equals("facebook")) {
                    try {
                        loadFacebookBanner();
                        // The Facebook interstitial is created only on this branch, so it stays
                        // null under any other ADS_TYPE.
                        loadFacebookInterstitial();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // This sits outside the showAds check, so the AdMob instances are built even when ads
        // are off or the network is "facebook". The Settings and back buttons use them for any
        // network.
        try {
            loadAdmobInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also built whatever the ad settings are; only onBackPressed shows it.
        loadExitInterstitial();
        greedy_interstitial = new GGAutoRefreshInterstitialAd(this, "YOUR_GREEDYGAME_UNIT_ID");
        // Of these callbacks only z() has a body: it opens SearchActivity and finishes. The
        // facebook fallback in proceedToSearch returns without finishing and relies on this
        // callback to move on.
        com.greedygame.core.interstitial.general.a greedy_listener = new com.greedygame.core.interstitial.general.a() {
            @Override
            public void a(com.greedygame.core.adview.modals.AdRequestError cause) {

            }

            @Override
            public void c() {

            }

            @Override
            public void m() {

            }

            @Override
            public void s() {

            }

            @Override
            public void z() {
                startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                finish();
            }
        };
        greedy_interstitial.d(greedy_listener);
        greedy_interstitial.c();
    }

    void loadAdmobBanner() {
        // Checks the network again; without a connection nothing is created and admob_banner stays
        // null, which onResume, onPause and onDestroy check.
        if ((Constants.isNetworkAvailable(LoginActivity.this))) {
            admob_banner = new com.google.android.gms.ads.AdView(this);
            admob_banner.setAdSize(com.google.android.gms.ads.AdSize.e);
            admob_banner.setAdUnitId(Constants.BANNER_ID);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            // The view joins adContainer before loadAd, so it is already in the layout when the ad
            // arrives.
            adContainer.addView(admob_banner);
            admob_banner.loadAd(adRequest);
        }
    }

    void loadFacebookBanner() {
        // Same network guard as the AdMob banner; a null facebook_banner is skipped in onDestroy.
        if ((Constants.isNetworkAvailable(LoginActivity.this))) {
            facebook_banner = new AdView(this, Constants.facebookBannerId, AdSize.RECTANGLE_HEIGHT_250);
            adContainer.addView(facebook_banner);
            facebook_banner.loadAd();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1002 is handled. A missing "login_result" extra reads as false, which
        // restores the form, hides the indicator and shows an alert.
        if (resultCode == 1002) {
            boolean loggedIn = data.getBooleanExtra("login_result", false);
            data.getStringExtra("login_error_message");
            if (!loggedIn) {
                userContainer.setVisibility(View.VISIBLE);
                progressIndicator.setVisibility(View.GONE);
                App.getInstance().showAlert(this, "Something went wrong!", "Please try again to get connected");
            }
        }
    }

    @SuppressLint("HardwareIds")
    private void initViews() {
        progressIndicator = findViewById(R.id.stylishProgress);
        userContainer = findViewById(R.id.userContainer);
        usernameInput = findViewById(R.id.username);
        startButton = findViewById(R.id.linearStart);
        radiogroup = findViewById(R.id.radiogrounp);

        // ANDROID_ID is read on each onCreate and handed to DeviceTracker under KEY_DEVICE_ID; the
        // lint warning about hardware IDs is suppressed on this method.
        deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        DeviceTracker.track(DeviceTracker.KEY_DEVICE_ID, deviceId, this);

        maleContainer = findViewById(R.id.linermale);
        maleImage = findViewById(R.id.maleimgview);
        maleRadio = findViewById(R.id.maleradio);
        femaleContainer = findViewById(R.id.linerfemale);
        femaleImage = findViewById(R.id.femaleimgview);
        femaleRadio = findViewById(R.id.femaleradio);

        // The row container and its radio button call the same selector, so tapping either gives
        // the same state.
        maleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMale();
            }
        });
        maleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMale();
            }
        });

        femaleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFemale();
            }
        });
        femaleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFemale();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFirstTime stores false the first time it is called, so the first press ever
                // only shows the rating dialog and a second press is needed to go on. On API 23
                // and later, a false checkPermissions means a request went out and
                // onRequestPermissionsResult carries on; earlier versions skip the runtime check.
                if (isFirstTime()) {
                    showRateDialog();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermissions())
                            validateAndStart();
                    } else
                        validateAndStart();
                }
            }
        });
        // When admobInterstitial.isLoaded() is true, show() is called and SettingActivity opens from the
        // listener's onAdClosed(). Otherwise it opens at once. This screen stays open in both paths.
        findViewById(R.id.imgMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                    // This listener replaces any listener that proceedToSearch set earlier on the
                    // same instance.
                    admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent i = new Intent(LoginActivity.this, SettingActivity.class);
                            startActivity(i);
                        }

                    });
                } else {
                    Intent i = new Intent(LoginActivity.this, SettingActivity.class);
                    startActivity(i);
                }
            }
        });

        TextView tvTermsCondition = findViewById(R.id.tvTermsCondition);
        // This text replaces whatever the layout sets; tapping it opens the full terms screen.
        tvTermsCondition.setText("By using this video chat you agree with our rules. Rules violators will be banned. Try to keep your face visible in camera frame.");
        tvTermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, TermsAndConditionActivity.class));
            }
        });

    }

    /**
     * Every path opens AgeActivity and finishes this screen. With a connection and
     * admobExitInterstitial.isLoaded() true, that move waits for the listener's onAdClosed().
     */
    @Override
    public void onBackPressed() {

        Intent intent;
        // Without a connection, no ad is tried and the move to AgeActivity is immediate.
        if (Constants.isNetworkAvailable(getApplicationContext())) {
            if (admobExitInterstitial != null && admobExitInterstitial.isLoaded()) {
                admobExitInterstitial.show();
                admobExitInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(LoginActivity.this, AgeActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });

            } else {
                intent = new Intent(this, AgeActivity.class);
                startActivity(intent);
                finish();
            }

        } else {
            intent = new Intent(this, AgeActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * onResume issues a new request whenever isLoaded() is false, so this one is not the only attempt.
     */
    void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(Constants.INTERSTITIAL_ID);
        com.google.android.gms.ads.AdRequest interstitialAdRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        admobInterstitial.loadAd(interstitialAdRequest);

    }

    /**
     * Uses SECOND_INTERSTITIAL_ID, so the back-button ad is a separate instance from
     * admobInterstitial.
     */
    public void loadExitInterstitial() {
        admobExitInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobExitInterstitial.setAdUnitId(Constants.SECOND_INTERSTITIAL_ID);
        com.google.android.gms.ads.AdRequest interstitialAdRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        admobExitInterstitial.loadAd(interstitialAdRequest);

    }

    void loadFacebookInterstitial() {

        facebook_interstitial = new InterstitialAd(this, Constants.facebookInterstitialId);
        // The listener goes with the load, as the SDK takes it. onInterstitialDismissed is the only
        // callback here that navigates.
        facebook_interstitial.loadAd(facebook_interstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // This dismissal ends the facebook branch of proceedToSearch, which returned
                // without finishing.
                SearchActivity.startFor(LoginActivity.this, false);
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());

    }

    /**
     * Ends in one of two ways: it starts SearchActivity and reaches finish() at the end, or it
     * shows or schedules an ad and returns so that an ad callback navigates. Example: with
     * ADS_TYPE "admob" and no loaded ad, SearchActivity starts in the else branch and finish()
     * runs.
     */
    private void proceedToSearch() {
        if ((Constants.isNetworkAvailable(LoginActivity.this)) && Constants.showAds) {
            if (Constants.ADS_TYPE.equals("admob")) {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                    admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            SearchActivity.startFor(LoginActivity.this, false);
                            finish();
                        }

                    });
                    // Returning skips the finish() at the end; the listener's onAdClosed() starts
                    // SearchActivity and finishes instead.
                    return;
                } else {
                    SearchActivity.startFor(LoginActivity.this, false);
                }
            } else {
                if (Constants.ADS_TYPE.equals("facebook")) {
                    if (facebook_interstitial != null && facebook_interstitial.isAdLoaded()) {
                        // The dialog can't be cancelled, so it stays up for the full 2000 ms. The
                        // Runnable, posted on this thread's looper, then dismisses it and shows
                        // the ad, and onInterstitialDismissed does the navigation.
                        ProgressDialog dialog = new ProgressDialog(LoginActivity.this);
                        dialog.setMessage("Showing Ads..");
                        dialog.setCancelable(false);
                        dialog.show();

                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                facebook_interstitial.show();
                            }
                        };
                        handler.postDelayed(runnable, 2000);

                        // Returning leaves finish() to the Facebook dismissal callback.
                        return;
                    } else {

                        // When b() is true, i() is called and the method returns, and the
                        // listener's z() later opens SearchActivity and finishes. Otherwise
                        // SearchActivity starts here and finish() below runs.
                        if (greedy_interstitial.b()) {
                            greedy_interstitial.i();
                            return;
                        } else {
                            startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                        }
                    }
                } else {
                    // An ADS_TYPE other than "admob" or "facebook" goes on with no ad.
                    SearchActivity.startFor(LoginActivity.this, false);
                }
            }
        } else {
            // With ads off or no connection, no interstitial is tried.
            SearchActivity.startFor(LoginActivity.this, false);
        }
        finish();
    }

    /**
     * Static, so it can be called without an instance; a null context falls back to the App
     * singleton. apply() updates the in-memory preferences at once and writes to disk in the
     * background. Example: female with "  nick " saved via validateAndStart stores gender 0 and
     * "nick".
     */
    public static void saveUserInfo(Context context, int userGender, String userName) {
        context = context == null ? App.getInstance() : context;
        SharedPreferences settingsPreferences = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        settingsPreferences.edit().putInt(Constants.KEY_GENDER, userGender).putString(Constants.KEY_USERNAME, userName).apply();
    }

    /**
     * On every return to the screen, each AdMob interstitial whose isLoaded() is false gets a fresh
     * request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Non-null only when the AdMob banner path ran in onCreate.
        if (admob_banner != null) {
            admob_banner.resume();
        }

        if (admobInterstitial != null && !admobInterstitial.isLoaded()) {
            admobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
        if (admobExitInterstitial != null && !admobExitInterstitial.isLoaded()) {
            admobExitInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause, the reverse of the order in onResume.
        if (admob_banner != null) {
            admob_banner.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Each ad object that was created is destroyed before super.onDestroy; the null checks
        // cover networks and paths that never built one.
        if (admob_banner != null) {
            admob_banner.destroy();
        }
        if (facebook_banner != null) {
            facebook_banner.destroy();
        }
        if (facebook_interstitial != null) {
            facebook_interstitial.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 30 is the request code sent by checkPermissions. The result array holds one entry per
        // permission that was still missing, up to three, so each branch requires every returned
        // entry to be granted. Example: if only RECORD_AUDIO was missing, the array has one
        // element and a grant runs validateAndStart. An empty array returns with no alert, and any
        // denial falls through to the alert.
        if (requestCode == 30) {
            if (grantResults.length > 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    validateAndStart();
                    return;
                }
            } else if (grantResults.length > 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    validateAndStart();
                    return;
                }
            } else if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    validateAndStart();
                    return;
                }
            } else {
                return;
            }
            App.getInstance().showAlert(this, getString(R.string.permission_title), getString(R.string.permission_message));
        }
    }

    /**
     * Collects only the permissions not yet held (the list holds missing ones despite its name)
     * and requests them together under code 30. Returns true only when all three are already
     * granted; otherwise the answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int cameraPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int phoneStatePerm = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int audioPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        List<String> permissionsGranted = new ArrayList<>();
        if (cameraPerm != PackageManager.PERMISSION_GRANTED) {
            permissionsGranted.add(Manifest.permission.CAMERA);
        }
        if (phoneStatePerm != PackageManager.PERMISSION_GRANTED) {
            permissionsGranted.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (audioPerm != PackageManager.PERMISSION_GRANTED) {
            permissionsGranted.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!permissionsGranted.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsGranted.toArray(new String[permissionsGranted.size()]), 30);
            return false;
        }
        return true;
    }

    /**
     * 1 for male and 0 for female, as set by the two selectors. It starts at 1, so a user who taps
     * neither is saved as 1.
     */
    int selectedGender = 1;

    /**
     * Sets both sides each time so the choice stays exclusive: male gets the pressed drawable and
     * female the unpressed one.
     */
    private void selectMale() {
        maleRadio.setChecked(true);
        femaleRadio.setChecked(false);
        selectedGender = 1;

        int vrs = android.os.Build.VERSION.SDK_INT;

        if (vrs >= 21) {
            maleImage.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.malepress));
        } else {
            maleImage.setBackground(ContextCompat.getDrawable(this, R.drawable.malepress));
        }
        if (vrs >= 21) {
            femaleImage.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.femaleunpress));
        } else {
            femaleImage.setBackground(ContextCompat.getDrawable(this, R.drawable.femaleunpress));
        }
    }

    /**
     * Mirror of selectMale, storing 0 and swapping which image shows pressed.
     */
    private void selectFemale() {
        femaleRadio.setChecked(true);
        maleRadio.setChecked(false);
        selectedGender = 0;
        int vrs = android.os.Build.VERSION.SDK_INT;

        if (vrs >= 21) {
            femaleImage.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.femalepress));
        } else {
            femaleImage.setBackground(ContextCompat.getDrawable(this, R.drawable.femalepress));
        }
        if (vrs >= 21) {
            maleImage.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.maleunpress));
        } else {
            maleImage.setBackground(ContextCompat.getDrawable(this, R.drawable.maleunpress));
        }
    }

    /**
     * An empty field, or one of only spaces, is rejected; a name is saved after trim(). The form
     * is hidden before proceedToSearch so the progress indicator shows while an ad may be pending.
     */
    void validateAndStart() {
        if (usernameInput.getText().toString().trim().equals("")) {
            App.getInstance().showAlert(this, "Username Required", "Please enter username or nickname to meet the strangers.");
        } else {
            // Without a connection, the form stays visible and nothing is saved.
            if ((Constants.isNetworkAvailable(LoginActivity.this))) {
                userContainer.setVisibility(View.GONE);
                progressIndicator.setVisibility(View.VISIBLE);
                // The keyboard is hidden before navigation, while usernameInput is still attached.
                hideKeyboard();
                saveUserInfo(this, selectedGender, usernameInput.getText().toString().trim());
                proceedToSearch();
            } else {
                App.getInstance().showAlert(this, "Internet Requires!", "Internet requires to get connected..");
            }
        }
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(usernameInput);
    }

    /**
     * Returns true only when the stored flag is absent or true, and writes false at that moment,
     * so the call has a side effect. Every later call returns false.
     */
    public boolean isFirstTime() {
        boolean ranBefore = preferences.getBoolean("firstTime", true);
        if (ranBefore) {
            // first time
            preferencesEditor.putBoolean("firstTime", false);
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
        return ranBefore;
    }

    public void showRateDialog() {
        // Cancelable, so back or an outside tap closes it with no rating. The layout size is set
        // after show(), once the window exists.
        final Dialog dialog = new Dialog(LoginActivity.this, R.style.AdsDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.rate_alert_dialog);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView cancel = dialog.findViewById(R.id.img_dialo_cancel);
        ImageView ok = dialog.findViewById(R.id.img_dialog_ok);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating is cast to int, so a 3.5 becomes 3. Ratings of 1 to 3 only dismiss, 4
                // and 5 dismiss and open the store, and 0 keeps the dialog open with a toast and
                // vibration.
                int rate = (int) ratingBar.getRating();

                switch (rate) {
                    case 0:
                        Toast.makeText(getApplicationContext(), "Please give rate...", Toast.LENGTH_LONG).show();
                        Vibrator vv = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Android alternates off and on times in milliseconds: start at once, buzz
                        // 50, pause 50, buzz 50, pause 50, buzz 100. Passing -1 means the pattern
                        // does not repeat.
                        long pattern[] = {0, 50, 50, 50, 50, 100};
                        vv.vibrate(pattern, -1);
                        break;
                    case 1:
                        dialog.dismiss();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                    case 3:
                        dialog.dismiss();
                        break;
                    case 4:
                        dialog.dismiss();
                        openPlayStore();
                        break;
                    case 5:
                        dialog.dismiss();
                        openPlayStore();
                        break;
                }

            }
        });
    }

    private void openPlayStore() {
        // An http store link built from this app's package name. ACTION_VIEW lets any matching
        // handler open it, and if there is none the exception becomes a toast instead of a crash.
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find playstore app", Toast.LENGTH_LONG).show();
        }
    }
}
