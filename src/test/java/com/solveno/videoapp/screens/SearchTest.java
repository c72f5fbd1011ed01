/*
 * Robolectric tests of SearchActivity's search flow. Tapping start hides it and about three
 * seconds later opens CallActivity. A consent dialog must come on the first tap only, and back
 * opens LoginActivity and stops a pending call. next() idles the main looper and takes the latest
 * launch, so each check sees only what was started since the one before. idleFor moves the looper
 * clock to either side of the delay.
 */
package com.solveno.videoapp.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.activities.*;
import com.solveno.videoapp.start.AppRunner;
import com.solveno.videoapp.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(AppRunner.class)
public class SearchTest {

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls walk through the
     * launches and give null once none is left.
     */
    private String next() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = app.getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void searchAsksConsentOnceThenOpensCall() {
        // startFor only starts an intent, so the test takes that intent back from the shadow
        // application and builds the activity with it.
        SearchActivity.startFor(RuntimeEnvironment.getApplication(), false);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, app.getNextStartedActivity()).setup().get();
        View start = s.findViewById(R.id.linearStart);
        // The first tap must bring the consent dialog and the second must not. reset after
        // accepting clears the latest dialog, so a null on the second tap means no new one was
        // shown.
        for (int tap = 0; tap < 2; tap++) {
            start.performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(tap == 0, d != null);
            if (d != null) {
                d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                ShadowAlertDialog.reset();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, start.getVisibility());
            // The call must open between 2.8 s and 3.2 s after the tap: nothing at 2800 ms,
            // CallActivity after 400 ms more, and start visible again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
            assertNull(next());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(CallActivity.class.getName(), next());
            assertEquals(View.VISIBLE, start.getVisibility());
        }
        s.findViewById(R.id.tvTermsCondition).performClick();
        assertEquals(TermsAndConditionActivity.class.getName(), next());
        s.onBackPressed();
        assertEquals(LoginActivity.class.getName(), next());
        assertTrue(s.isFinishing());
    }

    @Test
    public void backDuringTheSearchOpensNoCall() {
        Constants.setShowConsent(RuntimeEnvironment.getApplication(), false);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        s.findViewById(R.id.linearStart).performClick();
        s.onBackPressed();
        assertEquals(LoginActivity.class.getName(), next());
        // 3200 ms is past the moment the first test's call opened. Nothing opening by then means
        // back stopped the pending call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertNull(next());
    }
}
