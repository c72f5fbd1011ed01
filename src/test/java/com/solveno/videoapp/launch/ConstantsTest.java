/*
 * Checks the static helpers and fields of Constants against the preferences and device settings
 * they read and write. Ad ids are saved, the statics are overwritten, and init must restore them
 * from storage. Login and consent state are read from PREFS_NAME. The device id must prefer a
 * DeviceTracker value over ANDROID_ID. randomBetween must be able to return both of its bounds.
 */
package com.solveno.videoapp.launch;

import static com.solveno.videoapp.utils.Constants.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.provider.Settings;

import com.solveno.videoapp.start.AppRunner;
import com.solveno.videoapp.util.DeviceTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

@RunWith(AppRunner.class)
public class ConstantsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String[] ids() {
        // The order matches the parameters of saveAdIds, so index i here lines up with argument i
        // in that call.
        return new String[]{BANNER_ID, INTERSTITIAL_ID, NATIVE_ID, APP_OPEN_ID, SECOND_INTERSTITIAL_ID, ADS_TYPE};
    }

    @Test
    public void savedAdIdsAreRestoredByInitAtTheNextStart() {
        String[] saved = ids();
        saveAdIds(app, saved[0], saved[1], saved[2], saved[3], saved[4], saved[5]);
        // Overwriting the statics shows that init restores the values from storage rather than
        // leaving earlier in-memory values in place.
        BANNER_ID = INTERSTITIAL_ID = NATIVE_ID = APP_OPEN_ID = SECOND_INTERSTITIAL_ID = ADS_TYPE = "x";
        init(app);
        assertArrayEquals(saved, ids());
    }

    @Test
    public void storedUserStateIsReadBack() {
        assertFalse(isLoggedIn(app));
        // Any stored username is enough for isLoggedIn to return true.
        app.getSharedPreferences(PREFS_NAME, 0).edit().putString(KEY_USERNAME, "ann").apply();
        assertTrue(isLoggedIn(app));
        assertTrue(shouldShowConsent(app));
        setShowConsent(app, false);
        assertFalse(shouldShowConsent(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        assertEquals("android-id", getDeviceId(app));
        // Once DeviceTracker has a device id, getDeviceId returns it instead of ANDROID_ID.
        DeviceTracker.track(DeviceTracker.KEY_DEVICE_ID, "tracked-id", app);
        assertEquals("tracked-id", getDeviceId(app));
    }

    @Test
    public void randomBetweenIncludesBothEnds() {
        Set<Integer> seen = new TreeSet<>();
        // The chance that 300 draws miss a given value is (2/3)^300, which is negligible, so a
        // missing 1 or 3 means that bound is excluded.
        for (int i = 0; i < 300; i++) {
            seen.add(randomBetween(1, 3));
        }
        assertEquals("[1, 2, 3]", seen.toString());
    }
}
