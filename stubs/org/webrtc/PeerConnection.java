// Stand-in for WebRTC's PeerConnection: no network; writes and reads its own SDP text, reports one host candidate, calls back on the main thread.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {

    /**
     * Only three states here; WebRTC also has NEW, CHECKING, COMPLETED and FAILED, and none but
     * CONNECTED and CLOSED is ever reported.
     */
    public enum IceConnectionState {
        CONNECTED, DISCONNECTED, CLOSED
    }

    public enum TcpCandidatePolicy {
        DISABLED
    }

    public enum BundlePolicy {
        MAXBUNDLE
    }

    public enum RtcpMuxPolicy {
        REQUIRE
    }

    public enum ContinualGatheringPolicy {
        GATHER_CONTINUALLY
    }

    public enum KeyType {
        ECDSA
    }

    public interface Observer {

        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        void onAddStream(MediaStream stream);
    }

    public static class IceServer {

        public final String uri;
        public final String username;
        public final String password;

        IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {

            private final String uri;
            private String username = "";
            private String password = "";

            Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    public static class RTCConfiguration {

        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public KeyType keyType;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /**
     * Every callback runs on the Android main thread, whereas WebRTC calls the observer on its own
     * signaling thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean remoteCandidateAdded;
    private boolean connected;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    /**
     * Always succeeds with SDP built by describe from the streams passed to addStream, and ignores
     * the constraints; WebRTC negotiates codecs natively and can fail.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> sdpObserver.onCreateSuccess(describe(SessionDescription.Type.OFFER)));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> sdpObserver.onCreateSuccess(describe(SessionDescription.Type.ANSWER)));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            localDescription = sdp;
            sdpObserver.onSetSuccess();
            // One fixed loopback host candidate, reported at once; WebRTC gathers real candidates
            // over time from the ICE servers.
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
            reportConnected();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            remoteDescription = sdp;
            Map<String, MediaStream> streams = new LinkedHashMap<>();
            boolean video = false;
            // Each a=msid line names a stream id and a track id, and the last m= line seen decides
            // audio or video. For example, "m=video ...", then "a=msid:s1 v1", adds VideoTrack v1
            // to stream s1.
            for (String line : sdp.description.split("\r?\n")) {
                if (line.startsWith("m=")) {
                    video = line.startsWith("m=video");
                } else if (line.startsWith("a=msid:")) {
                    String[] ids = line.substring(7).split(" ");
                    MediaStream stream = streams.computeIfAbsent(ids[0], MediaStream::new);
                    if (video) {
                        stream.addTrack(new VideoTrack(ids[1]));
                    } else {
                        stream.addTrack(new AudioTrack(ids[1]));
                    }
                }
            }
            for (MediaStream stream : streams.values()) {
                observer.onAddStream(stream);
            }
            sdpObserver.onSetSuccess();
            reportConnected();
        });
    }

    /**
     * Returns nothing and never checks the candidate; WebRTC's addIceCandidate returns a boolean.
     */
    public void addIceCandidate(IceCandidate candidate) {
        post(() -> {
            remoteCandidateAdded = true;
            reportConnected();
        });
    }

    public void close() {
        closed = true;
        mainHandler.post(() -> observer.onIceConnectionChange(IceConnectionState.CLOSED));
    }

    private void reportConnected() {
        // CONNECTED comes once, after both descriptions are set and one remote candidate is added,
        // with no connectivity check; WebRTC reports it only after ICE checks succeed.
        if (localDescription != null && remoteDescription != null && remoteCandidateAdded && !connected) {
            connected = true;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    private SessionDescription describe(SessionDescription.Type type) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 0 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (MediaStream stream : localStreams) {
            for (AudioTrack track : stream.audioTracks) {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
            }
            for (VideoTrack track : stream.videoTracks) {
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
            }
        }
        return new SessionDescription(type, sdp.toString());
    }

    private void post(Runnable task) {
        mainHandler.post(() -> {
            if (!closed) {
                task.run();
            }
        });
    }
}
