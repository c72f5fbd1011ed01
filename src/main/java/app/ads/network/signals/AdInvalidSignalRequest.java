// Sends an ad-invalid signal to the ad server: no ad network here, so send() sends nothing.
package app.ads.network.signals;

import com.greedygame.core.signals.AdInvalidSignal;

public class AdInvalidSignalRequest {

    /**
     * The signal and listener are not stored, so the listener is never called back.
     */
    public AdInvalidSignalRequest(AdInvalidSignal signal, Object listener) {
    }

    public void send() {
    }
}
