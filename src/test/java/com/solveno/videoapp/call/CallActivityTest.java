/*
 * Runs CallActivity end to end against a real CallServer that is started before and stopped after
 * each test. Two screens with two device ids are matched, connect, and either side ends the call;
 * a lone screen waits out its countdown; and a camera switch before permission is granted must not
 * close the screen. start() opens each screen with a nickname and device id saved to the shared
 * settings, then grants camera and microphone. waitFor is given a limit in milliseconds and a
 * condition.
 */
package com.solveno.videoapp.call;

import static com.solveno.videoapp.call.CallServerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.activities.CallActivity;
import com.solveno.videoapp.activities.LoginActivity;
import com.solveno.videoapp.util.DeviceTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.SurfaceViewRenderer;

import callserver.CallServer;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    /**
     * Both runtime permissions CallActivity asks for; they are denied before each start so the
     * request is actually made.
     */
    private static final String[] MEDIA = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private final Application app = RuntimeEnvironment.getApplication();
    private CallServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so rooms and waiting users never carry over.
        server = CallServerTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void twoUsersMeetAndEitherEndsTheCall() throws Exception {
        // Same scenario twice: first ending by hang-up, then by reporting the peer.
        for (boolean report : new boolean[]{false, true}) {
            // Toast counts are per pass, so the second pass starts from zero.
            ShadowToast.reset();
            CallActivity alice = start("alice", "device-a");
            CallActivity bob = start("bob", "device-b");
            // Durations are compared as text; the fixed HH:MM:SS width makes string order match
            // time order, so "00:00:10" counts as at least "00:00:02".
            waitFor(10000, () -> text(alice, R.id.txtCallDuration).compareTo("00:00:02") >= 0
                    && text(bob, R.id.txtCallDuration).compareTo("00:00:02") >= 0
                    && text(alice, R.id.txtNameOfOpponent).equals("bob") && text(bob, R.id.txtNameOfOpponent).equals("alice"));
            // Each side shows the first letter of the other's nickname in capitals, so "bob" gives
            // "B".
            assertEquals("B", text(alice, R.id.txtNameFirstLetter));
            assertEquals("A", text(bob, R.id.txtNameFirstLetter));
            for (CallActivity user : new CallActivity[]{alice, bob}) {
                assertEquals(View.GONE, user.findViewById(R.id.relWaitingMessage).getVisibility());
                assertEquals(View.GONE, user.findViewById(R.id.relProgressCenter).getVisibility());
            }
            AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            // Connecting switches the shared audio mode to in-communication with the speaker on.
            assertTrue(audio.getMode() == AudioManager.MODE_IN_COMMUNICATION && audio.isSpeakerphoneOn());

            ImageView mic = alice.findViewById(R.id.imgMic);
            mic.performClick();
            // The mic icon changes to the muted drawable straight away, on the click.
            assertEquals(R.drawable.ic_mic_off_icon, shadowOf(mic.getDrawable()).getCreatedFromResId());
            alice.findViewById(R.id.imgCameraSwitch).performClick();
            SurfaceViewRenderer bobsView = bob.findViewById(R.id.remote_gl_surface_view);
            // Alice's camera switch reaches bob through the call: his remote view stops mirroring,
            // which happens off the click thread, hence the wait.
            waitFor(5000, () -> !bobsView.isMirror());
            alice.findViewById(R.id.imgLike).performClick();
            assertEquals(View.VISIBLE, alice.findViewById(R.id.recylerViewSelectEmoji).getVisibility());
            // A tap on the remote video hides the top and bottom controls.
            alice.findViewById(R.id.remote_gl_surface_view).performClick();
            assertEquals(View.GONE, alice.findViewById(R.id.relTopContainer).getVisibility());
            assertEquals(View.GONE, alice.findViewById(R.id.relBottomContainer).getVisibility());

            if (report) {
                bob.findViewById(R.id.report_user).performClick();
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Are you Sure want to report this user?", shadowOf(dialog).getMessage().toString());
                // Confirming the report also ends the call, as both screens finishing below shows.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                bob.findViewById(R.id.imgDisconnectCall).performClick();
            }
            // Whichever side ends the call, the other screen finishes too.
            waitFor(5000, () -> bob.isFinishing() && alice.isFinishing());
            assertEquals(report, ShadowToast.showedToast("You Report User Successfully"));
            // The report pass shows one more toast, the report confirmation, and both passes end
            // with the disconnect toast.
            assertEquals(report ? 2 : 1, ShadowToast.shownToastCount());
            assertEquals("User disconnect your call", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aLoneUserSeesTheCountdownRunOutAndTheScreenClose() throws Exception {
        // With no second user, carol stays waiting and the waiting message is shown.
        CallActivity carol = start("carol", "device-c");
        assertEquals(View.VISIBLE, carol.findViewById(R.id.relWaitingMessage).getVisibility());
        // The counter is empty at first and filled once the countdown starts.
        waitFor(5000, () -> !text(carol, R.id.txtWaitingTimeCounter).isEmpty());
        String start = text(carol, R.id.txtWaitingTimeCounter);
        // A smaller text means the countdown is running; two-digit seconds compare correctly as
        // strings, down to "00".
        waitFor(5000, () -> text(carol, R.id.txtWaitingTimeCounter).compareTo(start) < 0);
        // Given up to 40 s for the whole countdown to run out and close the screen.
        waitFor(40000, carol::isFinishing);
        assertEquals("00", text(carol, R.id.txtWaitingTimeCounter));
    }

    @Test
    public void theCameraSwitchDoesNothingBeforeTheCameraStarts() throws Exception {
        // Left denied and never answered, so the camera is never started.
        shadowOf(app).denyPermissions(MEDIA);
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, new Intent(app, CallActivity.class)).setup();
        // The room is answered and the camera asked for, but not yet granted.
        waitFor(5000, () -> shadowOf(call.get()).getLastRequestedPermission() != null);
        call.get().findViewById(R.id.imgCameraSwitch).performClick();
        // Pressing the switch with no camera must neither throw nor close the screen.
        assertFalse(call.get().isFinishing());
        // Destroyed so its waiting countdown does not run on into later tests.
        call.destroy();
    }

    // Saves the user as LoginActivity does, opens CallActivity as SearchActivity does and grants
    // camera and microphone when it asks.
    private CallActivity start(String nickname, String deviceId) throws Exception {
        // Both screens read the same settings, so each start overwrites the previous user; the
        // wait below returns only after the room is answered, so the earlier screen has already
        // sent its request.
        LoginActivity.saveUserInfo(app, 1, nickname);
        DeviceTracker.track(DeviceTracker.KEY_DEVICE_ID, deviceId, app);
        // Denied first so CallActivity has to ask, which is what the wait below watches for.
        shadowOf(app).denyPermissions(MEDIA);
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, new Intent(app, CallActivity.class)).setup().get();
        waitFor(5000, () -> shadowOf(activity).getLastRequestedPermission() != null);
        shadowOf(app).grantPermissions(MEDIA);
        int granted = PackageManager.PERMISSION_GRANTED;
        // Delivers the grant straight to the activity, as the system would after its dialog, with
        // request code 1 and both permissions granted.
        activity.onRequestPermissionsResult(1, MEDIA, new int[]{granted, granted});
        return activity;
    }

    private static String text(CallActivity activity, int id) {
        // The view is cast to TextView, so an id that belongs to another view type throws
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
