/*
 * connect opens an OkHttp WebSocket to the call server's signal path and joins roomId, so roomId
 * must be set beforehand. receive dispatches each incoming message to the listener and updates
 * isInitiator and isChannelReady along the way. send turns alternating keys and values into JSON.
 * disconnect says bye, closes with code 1000 and drops the socket, which makes later sends no-ops
 * and makes receive ignore anything the old socket still has queued.
 */
package com.solveno.videoapp.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solveno.videoapp.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The call server's signalling socket for one room. Every message is a JSON object whose "type"
 * says what it is. Listener callbacks run on the main thread.
 */
public class SignalingClient {

    public interface SignalingListener {
        void onUserMediaReady();

        void onLocalMediaStarted();

        void onPeerReady();

        void onRemoteSdp(JSONObject remoteSdp);

        void onRemoteOffer(JSONObject offer);

        void onRemoteHangup(String msg);

        void onMessageReceived(JSONObject message);

        void onCameraFlag(JSONObject message);

        void onEmojiReceived(JSONObject emojiObject);

        void onCandidateReceived(JSONObject candidate);

        void onCallClosed();
    }

    /**
     * A single OkHttpClient is shared by every SignalingClient, so all their sockets share its
     * connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Set to true by a "created" reply and never reset in this class.
     */
    public boolean isInitiator;
    public boolean isStarted;
    /**
     * Set by either "joined" or "ready" and not cleared here, not even by disconnect.
     */
    public boolean isChannelReady;
    public String roomId;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SignalingListener listener;
    private WebSocket socket;
    private String nickname;
    private String deviceId;

    /**
     * Joins roomId. The saved nickname and the device id that candidates carry are read here, once.
     */
    public <T extends Context & SignalingListener> void connect(T listener) {
        this.listener = listener;
        nickname = listener.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).getString(Constants.KEY_USERNAME, "");
        deviceId = Constants.getDeviceId(listener);

        // The path is appended as is, so the base url has to end in "/" for this to reach
        // ".../signal".
        Request request = new Request.Builder().url(Constants.getCallServerWsUrl() + "signal").build();
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // OkHttp calls this on its own thread. Posting moves receive and every listener
                // call onto the main thread, in arrival order.
                mainHandler.post(() -> receive(webSocket, text));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answering the server's close with a normal close lets OkHttp finish the
                // handshake, after which onClosed follows.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Unlike receive, these do not check the socket, so even a hangup from this side
                // ends in onCallClosed once the close completes. Failure and close reach the
                // listener the same way.
                mainHandler.post(() -> SignalingClient.this.listener.onCallClosed());
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                mainHandler.post(() -> SignalingClient.this.listener.onCallClosed());
            }
        });
        // OkHttp queues messages until the socket opens, so the join does not have to wait for
        // onOpen.
        send("type", "join", "room", roomId);
    }

    // Messages that arrive after disconnect() are dropped.
    private void receive(WebSocket webSocket, String text) {
        // The check compares identity. After disconnect the socket is null, and after a new
        // connect it is the new socket, so either way the old socket's late messages fail the
        // test.
        if (webSocket != socket) {
            return;
        }
        try {
            JSONObject message = new JSONObject(text);
            // A message with no type, or with an unknown one, falls through to onMessageReceived.
            switch (message.optString("type")) {
                case "created":
                    isInitiator = true;
                    listener.onLocalMediaStarted();
                    break;
                case "joined":
                    isChannelReady = true;
                    listener.onUserMediaReady();
                    break;
                // "ready" only marks the channel, and the listener is not told.
                case "ready":
                    isChannelReady = true;
                    break;
                case "got user media":
                    listener.onPeerReady();
                    break;
                case "offer":
                    listener.onRemoteOffer(message);
                    break;
                case "answer":
                    listener.onRemoteSdp(message);
                    break;
                case "candidate":
                    listener.onCandidateReceived(message);
                    break;
                case "cameraFlag":
                    listener.onCameraFlag(message);
                    break;
                case "emoji":
                    listener.onEmojiReceived(message);
                    break;
                case "bye":
                    // This case passes the raw text, while every other case passes the parsed
                    // object.
                    listener.onRemoteHangup(text);
                    break;
                default:
                    listener.onMessageReceived(message);
                    break;
            }
        } catch (JSONException e) {
            // Malformed text is logged and dropped, and the listener hears nothing.
            e.printStackTrace();
        }
    }

    public void sendSessionDescription(SessionDescription sessionDescription) {
        // The type is the SDP's canonical form, such as "offer" or "answer", which is what receive
        // dispatches on at the other end.
        send("type", sessionDescription.type.canonicalForm(), "sdp", sessionDescription.description);
    }

    public void sendIceCandidate(IceCandidate iceCandidate) {
        // "label" carries the int sdpMLineIndex and "id" carries sdpMid. The nickname and device
        // id come from the values read in connect.
        send("type", "candidate", "id", iceCandidate.sdpMid, "label", iceCandidate.sdpMLineIndex, "candidate", iceCandidate.sdp,
                "nikename", nickname, "device_id", deviceId);
    }

    public void sendCameraFlag(boolean cameraFlag) {
        send("type", "cameraFlag", "cameraFlag", cameraFlag);
    }

    // The text is the message's type, e.g. "got user media".
    public void sendMessage(String message) {
        send("type", message);
    }

    public void disconnect() {
        if (socket != null) {
            // bye is queued before the close, and OkHttp sends queued messages ahead of the close
            // frame, so the peer still gets it.
            send("type", "bye");
            socket.close(1000, null);
            // With the socket cleared, later sends return early and receive drops anything still
            // waiting on the main thread.
            socket = null;
        }
    }

    // Keys and values alternate.
    private void send(Object... keysAndValues) {
        // Before connect or after disconnect there is no socket, so the message is silently
        // dropped.
        if (socket == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            // Arguments must come in pairs, so send("type", "bye") gives {"type":"bye"}. With an
            // odd count, the last key has no value and keysAndValues[i + 1] throws
            // ArrayIndexOutOfBoundsException. JSONObject.put with a null value removes that key,
            // so a null field is simply absent.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                message.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            socket.send(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
