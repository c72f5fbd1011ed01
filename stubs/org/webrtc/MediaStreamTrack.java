// Stand-in for WebRTC's MediaStreamTrack: no media here; a track is its id and its enabled flag.
package org.webrtc;

public class MediaStreamTrack {

    private final String id;
    private boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    /**
     * Returns nothing here; WebRTC's setEnabled returns a success flag.
     */
    public void setEnabled(boolean enable) {
        enabled = enable;
    }
}
