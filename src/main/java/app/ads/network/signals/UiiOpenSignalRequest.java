// Sends a UII open signal to the ad server: no ad network here, so send() sends nothing.
package app.ads.network.signals;

import com.greedygame.core.signals.ImpressionSignal;

public class UiiOpenSignalRequest {

    /**
     * Both arguments are dropped at construction, so the listener hears nothing back.
     */
    public UiiOpenSignalRequest(ImpressionSignal signal, Object listener) {
    }

    public void send() {
    }
}
