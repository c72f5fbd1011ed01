// Stand-in for WebRTC's MediaConstraints: a list of key/value pairs that nothing here reads.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

    public final List<KeyValuePair> mandatory = new ArrayList<>();

    public static class KeyValuePair {

        /**
         * Key and value are dropped here; WebRTC keeps them.
         */
        public KeyValuePair(String key, String value) {
        }
    }
}
