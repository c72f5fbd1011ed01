/*
 * Robolectric tests of the settings screens. SettingActivity's rows must start the share, store,
 * web and video-settings intents, and with no active network the web rows must start nothing and
 * toast instead. VideoSettingsActivity's preference fragment must pull a stored start bitrate back
 * into range. click() taps a view, idles the main looper and returns the intent that tap started,
 * or null.
 */
package com.solveno.videoapp.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceFragment;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.activities.*;
import com.solveno.videoapp.start.AppRunner;
import com.solveno.videoapp.utils.Constants;
import com.solveno.videoapp.view.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class SettingsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private Intent click(SettingActivity s, int id) {
        s.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return app.getNextStartedActivity();
    }

    @Test
    public void settingsLinksWorkAndBackCloses() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, new Intent(ctx, SettingActivity.class)).setup().get();
        // The share text and the rate row must both use this store link, built from the app's own
        // package name.
        String store = "https://play.google.com/store/apps/details?id=" + ctx.getPackageName();
        // One fake activity takes plain-text sends and https views, so these implicit intents
        // resolve to something. Each filter needs CATEGORY_DEFAULT because startActivity adds that
        // category to implicit intents.
        ComponentName c = new ComponentName("share.app", "share.app.Share");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter v = new IntentFilter(Intent.ACTION_VIEW);
        v.addDataScheme("https");
        for (IntentFilter f : new IntentFilter[]{new IntentFilter(Intent.ACTION_SEND, "text/plain"), v}) {
            f.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(c, f);
        }
        Intent share = click(s, R.id.textShareApp);
        // Only the end of the share text is checked, so words may come before the link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        assertEquals(store, click(s, R.id.textRateUs).getDataString());
        assertEquals(Constants.PRIVACY_POLICY_URL, click(s, R.id.textPrivacyPolicy).getDataString());
        assertEquals(Constants.MORE_APPS_URL, click(s, R.id.textMoreApps).getDataString());
        assertEquals(VideoSettingsActivity.class.getName(), click(s, R.id.textVideoSettings).getComponent().getClassName());
        // With a null active network the screen must treat the device as offline.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, each web row must start nothing and show the toast. The reset before each tap
        // means the text read is that tap's own toast.
        for (int id : new int[]{R.id.textRateUs, R.id.textPrivacyPolicy, R.id.textMoreApps}) {
            ShadowToast.reset();
            assertNull(click(s, id));
            assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        }
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }

    @Test
    public void videoSettingsKeepBitrateInRange() {
        VideoSettingsActivity v = Robolectric.buildActivity(VideoSettingsActivity.class, new Intent(ctx, VideoSettingsActivity.class)).setup().get();
        String key = ctx.getString(R.string.pref_startbitratevalue_key);
        PreferenceFragment f = (PreferenceFragment) v.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(f.findPreference(key) instanceof SeekBarPreference);
        SharedPreferences p = f.getPreferenceScreen().getSharedPreferences();
        // Each pair is the value stored and the value expected afterwards. 0 comes back as 1000
        // with no toast, 2001 comes back as 1000 with the max_value toast, and 2000 is kept, so
        // 2000 is the highest value kept.
        for (int[] c : new int[][]{{0, 1000}, {2001, 1000}, {2000, 2000}}) {
            ShadowToast.reset();
            p.edit().putInt(key, c[0]).apply();
            // The idle lets the change handling, which writes the corrected value and may toast,
            // run before the read. A result of -1 would mean the key was missing.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], p.getInt(key, -1));
            assertEquals(c[0] > 2000 ? ctx.getString(R.string.max_value) : null, ShadowToast.getTextOfLatestToast());
        }
    }
}
