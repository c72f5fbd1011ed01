// Stand-in for WebRTC's VideoTrack: no frames here; it keeps the sinks (renderers) it was added to.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {

    public final List<VideoSink> sinks = new ArrayList<>();

    VideoTrack(String id) {
        super(id);
    }

    /**
     * Only recorded; no frames ever reach the sink, unlike in WebRTC.
     */
    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }
}
