// Stand-in for WebRTC's Camera1Enumerator: no camera hardware here; offers a front and a back camera.
package org.webrtc;

public class Camera1Enumerator implements CameraEnumerator {

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        // Always these two fixed names; WebRTC lists the device's actual cameras.
        return new String[]{"front", "back"};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return "front".equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera1Capturer(this, deviceName);
    }
}
