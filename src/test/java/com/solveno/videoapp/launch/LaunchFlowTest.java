/*
 * Follows the app from process start through splash, permissions, consent and the get-started
 * screen, under AppRunner. The first test checks what the Application set up: OneSignal, MobileAds
 * and the first app-open ad request. The splash tests poll the looper until the permission request
 * appears, then feed results back directly or through results for started activities. The last
 * test registers this class as a ReceiverCallback so that a connectivity broadcast reaches
 * onReceive.
 */
package com.solveno.videoapp.launch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.App;
import com.solveno.videoapp.activities.*;
import com.solveno.videoapp.naughtbroadcastreceiver.utils.ReceiverUtils;
import com.solveno.videoapp.receiver.callback.ReceiverCallback;
import com.solveno.videoapp.start.AppRunner;
import com.solveno.videoapp.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(AppRunner.class)
public class LaunchFlowTest implements ReceiverCallback {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The package's launch intent is used to start SplashActivity, as the first test does with it.
     */
    private final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    private Intent received;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the latest intent is kept, which is enough for the single broadcast the last test
        // sends.
        received = intent;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        // asSubclass throws if the named class is not an Activity, so a wrong intent fails here
        // rather than at the cast.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void appStartInitialisesAndAsksForAppOpenAdAgainOnForeground() {
        List<Context> asks = com.google.android.gms.ads.appopen.AppOpenAd.requests;
        assertSame(app, App.getInstance());
        assertSame(app, OneSignal.context);
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId);
        assertSame(app, MobileAds.context);
        assertEquals(app.getString(R.string.admob_ads_id), MobileAds.appId);
        // The application context appears once in the requests list after app start. Starting the
        // splash adds a second request, which shows that coming to the foreground asks again.
        assertEquals(1, Collections.frequency(asks, app));
        Robolectric.buildActivity(SplashActivity.class, launch).create().start();
        assertEquals(2, Collections.frequency(asks, app));
    }

    private static String[] askedFor(SplashActivity splash) throws Exception {
        ShadowActivity shadow = shadowOf(splash);
        // The request is made after a delay, so the looper is advanced in 20 ms steps, up to 100
        // times, which is about two seconds of waiting.
        for (int i = 0; i < 100 && shadow.getLastRequestedPermission() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return shadow.getLastRequestedPermission().requestedPermissions;
    }

    @Test
    public void splashSavesConfigThenAsksPermissionsUntilGrantedAndOpensConsent() throws Exception {
        SplashActivity splash = open(launch);
        assertEquals("Friend Video Chat", ((TextView) splash.findViewById(R.id.textvideochat)).getText().toString());
        assertEquals("YOUR_APP_OPEN_ID", Constants.APP_OPEN_ID);
        assertEquals("YOUR_BANNER_ID", app.getSharedPreferences(Constants.PREFS_NAME, 0).getString("banner_id", null));
        ShadowActivity shadow = shadowOf(splash);
        String[] wanted = askedFor(splash);
        assertEquals(4, wanted.length);
        // Showing a rationale for the second permission, then denying all four, makes the splash
        // start an activity for result with code 1. Its intent has no component.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(wanted[1], true);
        splash.onRequestPermissionsResult(2, wanted, new int[]{-1, -1, -1, -1});
        // The first round still denies the second permission, so the splash asks again. The second
        // round grants everything after the shadow marks the permissions as held, and the splash
        // then opens the consent screen.
        for (int[] results : new int[][]{{0, -1, 0, 0}, {0, 0, 0, 0}}) {
            ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
            assertEquals(1, ask.requestCode);
            assertNull(shadowOf(app).peekNextStartedActivity().getComponent());
            if (results[1] == 0) {
                shadowOf(app).grantPermissions(wanted);
            }
            shadow.receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, wanted)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        }
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashGoesOnWithoutAskingAgainOnceADenialIsFinal() throws Exception {
        SplashActivity splash = open(launch);
        String[] wanted = askedFor(splash);
        // This drops the first activity-for-result. Without a rationale, the later denial through
        // code 1 is final, and the splash goes on to the consent screen.
        shadowOf(splash).getNextStartedActivityForResult();
        splash.onRequestPermissionsResult(1, wanted, new int[]{0, -1, 0, 0});
        // The next thing the splash starts is the consent screen, not another permission request.
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(splash).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void consentNeedsTheCheckboxAndLinksThePolicy() throws Exception {
        PrivacyPolicyActivity consent = open(new Intent(app, PrivacyPolicyActivity.class));
        Button next = consent.findViewById(R.id.btnNext);
        consent.findViewById(R.id.txtPrivacyLink).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Constants.PRIVACY_POLICY_URL, web.getDataString());
        next.performClick();
        assertEquals("Please Select Checkbox", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Each click toggles the checkbox. Checked enables the button with colorPrimary, unchecked
        // disables it with colorPrimarySemi, and the third click checks it again.
        for (int colour : new int[]{R.color.colorPrimary, R.color.colorPrimarySemi, R.color.colorPrimary}) {
            consent.findViewById(R.id.chkAccept).performClick();
            assertEquals(colour == R.color.colorPrimary, next.isEnabled());
            assertEquals(consent.getColor(colour), ((ColorDrawable) next.getBackground()).getColor());
        }
        // With the box checked, next opens GetStartedActivity and finishes the consent screen.
        next.performClick();
        assertEquals(GetStartedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void getStartedShowsBannersAndOpensStart() throws Exception {
        GetStartedActivity screen = open(new Intent(app, GetStartedActivity.class));
        // Both ad containers must get an AdView as their first child when the screen is created.
        assertTrue(((ViewGroup) screen.findViewById(R.id.relativeAdsBanner)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) screen.findViewById(R.id.linearAds)).getChildAt(0) instanceof AdView);
        screen.findViewById(R.id.btn_get_started).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectivityBroadcastReachesRegisteredCallbacks() {
        // The broadcast is delivered only after the main looper is idled, and it reaches this
        // registered callback through onReceive.
        ReceiverUtils.register(this);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(ConnectivityManager.CONNECTIVITY_ACTION, received.getAction());
    }
}
