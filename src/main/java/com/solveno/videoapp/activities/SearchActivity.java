/*
 * Shows a start button that, once consent is given if still needed, runs a three-second search
 * animation and then either calls i() on the auto-refresh interstitial or opens CallActivity
 * directly. That interstitial's listener opens CallActivity from its z() override. A second
 * interstitial from Google Mobile Ads is loaded in onCreate, reloaded in onResume when not loaded,
 * and shown on back press before the screen returns to LoginActivity. While it lives, the activity
 * stores itself in App's searchActivity field and in the static isActive flag. searchHandler holds
 * the pending search, so leaving the screen can cancel it.
 */
package com.solveno.videoapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.App;
import com.solveno.videoapp.naughtbroadcastreceiver.utils.ReceiverUtils;
import com.solveno.videoapp.receiver.callback.ReceiverCallback;
import com.solveno.videoapp.utils.AppHelper;
import com.solveno.videoapp.utils.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.greedygame.core.interstitial.general.GGAutoRefreshInterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

public class SearchActivity extends BaseActivity implements ReceiverCallback {

    public AVLoadingIndicatorView progressView;
    AppHelper appHelper;
    public LinearLayout startLayout;
    public TextView searchText;
    /**
     * Read from the "isRunForCall" extra on create and on each new intent. It stays false when an
     * intent has no extras, because getBoolean returns false for a missing key.
     */
    private boolean isRunForCall;
    LinearLayout adsContainer;
    private InterstitialAd adInterstitial;
    int counter = 0;

    /**
     * Static, so it is shared by all instances: set true in onCreate and false in onDestroy. It
     * reflects whichever instance ran either step last.
     */
    public static boolean isActive;
    GGAutoRefreshInterstitialAd interstitialAd;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper and the
     * delayed search runnable may touch views.
     */
    final Handler searchHandler = new Handler();

    /**
     * Without a network nothing happens: no ad and no call. With a network, b() returning true
     * leads to i(); otherwise CallActivity starts directly.
     */
    private void showAdOrCall() {

        if (Constants.isNetworkAvailable(SearchActivity.this)) {
            if (interstitialAd.b()) {
                interstitialAd.i();
            } else {
                Intent intent = new Intent(SearchActivity.this, CallActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Stays unchanged when the launching intent carries no extras.
     */
    private void readCallExtra() {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            isRunForCall = bundle.getBoolean("isRunForCall");
        }
    }

    private void initViews() {

        startLayout = (LinearLayout) findViewById(R.id.linearStart);
        progressView = (AVLoadingIndicatorView) findViewById(R.id.stylishProgress);
        searchText = (TextView) findViewById(R.id.tvSearch);

        // Taps go through consent first: while shouldShowConsent is true, the dialog opens and the
        // search starts only from its accept button.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.shouldShowConsent(SearchActivity.this)) {
                    showConsentDialog();
                } else {
                    startSearchAnimation();
                }
            }
        });

        TextView tvTermsAndCondition = (TextView) findViewById(R.id.tvTermsCondition);
        tvTermsAndCondition.setText("By using this video chat you agree with our rules. Rules violators will be banned. Try to keep your face visible in camera frame.");

        tvTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(SearchActivity.this, TermsAndConditionActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Cleared before any ad is shown, so App no longer points here even while the interstitial
        // covers the screen.
        App.getInstance().searchActivity = null;

        if (Constants.isAdsEnabled(getApplicationContext()) && adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
            // The listener is attached after show(). leaveScreen then runs only from onAdClosed(), and
            // onAdFailedToLoad does not leave the screen.
            adInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    leaveScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });
        } else {
            leaveScreen();
        }
    }

    /**
     * Shared by both back-press paths. The search is cancelled before LoginActivity opens and this
     * screen finishes.
     */
    private void leaveScreen() {

        onBeforeExit();
        openLogin();
    }

    /**
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one, and the
     * extra then arrives through onNewIntent rather than onCreate. NEW_TASK lets callers pass a
     * context that is not an activity.
     */
    public static void startFor(Context context, boolean isRunForCall) {

        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isRunForCall", isRunForCall);
        context.startActivity(intent);
    }

    private void openLogin() {

        startActivity(new Intent(SearchActivity.this, LoginActivity.class));
        finish();
    }

    // A search still running must not open the call once this screen is left.
    private void onBeforeExit() {
        searchHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Added before super.onCreate so the screen stays on for the whole search wait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_searching);
        adsContainer = (LinearLayout) findViewById(R.id.linearAds);
        // Created here, so onResume finds a non-null ad and only has to reload it.
        loadInterstitialAd();
        isActive = true;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


        // Registered before the views and ads are set up. onBackPressed and onDestroy clear it again.
        App.getInstance().searchActivity = this;
        readCallExtra();

        initBase();
        initViews();

        // Only the z() override has a body, and it opens CallActivity. The listener is passed to
        // d() before c() is called.
        interstitialAd = new GGAutoRefreshInterstitialAd(this, "YOUR_GREEDYGAME_AD_UNIT_ID");
        com.greedygame.core.interstitial.general.a adUnitListener = new com.greedygame.core.interstitial.general.a() {
            @Override
            public void z() {
                startActivity(new Intent(getApplicationContext(), CallActivity.class));
            }

            @Override
            public void c() {

            }

            @Override
            public void a(com.greedygame.core.adview.modals.AdRequestError err) {
            }

            @Override
            public void m() {
            }

            @Override
            public void s() {
            }
        };

        interstitialAd.d(adUnitListener);
        interstitialAd.c();
        appHelper = new AppHelper(getApplicationContext());
        // This activity is passed as the callback, and its onReceive does nothing.
        ReceiverUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared reference only while it still points at this instance, so a newer
        // SearchActivity that registered itself is kept.
        if (App.getInstance().searchActivity == this) {
            App.getInstance().searchActivity = null;
        }
        isActive = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // getIntent() would still return the old intent, so the extras are read from the
        // parameter. An intent without extras keeps the previous value.
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            isRunForCall = bundle.getBoolean("isRunForCall");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        showBannerAds(adsContainer, this);
        // On each return, a new request is made on the same InterstitialAd when isLoaded() is false, so a
        // later back press has an ad to show.
        if (adInterstitial != null && !adInterstitial.isLoaded()) {
            // Reuses the InterstitialAd object created in onCreate with its existing ad unit id.
            AdRequest adRequest = new AdRequest.Builder().build();
            adInterstitial.loadAd(adRequest);
        }
    }

    /**
     * The start button is GONE during the 3000 ms wait, so a second tap cannot queue another
     * search. The runnable restores it after deciding between ad and call. For example, a tap at
     * t=0 shows the spinner, and at t=3000 showAdOrCall runs and the button returns.
     */
    public void startSearchAnimation() {

        searchText.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);

        searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAdOrCall();
                searchText.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                startLayout.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Uses SECOND_INTERSTITIAL_ID, which SplashActivity fills from remote config or sets to
     * "test".
     */
    public void loadInterstitialAd() {

        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(Constants.SECOND_INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        adInterstitial.loadAd(adRequest);
    }

    /**
     * The dialog is not cancelable and has only an accept button, so it stays until the user
     * accepts. Accepting stores false, so later taps skip it.
     */
    public void showConsentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getResources().getString(R.string.alertdialog_content));

        builder.setCancelable(false);

        builder.setPositiveButton(getResources().getString(R.string.accept_process), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Constants.setShowConsent(SearchActivity.this, false);
                startSearchAnimation();
            }
        });

        builder.show();
    }

}
