// Stand-in for WebRTC's VideoSink: no frames here; marks what a VideoTrack can be shown on.
package org.webrtc;

public interface VideoSink {
}
