// Stand-in for WebRTC's AudioSource: no microphone here; a plain token handed to createAudioTrack.
package org.webrtc;

public class AudioSource {

    AudioSource() {
    }

    public void dispose() {
    }
}
