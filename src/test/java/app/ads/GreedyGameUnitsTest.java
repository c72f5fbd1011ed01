/*
 * Opens StartActivity, CallActivity and AgeActivity in turn under AppRunner. For each screen it
 * checks in the captured log that the ad unit controller tried its native unit and got no fill. It
 * then clicks the age screen's submit button and expects LoginActivity to be started.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.activities.*;
import com.solveno.videoapp.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(AppRunner.class)
public class GreedyGameUnitsTest {

    /**
     * True if any message logged under the tag equals msg exactly; ShadowLog keeps entries until
     * it is cleared.
     */
    static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void screensLoadTheirUnitsThroughTheControllerAndTakeTheNoAdPaths() {
        // Declared outside the loop so the last screen, AgeActivity, is still at hand for the
        // click below.
        Activity a = null;
        for (Class<? extends Activity> screen : List.of(StartActivity.class, CallActivity.class, AgeActivity.class)) {
            // Cleared per screen, so each pair of assertions sees only that screen's logs.
            ShadowLog.clear();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            a = controller.get();
            // Runs queued main-thread work so the load attempts and their failure callbacks have
            // logged before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getName(), logged("AdUnitController", "Ad Loading failed YOUR_GREEDYGAME_NATIVE_UNIT_ID"));
            assertTrue(screen.getName(), logged("GGADS", "Ad Load Failed NO_FILL"));
            if (a instanceof CallActivity) {
                controller.destroy(); // its waiting countdown would otherwise end in a later test
            }
        }
        // Checked after the loop, so only the last screen's logs are searched, because the log is
        // cleared on every pass.
        assertTrue(logged("AdUnitController", "Ad Loading failed YOUR_GREEDYGAME_AD_UNIT_ID"));
        a.findViewById(R.id.age_submit).performClick();
        // Reads the oldest start still queued on the application, which must be the one the submit
        // click made.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
