/*
 * Drives LoginActivity and TermsAndConditionActivity through Robolectric under AppRunner. Each
 * test builds a fresh activity with login(), which idles the main looper so posted startup work
 * has finished. The tests then click views or feed permission and activity results directly.
 * Outcomes are read from Robolectric shadows: dialogs, toasts, started intents and the "settings"
 * preferences. Some state outlives a single activity instance, such as whether the rate dialog was
 * already shown, so the order of calls inside a test matters.
 */
package com.solveno.videoapp.entry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toolbar;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.activities.*;
import com.solveno.videoapp.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class LoginTest {
    /**
     * The order must match the result arrays given to onRequestPermissionsResult. A result at
     * index i answers PERMS[i].
     */
    static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};
    final Application app = RuntimeEnvironment.getApplication();

    LoginActivity login() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void firstTapOnlyRates() {
        LoginActivity a = login();
        // The first tap on start only shows the rate dialog and requests no permissions.
        a.findViewById(R.id.linearStart).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNull(shadowOf(a).getLastRequestedPermission());
        rate.findViewById(R.id.img_dialo_cancel).performClick();
        // A new activity instance is built after the cancel. Its tap shows no new dialog and
        // requests permissions with code 30, so the first-tap state is kept outside the activity.
        a = login();
        a.findViewById(R.id.linearStart).performClick();
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertEquals(30, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    @Test
    public void ratingBranches() {
        LoginActivity a = login();
        // One activity is reused for 0 to 5 stars. Zero stars keeps the dialog open, toasts and
        // vibrates. One to three stars close it without opening the store. Four or five stars
        // close it and start the store; for example, 3 stars gives a dismissed dialog and a null
        // store intent.
        for (int stars = 0; stars <= 5; stars += 1) {
            a.showRateDialog();
            Dialog d = ShadowDialog.getLatestDialog();
            ((RatingBar) d.findViewById(R.id.ratingBar)).setRating(stars);
            d.findViewById(R.id.img_dialog_ok).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass only sees what
            // its own click started.
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(stars != 0, !d.isShowing());
            assertEquals(stars >= 4, store != null);
            if (stars == 0) {
                assertEquals("Please give rate...", ShadowToast.getTextOfLatestToast());
                assertTrue(shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
            }
        }
    }

    @Test
    public void nicknameGenderAndSearch() {
        // Calling isFirstTime on a throwaway instance uses up the first-time state, so the next
        // instance's tap goes straight to the permission request.
        login().isFirstTime();
        LoginActivity a = login();
        a.findViewById(R.id.linearStart).performClick();
        assertArrayEquals(PERMS, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(PERMS);
        // With every permission granted and no name entered yet, the result handler asks for a
        // username.
        a.onRequestPermissionsResult(30, PERMS, new int[3]);
        assertEquals("Username Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ImageView male = a.findViewById(R.id.maleimgview), female = a.findViewById(R.id.femaleimgview);
        // Tapping a gender's container or its radio gives that gender the pressed drawable and the
        // other one the unpressed drawable.
        a.findViewById(R.id.linerfemale).performClick();
        assertEquals(R.drawable.femalepress, shadowOf(female.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.maleunpress, shadowOf(male.getBackground()).getCreatedFromResId());
        a.findViewById(R.id.maleradio).performClick();
        assertEquals(R.drawable.malepress, shadowOf(male.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.femaleunpress, shadowOf(female.getBackground()).getCreatedFromResId());
        a.findViewById(R.id.femaleradio).performClick();
        ((EditText) a.findViewById(R.id.username)).setText(" Kim ");
        a.findViewById(R.id.linearStart).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("Kim", app.getSharedPreferences("settings", 0).getString("username", null));
        assertEquals(0, app.getSharedPreferences("settings", 0).getInt("gender", 1));
    }

    @Test
    public void permissionResults() {
        LoginActivity a = login();
        int d = -1;
        // A value of -1 means denied. The rows alternate between all granted and containing a
        // denial, with lengths 3, 3, 2, 2, 1, 1. Any row with a denial gives "Permissions
        // required", and an all-granted row of any length gives "Username Required".
        int[][] results = {{0, 0, 0}, {0, 0, d}, {0, 0}, {0, d}, {0}, {d}};
        for (int i = 0; i < results.length; i++) {
            a.onRequestPermissionsResult(30, PERMS, results[i]);
            assertEquals(i % 2 == 0 ? "Username Required" : "Permissions required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
        ShadowAlertDialog.reset();
        // Neither an empty result array for code 30 nor a denial under code 31 shows a dialog.
        a.onRequestPermissionsResult(30, PERMS, new int[0]);
        a.onRequestPermissionsResult(31, PERMS, new int[]{d});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsTermsAndBack() {
        LoginActivity a = login();
        a.findViewById(R.id.imgMore).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tvTermsCondition).performClick();
        assertEquals(TermsAndConditionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Back opens AgeActivity and finishes the login screen.
        a.onBackPressed();
        assertEquals(AgeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void termsPageUnderToolbar() throws Exception {
        TermsAndConditionActivity t = Robolectric.buildActivity(TermsAndConditionActivity.class).setup().get();
        String url = shadowOf((WebView) t.findViewById(R.id.webview)).getLastLoadedUrl();
        // The asset path is taken from the loaded URL after a fixed-length prefix. Opening it
        // throws, and fails the test, if the page is not in the assets.
        t.getAssets().open(url.substring(22)).close();
        Toolbar bar = t.findViewById(R.id.toolbar);
        assertEquals("Terms and Conditions", bar.getTitle());
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The toolbar's navigation button is its ImageButton child, and clicking it finishes
            // the activity.
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(t.isFinishing());
    }

    @Test
    public void loginResultHandler() {
        LoginActivity a = login();
        View form = a.findViewById(R.id.userContainer);
        // The form is hidden first so the test can see whether a result makes it visible again.
        form.setVisibility(View.GONE);
        // A 1001 result and a successful 1002 result leave the form hidden and show no dialog.
        // Only a failed 1002 result shows the form again, hides the progress view and opens the
        // error dialog.
        a.onActivityResult(1, 1001, new Intent());
        a.onActivityResult(1, 1002, new Intent().putExtra("login_result", true));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, form.getVisibility());
        a.onActivityResult(1, 1002, new Intent().putExtra("login_result", false).putExtra("login_error_message", "x"));
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.stylishProgress).getVisibility());
        assertEquals("Something went wrong!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
