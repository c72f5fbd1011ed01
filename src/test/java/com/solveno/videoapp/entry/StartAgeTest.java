/*
 * Exercises StartActivity and AgeActivity with Robolectric under AppRunner. open() builds
 * whichever activity an intent names and idles the main looper, so a test can follow a started
 * intent to the next screen. Share, rate, privacy and start clicks are checked through intents
 * recorded by the shadow application, toasts and logs. The back button's exit dialog is checked
 * last.
 */
package com.solveno.videoapp.entry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.activities.*;
import com.solveno.videoapp.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class StartAgeTest {
    /**
     * This is the data of the rate intent and the end of the shared text.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.solveno.livevideocall.livevideochat.livetalk";

    final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    final Intent startIntent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);

    @SuppressWarnings("unchecked")
    static Activity open(Intent i) throws Exception {
        // The class comes from the intent's component, so an intent with no component cannot be
        // followed this way.
        Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void shareSendsTheStoreAddressOrToasts() throws Exception {
        Activity s = open(startIntent);
        s.findViewById(R.id.ic_share).performClick();
        // With no activity able to take a text/plain send, the click only shows a toast and starts
        // nothing.
        assertEquals(s.getString(R.string.noapp_available), ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedActivity());
        ComponentName sharer = new ComponentName("com.example", "Share");
        shadowOf(s.getPackageManager()).addActivityIfNotPresent(sharer);
        // The filter needs the DEFAULT category, because startActivity resolves implicit intents
        // only against activities declaring it. Without it the click would toast again.
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(s.getPackageManager()).addIntentFilterForActivity(sharer, f);
        s.findViewById(R.id.ic_share).performClick();
        Intent share = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Try Video Chat, a live video chat to meet new friends: " + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreOrToastsOffline() throws Exception {
        Activity s = open(startIntent);
        s.findViewById(R.id.ic_rateus).performClick();
        assertEquals(STORE, app.getNextStartedActivity().getDataString());
        // A null active network is how the rate click sees that there is no connection.
        shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        s.findViewById(R.id.ic_rateus).performClick();
        assertNull(app.getNextStartedActivity());
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNativeBannerHearsItsLoad() throws Exception {
        open(startIntent);
        // Building StartActivity loads a native banner, and its failure callback logs "No
        // fill==1001" under the tag "Error".
        assertTrue(ShadowLog.getLogsForTag("Error").stream().anyMatch(l -> l.msg.equals("No fill==1001")));
    }

    @Test
    public void privacyOpensThePolicy() throws Exception {
        open(startIntent).findViewById(R.id.ic_privacypolicy).performClick();
        assertEquals("https://YOUR_PRIVACY_POLICY_URL", app.getNextStartedActivity().getDataString());
    }

    @Test
    public void startAgeLoginAndBackToStart() throws Exception {
        Activity s = open(startIntent);
        s.findViewById(R.id.ic_start).performClick();
        // Start opens AgeActivity and finishes StartActivity, and submitting the age form then
        // opens LoginActivity.
        Activity age = open(app.getNextStartedActivity());
        assertTrue(s.isFinishing());
        age.findViewById(R.id.age_submit).performClick();
        assertTrue(open(app.getNextStartedActivity()) instanceof LoginActivity);
        assertTrue(age.isFinishing());
        age = open(new Intent(s, AgeActivity.class));
        // Back from AgeActivity returns to StartActivity and finishes the age screen.
        age.onBackPressed();
        assertTrue(open(app.getNextStartedActivity()) instanceof StartActivity);
        assertTrue(age.isFinishing());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        Activity s = open(startIntent);
        s.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        // The negative button closes the exit dialog and keeps the activity. A second back and the
        // positive button finish it.
        d.findViewById(R.id.btnNegative).performClick();
        assertFalse(d.isShowing());
        assertFalse(s.isFinishing());
        s.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(s.isFinishing());
    }
}
