// Sends a UII click signal to the ad server: no ad network here, so send() sends nothing.
package app.ads.network.signals;

import com.greedygame.core.signals.UiiClickSignal;

public class UiiClickSignalRequest {

    /**
     * The constructor keeps neither argument, so nothing reports the outcome to the listener.
     */
    public UiiClickSignalRequest(UiiClickSignal signal, Object listener) {
    }

    public void send() {
    }
}
