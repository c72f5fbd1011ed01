// Stand-in for WebRTC's CameraVideoCapturer: a VideoCapturer that can switch cameras; no camera here.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    /**
     * Empty here; WebRTC's handler declares camera callbacks.
     */
    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
