/*
 * Covers onCreateSuccess and onSetSuccess with debug lines, logging the SDP type on create. A
 * subclass that overrides either one and still wants the line must call super.
 */
package com.solveno.videoapp.e;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

// Logs every SDP result under its tag; callers override what they act on.
public class SdpObserverAdapter implements SdpObserver {

    private final String tag;

    public SdpObserverAdapter(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        Log.d(tag, "onCreateSuccess: " + sdp.type);
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess");
    }
}
