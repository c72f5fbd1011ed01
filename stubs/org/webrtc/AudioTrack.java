// Stand-in for WebRTC's AudioTrack: no sound here; an id that can be enabled and disabled.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id);
    }
}
