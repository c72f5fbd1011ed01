// Pings a tracking url: no ad network here, so send() sends nothing.
package app.ads.network.requests;

import java.util.Map;

public class UrlPingRequest {

    /**
     * The url and headers are not stored, so the object keeps nothing from them.
     */
    public UrlPingRequest(String url, Map<String, String> headers) {
    }

    public void send() {
    }
}
