/*
 * Robolectric tests of LocalVideoActivity, a screen that plays the video at Constants.videoUrl
 * behind call-style controls: caller name, running timer, mute, video block, hang-up and report.
 * open sets that static URL before each activity is built, because setup already acts on it. The
 * main looper is idled by hand after each action so posted UI work runs before the asserts. A last
 * test checks the duration text of this screen and of CallActivity.
 */
package com.solveno.videoapp.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.activities.CallActivity;
import com.solveno.videoapp.activities.LocalVideoActivity;
import com.solveno.videoapp.start.AppRunner;
import com.solveno.videoapp.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(AppRunner.class)
public class LocalVideoTest {

    /**
     * setup() runs the activity through onCreate to onResume, so the URL must already be in place;
     * with null the activity is finishing as soon as setup returns.
     */
    private ActivityController<LocalVideoActivity> open(String url) {
        Constants.videoUrl = url;
        return Robolectric.buildActivity(LocalVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), LocalVideoActivity.class)).setup();
    }

    @Test
    public void videoCallPlaysTogglesAndEnds() throws Exception {
        // Each pass ends one call a different way. Pass 0 checks the call screen and then taps
        // hang-up, pass 1 lets the video complete, and pass 2 picks the first item of the report
        // dialog.
        for (int end = 0; end < 3; end++) {
            ActivityController<LocalVideoActivity> c = open("http://example.com/v.mp4");
            LocalVideoActivity a = c.get();
            ShadowVideoView sv = shadowOf((VideoView) a.findViewById(R.id.videoView));
            if (end == 0) {
                String name = ((TextView) a.findViewById(R.id.callerName)).getText().toString();
                // The caller name must be seven lowercase letters, and the avatar text its first
                // letter, e.g. abcdefg shows a.
                assertTrue(name.matches("[a-z]{7}"));
                assertEquals(name.substring(0, 1), ((TextView) a.findViewById(R.id.profileimage)).getText().toString());
                TextView timer = a.findViewById(R.id.txtCallduration);
                // The waits are real sleeps, not idleFor, so the count must follow wall-clock
                // time. After 1.1 s the text must compare greater, e.g. 00:00 then 00:01. Both
                // strings have the same mm:ss shape, so string order is time order.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                String t = timer.getText().toString();
                Thread.sleep(1100);
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(t.matches("00:0\\d") && t.compareTo(timer.getText().toString()) < 0);
                // The player is given https although the URL was http.
                assertEquals("https://example.com/v.mp4", sv.getVideoURIString());
                // The shadow never prepares the video by itself, so the test fires the prepared
                // listener. Only after that must the screen show the connected status, start
                // playback and hide the outgoing background.
                sv.getOnPreparedListener().onPrepared(null);
                assertEquals(a.getString(R.string.text_status_connected), ((TextView) a.findViewById(R.id.connectionStatusLocal)).getText().toString());
                assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
                assertEquals(View.GONE, a.findViewById(R.id.layout_background_outgoing_screen).getVisibility());
                ImageView mute = a.findViewById(R.id.fab_switch_audio);
                // The first tap must show the microphone-off drawable and the second the
                // microphone again.
                for (int res : new int[]{R.drawable.ic_microphone_off_white_24dp, R.drawable.ic_microphone_white_24dp}) {
                    mute.performClick();
                    assertEquals(res, shadowOf(mute.getDrawable()).getCreatedFromResId());
                }
                View block = a.findViewById(R.id.relativeBlockVideo);
                // The first tap shows the block over the video and the second hides it.
                for (int vis : new int[]{View.VISIBLE, View.GONE}) {
                    a.findViewById(R.id.fab_switch_video).performClick();
                    assertEquals(vis, block.getVisibility());
                }
                assertFalse(a.isFinishing());
                a.findViewById(R.id.button_hangup_call).performClick();
            } else if (end == 1) {
                sv.getOnCompletionListener().onCompletion(null);
            } else {
                a.findViewById(R.id.fab_report_user).performClick();
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            }
            // The idle lets whatever work the ending posted run before isFinishing is checked.
            // destroy releases this activity before the next pass builds a new one.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
            c.destroy();
        }
    }

    @Test
    public void noVideoClosesAtOnce() {
        assertTrue(open(null).get().isFinishing());
    }

    @Test
    public void durationsFormat() {
        // Both activities are only built, not set up, just to call formatDuration. 125 s is 2 min
        // 5 s, giving 02:05. In CallActivity, 3725 s is 1 h 2 min 5 s, giving 01:02:05.
        assertEquals("02:05", Robolectric.buildActivity(LocalVideoActivity.class).get().formatDuration(125));
        assertEquals("01:02:05", Robolectric.buildActivity(CallActivity.class).get().formatDuration(3725));
    }
}
