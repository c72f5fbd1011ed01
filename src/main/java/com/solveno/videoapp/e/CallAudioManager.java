/*
 * Switches audio into MODE_IN_COMMUNICATION for a call, routes it to the speaker or a wired
 * headset, and tells the caller which one it picked. The started flag ties stop to start: stop
 * does nothing before the first start and restores only once per start. A second start before stop
 * saves the in-call state that the first start set.
 */
package com.solveno.videoapp.e;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Audio for a call: communication mode, on the speaker unless a wired headset is in. stop()
 * puts back the mode and speaker setting that start() found.
 */
public class CallAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private final boolean hasEarpiece;
    private boolean started;
    private int savedMode;
    private boolean savedSpeakerphoneOn;

    private CallAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // hasEarpiece is true exactly when the device reports the telephony feature.
        hasEarpiece = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static CallAudioManager create(Context context) {
        return new CallAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        started = true;

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        boolean headset = audioManager.isWiredHeadsetOn();
        // The headset is checked only once, here, so a headset plugged in later neither moves the
        // audio nor fires another event.
        audioManager.setSpeakerphoneOn(!headset);

        // The speaker is always listed, plus a headset if one is in, or else an earpiece if the
        // device has one. A phone with no headset therefore gets {SPEAKER_PHONE, EARPIECE}, with
        // SPEAKER_PHONE selected.
        Set<AudioDevice> available = EnumSet.of(AudioDevice.SPEAKER_PHONE);
        if (headset) {
            available.add(AudioDevice.WIRED_HEADSET);
        } else if (hasEarpiece) {
            available.add(AudioDevice.EARPIECE);
        }
        events.onAudioDeviceChanged(headset ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE, available);
    }

    public void stop() {
        if (started) {
            started = false;
            audioManager.setMode(savedMode);
            audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        }
    }
}
