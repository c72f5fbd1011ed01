/*
 * Two flags, read and written only on the UI thread, gate continueLaunch. permissionsAsked keeps
 * this class from raising the system dialog a second time, and launched makes openPrivacyPolicy a
 * one-time step. Until all four permissions are granted, every call returns without launching, so
 * moving on depends on a later call after they are granted.
 */
package com.solveno.videoapp.core.base.splash;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solveno.livevideocall.livevideochat.livetalk.R;

/**
 * Shows the splash layout; continueLaunch gets the call permissions, then opens the privacy policy.
 */
public abstract class BaseSplashActivity extends AppCompatActivity {

    /**
     * allGranted requires all four permissions and returns false at the first one that is missing.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.CAMERA", "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.RECORD_AUDIO"};

    private boolean permissionsAsked;
    private boolean launched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    protected abstract void openPrivacyPolicy();

    /**
     * Safe from any thread. Asks for the permissions once (the subclass's result handler asks
     * again and calls back here when all are granted); proceeds only once.
     */
    protected void continueLaunch() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isFinishing stops a call that arrives while the activity is closing from opening
                // the next screen.
                if (launched || isFinishing()) {
                    return;
                }
                if (!allGranted()) {
                    if (!permissionsAsked) {
                        permissionsAsked = true;
                        // This is the platform's Activity.requestPermissions, so the subclass's
                        // onRequestPermissionsResult sees request code 1.
                        requestPermissions(PERMISSIONS, 1);
                    }
                    return;
                }
                launched = true;
                openPrivacyPolicy();
            }
        });
    }

    private boolean allGranted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
