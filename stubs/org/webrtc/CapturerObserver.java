// Stand-in for WebRTC's CapturerObserver: no frames here; the link a capturer gets from its VideoSource.
package org.webrtc;

public interface CapturerObserver {
}
