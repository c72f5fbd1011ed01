// Stand-in for WebRTC's EglBase.create() holder, obfuscated name kept: b() gives a plain EglBase.
package org.webrtc;

public class l0 {

    public static EglBase b() {
        EglBase.Context context = new EglBase.Context() {
        };
        return () -> context;
    }
}
