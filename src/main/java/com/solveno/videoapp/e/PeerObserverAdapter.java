/*
 * Writes one debug line for each of these callbacks: the candidate's SDP, the new ICE state, or
 * the stream id. A subclass overrides only the callbacks it acts on, and any callback it overrides
 * loses its log line unless it calls super.
 */
package com.solveno.videoapp.e;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

// Logs every peer connection event under its tag; callers override what they act on.
public class PeerObserverAdapter implements PeerConnection.Observer {

    private final String tag;

    public PeerObserverAdapter(String tag) {
        this.tag = tag;
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        Log.d(tag, "onIceCandidate: " + candidate.sdp);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        Log.d(tag, "onIceConnectionChange: " + newState);
    }

    @Override
    public void onAddStream(MediaStream stream) {
        Log.d(tag, "onAddStream: " + stream.getId());
    }
}
