// Stand-in for WebRTC's DefaultVideoEncoderFactory: no codecs here; handed to the factory builder.
package org.webrtc;

public class DefaultVideoEncoderFactory {

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
