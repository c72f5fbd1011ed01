// Stand-in for WebRTC's Camera1Capturer: no camera here; it keeps which camera it uses and whether it captures.
package org.webrtc;

import android.content.Context;

import java.util.Arrays;

public class Camera1Capturer implements CameraVideoCapturer {

    private final CameraEnumerator enumerator;
    private String deviceName;
    private boolean capturing;

    Camera1Capturer(CameraEnumerator enumerator, String deviceName) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isCapturing() {
        return capturing;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        capturing = true;
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    // No camera to let go of here.
    @Override
    public void dispose() {
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        // The handler is never told here, whereas WebRTC reports onCameraSwitchDone or
        // onCameraSwitchError to it, the error when fewer than two cameras exist.
        String[] names = enumerator.getDeviceNames();
        deviceName = names[(Arrays.asList(names).indexOf(deviceName) + 1) % names.length];
    }
}
