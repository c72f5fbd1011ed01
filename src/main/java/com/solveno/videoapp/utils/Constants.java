/*
 * Process-wide static state and helpers that all share the one "settings" file named by
 * PREFS_NAME. Ad ids start as the defaults below, are replaced by init from saved values, and are
 * persisted by saveAdIds. Consent, login and device-id reads use the same file. The remaining
 * helpers check connectivity and resolve intents, and the call server address comes from a system
 * property. Because the ad ids are plain mutable statics, anything that reads them before init
 * runs sees the defaults.
 */
package com.solveno.videoapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.solveno.videoapp.util.DeviceTracker;

import java.util.Random;

public class Constants {

    // Remote-config ad ids, written by SplashActivity; saveAdIds keeps them for the next start.
    public static String BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static String INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String NATIVE_ID = "YOUR_ADMOB_NATIVE_ID";
    public static String APP_OPEN_ID = "YOUR_ADMOB_APP_OPEN_ID";
    public static String SECOND_INTERSTITIAL_ID = "YOUR_ADMOB_SECOND_INTERSTITIAL_ID";
    /**
     * Saved and restored alongside the ad ids, under the key ads_type.
     */
    public static String ADS_TYPE = "admob";

    // Facebook placement ids are fixed, not remote.
    public static final String facebookBannerId = "YOUR_FACEBOOK_BANNER_ID";
    public static final String facebookInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_ID";
    public static final String fbNativeBannerId = "YOUR_FACEBOOK_NATIVE_BANNER_ID";

    /**
     * Global switch read first by isAdsEnabled; when it is false, ads are off whatever the network
     * state.
     */
    public static boolean showAds = true;

    /**
     * The one preferences file every helper here reads and writes; DeviceTracker writes to it as
     * well.
     */
    public static final String PREFS_NAME = "settings";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_GENDER = "gender";
    /**
     * Private key: it is read and written only through shouldShowConsent and setShowConsent.
     */
    private static final String KEY_SHOW_CONSENT = "show_consent";

    public static final String MORE_APPS_URL = "https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_ID";
    public static final String PRIVACY_POLICY_URL = "https://YOUR_PRIVACY_POLICY_URL";
    private static final String API_KEY = "YOUR_API_KEY";

    // Base address of the call server (ends with "/"). Points at this machine unless the
    // system property call.server.url says otherwise.
    public static String CALL_SERVER_URL = System.getProperty("call.server.url", "http://127.0.0.1:8080/");

    // Set by a caller before LocalVideoActivity starts.
    public static String videoUrl = null;
    public static int interstitialCounter = 0;
    public static String remoteDeviceId;

    /**
     * One shared generator for randomBetween, so successive calls draw from a single sequence
     * instead of reseeding each time.
     */
    private static final Random random = new Random();

    // The call server's WebSocket address: CALL_SERVER_URL with http(s) turned into ws(s).
    public static String getCallServerWsUrl() {
        return CALL_SERVER_URL.replaceFirst("^http", "ws");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Restores the ad ids saved at an earlier start; the defaults above stay until then.
    public static void init(Context context) {
        SharedPreferences p = prefs(context);
        // Each read falls back to the field's current value, so a key that was never saved leaves
        // that id unchanged.
        BANNER_ID = p.getString("banner_id", BANNER_ID);
        INTERSTITIAL_ID = p.getString("interstitial_id", INTERSTITIAL_ID);
        NATIVE_ID = p.getString("native_id", NATIVE_ID);
        APP_OPEN_ID = p.getString("app_open_id", APP_OPEN_ID);
        SECOND_INTERSTITIAL_ID = p.getString("second_interstitial_id", SECOND_INTERSTITIAL_ID);
        ADS_TYPE = p.getString("ads_type", ADS_TYPE);
    }

    /**
     * Writes asynchronously and leaves the static fields alone; a null argument removes its key,
     * so the next init keeps that field's default.
     */
    public static void saveAdIds(Context context, String banner, String interstitial, String nativeId,
                                 String appOpen, String secondInterstitial, String adsType) {
        prefs(context).edit()
                .putString("banner_id", banner)
                .putString("interstitial_id", interstitial)
                .putString("native_id", nativeId)
                .putString("app_open_id", appOpen)
                .putString("second_interstitial_id", secondInterstitial)
                .putString("ads_type", adsType)
                .apply();
    }

    public static boolean isAdsEnabled(Context context) {
        // showAds is checked first, so when ads are off the connectivity service is never queried.
        return showAds && isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // True when at least one activity can take the intent; checking this before startActivity
        // avoids ActivityNotFoundException.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL));
        // Starting an activity from a non-activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With nothing able to open the link, the exception is only logged and the user sees
        // nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // True until the user accepts the consent dialog.
    public static boolean shouldShowConsent(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_CONSENT, true);
    }

    /**
     * Stored with apply; passing true brings the consent dialog back on the next check, because a
     * missing key also reads as true.
     */
    public static void setShowConsent(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_CONSENT, show).apply();
    }

    // Logged in once LoginActivity.saveUserInfo stored a user name.
    public static boolean isLoggedIn(Context context) {
        String name = prefs(context).getString(KEY_USERNAME, null);
        // A stored empty string counts as logged out, the same as a missing key.
        return name != null && !name.isEmpty();
    }

    // The id DeviceTracker recorded, else this device's ANDROID_ID.
    public static String getDeviceId(Context context) {
        String id = prefs(context).getString(DeviceTracker.KEY_DEVICE_ID, null);
        // Only a missing key falls back; a stored empty string is returned as it is.
        if (id == null) {
            // ANDROID_ID is read each time and never stored, so whenever a tracked id is saved it
            // takes precedence.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    public static String getApiKey() {
        return API_KEY;
    }

    // Inclusive on both ends.
    public static int randomBetween(int min, int max) {
        // Example: randomBetween(3, 5) calls nextInt(3), which gives 0..2, and returns 3, 4 or 5;
        // if max is below min the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }
}
