// Stand-in for WebRTC's SdpObserver: the results a PeerConnection reports here (it never fails).
package org.webrtc;

/**
 * WebRTC also has onCreateFailure and onSetFailure.
 */
public interface SdpObserver {

    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();
}
