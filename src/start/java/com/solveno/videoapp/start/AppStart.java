/*
 * Drives a launch loop by hand. open builds, sets up and prints one activity. The loop in start
 * repeatedly idles the main looper, answers the newest permission request, and opens the next
 * activity the app started, all under a 30-second wall-clock limit. It ends only when the current
 * screen's class equals LAST_SCREEN; that screen's decor view is then drawn into a bitmap and
 * written as a PNG.
 */
package com.solveno.videoapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The app's start on this machine: Robolectric is the host. It boots the app from its manifest, starts the
 * launcher activity from the package's launch intent, runs the main looper and follows the launch as a user
 * would (granting the permissions asked for, opening each screen the app starts) until the consent screen,
 * printing each screen with its texts and saving a picture of the last one as target/start-screen.png.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Fully qualified class name, compared exactly against each opened screen.
     */
    private static final String LAST_SCREEN = "com.solveno.videoapp.activities.PrivacyPolicyActivity";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Resolved from the manifest's launcher entry, so the test follows whichever activity is
        // declared there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // Checked once per pass, so a launch that never reaches LAST_SCREEN fails after about 30
        // seconds instead of hanging.
        long deadline = System.currentTimeMillis() + 30_000;
        // getLastRequestedPermission keeps returning the same request on later passes, so the one
        // already answered is remembered here.
        ShadowActivity.PermissionsRequest answered = null;
        while (!screen.getClass().getName().equals(LAST_SCREEN)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("The launch stopped on " + screen.getClass().getName());
            }
            // Runs main-thread work posted since the last pass, such as delayed navigation, before
            // the checks below.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            // Compared by identity, so each new request object is answered exactly once.
            if (request != null && request != answered) {
                answered = request;
                System.out.println("  grants " + Arrays.toString(request.requestedPermissions));
                // Granting first makes the app's own permission checks agree with the results
                // passed to the activity next.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                // Loops again so the activity's reaction to the grant runs before looking for the
                // next screen.
                continue;
            }
            // Each call takes the oldest started intent off the queue, so every started activity
            // is opened once, in start order.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
            } else {
                // Nothing pending: a short pause lets background threads, such as network
                // callbacks, post work before the next idle.
                Thread.sleep(20);
            }
        }
        View decor = screen.getWindow().getDecorView();
        // The decor view has been laid out by setup; at xhdpi (2x) the 360dp by 640dp qualifiers
        // give 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative path, resolved against the working directory, which is the project root under
        // Maven, where target already exists.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static Activity open(Intent intent) throws Exception {
        // Only explicit intents work here: the component's class is loaded by name, and a class
        // that is not an Activity makes asSubclass throw ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before their texts are read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + type.getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with its whole subtree, so only texts a user could see
        // are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so their labels print too; empty texts
        // are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
