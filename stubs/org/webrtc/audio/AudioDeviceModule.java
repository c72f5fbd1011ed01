// Stand-in for WebRTC's AudioDeviceModule: no audio devices here; handed to the factory builder.
package org.webrtc.audio;

public interface AudioDeviceModule {
}
