// Stand-in for WebRTC's VideoCapturer: the capture calls the app makes; no camera here.
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {

    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture();

    boolean isScreencast();

    void dispose();
}
