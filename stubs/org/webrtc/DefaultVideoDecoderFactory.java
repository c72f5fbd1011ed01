// Stand-in for WebRTC's DefaultVideoDecoderFactory: no codecs here; handed to the factory builder.
package org.webrtc;

public class DefaultVideoDecoderFactory {

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
