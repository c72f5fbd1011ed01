/*
 * Builds its screen from R.xml.preferences; the framework fragment saves each change to the
 * preference manager's default file, not to the settings file that Constants reads.
 */
package com.solveno.videoapp.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.solveno.livevideocall.livevideochat.livetalk.R;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
