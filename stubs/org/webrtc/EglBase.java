// Stand-in for WebRTC's EglBase: no OpenGL here; its context is a plain token for renderers and factories.
package org.webrtc;

public interface EglBase {

    static EglBase create() {
        Context context = new Context() {
        };
        return () -> context;
    }

    interface Context {
    }

    Context getEglBaseContext();

    // Nothing to release without OpenGL.
    default void release() {
    }
}
