/*
 * Checks the call server's room pairing and the signaling relay between clients. Before each test
 * a server starts on a port it picks itself, and the app's server URL is pointed at it. A user
 * name and device id are also stored, and they later appear inside relayed messages. Tests reach
 * the server in two ways: ask() requests a room over the ApiService, and join() connects a
 * SignalingClient whose callbacks a Peer records as strings. Work posted to the main looper only
 * runs when the looper is idled, so every assertion on heard follows a waitFor.
 */
package com.solveno.videoapp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.solveno.videoapp.activities.LoginActivity;
import com.solveno.videoapp.e.SignalingClient;
import com.solveno.videoapp.f.ApiClient;
import com.solveno.videoapp.f.ApiService;
import com.solveno.videoapp.retromodel.StunServerModel;
import com.solveno.videoapp.retromodel.VideoCallUserModel;
import com.solveno.videoapp.util.DeviceTracker;
import com.solveno.videoapp.utils.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import callserver.CallServer;

@RunWith(RobolectricTestRunner.class)
public class CallServerTest {

    private CallServer server;

    // Starts the call server on a free port and points the app at it.
    static CallServer startServer() throws Exception {
        // Port 0 lets the server choose any free port. getPort() is read only after start(), so
        // start must come first or the URL would carry the wrong port.
        CallServer server = new CallServer(0);
        server.start();
        // CALL_SERVER_URL is a shared static, so every ApiClient call and signaling connection
        // made later in the test goes to this server instance.
        Constants.CALL_SERVER_URL = "http://localhost:" + server.getPort() + "/";
        return server;
    }

    // Runs the main looper until the condition holds.
    static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each sleep, so a condition that never becomes true
            // fails with "timed out" after roughly millis ms instead of hanging the run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling runs everything posted to the main looper, including the listener callbacks.
            // Without it heard would never change and every wait would time out.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws Exception {
        // These are set before startServer runs, and the first test expects them back as the first
        // stun entry of a room answer.
        System.setProperty("callserver.stun.url", "stun:stun.test:3478");
        System.setProperty("callserver.stun.unm", "u");
        System.setProperty("callserver.stun.psw", "p");
        server = startServer();
        // This name and device id come back as nikename and device_id in the ICE candidate that
        // the second test expects b to receive.
        LoginActivity.saveUserInfo(RuntimeEnvironment.getApplication(), 1, "alice");
        DeviceTracker.track(DeviceTracker.KEY_DEVICE_ID, "device-a", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped before the properties are cleared, so the next test's server
        // starts fresh with newly set values.
        server.stop();
        System.clearProperty("callserver.stun.url");
        System.clearProperty("callserver.stun.unm");
        System.clearProperty("callserver.stun.psw");
    }

    @Test
    public void pairsEachWaitingDeviceWithTheNextOtherOne() throws Exception {
        // Four requests: a1 and a2 come from the same device, and b and c from two others. Pairing
        // follows the asserts: a1 and a2 get different rooms and different user ids, b joins a2's
        // room rather than a1's, and c gets a room of its own.
        VideoCallUserModel a1 = ask("a");
        VideoCallUserModel a2 = ask("a");
        VideoCallUserModel b = ask("b");
        VideoCallUserModel c = ask("c");
        assertNotEquals(a1.getRoom_id(), a2.getRoom_id());
        assertEquals(a2.getRoom_id(), b.getRoom_id());
        assertNotEquals(b.getRoom_id(), c.getRoom_id());
        assertNotEquals(a1.getUser_id(), a2.getUser_id());
        // The stun entry carries url, unm and psw exactly as setUp placed them in the system
        // properties.
        StunServerModel stun = c.getStun_server().get(0);
        assertEquals(Arrays.asList("stun:stun.test:3478", "u", "p"), Arrays.asList(stun.getUrl(), stun.getUnm(), stun.getPsw()));

        // c gives up before anyone comes: the next device must not be sent into c's empty room.
        Peer lone = join(c.getRoom_id());
        // Waiting for onLocalMediaStarted makes sure lone is really in c's room before it leaves.
        // Waiting for onCallClosed makes sure the server has seen the leave before d asks.
        waitFor(5000, () -> lone.heard.contains("onLocalMediaStarted"));
        lone.client.disconnect();
        waitFor(5000, () -> lone.heard.contains("onCallClosed"));
        VideoCallUserModel d = ask("d");
        assertNotEquals(c.getRoom_id(), d.getRoom_id());
        // d and e are placed together, which shows that pairing still works after the abandoned
        // room is skipped.
        assertEquals(d.getRoom_id(), ask("e").getRoom_id());
    }

    @Test
    public void firstMemberOffersAndEveryMessageReachesItsHandler() throws Exception {
        // The first member of room "r" hears onLocalMediaStarted, and below it becomes the
        // initiator.
        Peer a = join("r");
        waitFor(5000, () -> a.heard.contains("onLocalMediaStarted"));
        Peer b = join("r");
        // The second join makes both clients channel-ready and gives b onUserMediaReady. Only a,
        // the first member, is the initiator.
        waitFor(5000, () -> a.client.isChannelReady && b.heard.contains("onUserMediaReady"));
        assertTrue(a.client.isInitiator && !b.client.isInitiator && b.client.isChannelReady);

        // Each send maps to one callback on b. "got user media" becomes onPeerReady, "emoji"
        // becomes onEmojiReceived, and other plain text such as "hello" reaches onMessageReceived
        // as {"type": text}.
        a.client.sendMessage("got user media");
        a.client.sendSessionDescription(new SessionDescription(SessionDescription.Type.OFFER, "o"));
        a.client.sendIceCandidate(new IceCandidate("0", 1, "c"));
        a.client.sendCameraFlag(false);
        a.client.sendMessage("emoji");
        a.client.sendMessage("hello");
        b.client.sendSessionDescription(new SessionDescription(SessionDescription.Type.ANSWER, "x"));
        // b's seven entries are its join callback plus one per message from a. a's two entries are
        // onLocalMediaStarted plus the answer, which arrives as onRemoteSdp rather than
        // onRemoteOffer.
        waitFor(5000, () -> b.heard.size() == 7 && a.heard.size() == 2);
        assertEquals(Arrays.asList("onUserMediaReady", "onPeerReady",
                "onRemoteOffer {\"type\":\"offer\",\"sdp\":\"o\"}",
                "onCandidateReceived {\"type\":\"candidate\",\"id\":\"0\",\"label\":1,\"candidate\":\"c\",\"nikename\":\"alice\",\"device_id\":\"device-a\"}",
                "onCameraFlag {\"type\":\"cameraFlag\",\"cameraFlag\":false}",
                "onEmojiReceived {\"type\":\"emoji\"}",
                "onMessageReceived {\"type\":\"hello\"}"), b.heard);
        assertEquals("onRemoteSdp {\"type\":\"answer\",\"sdp\":\"x\"}", a.heard.get(1));

        // A third member of a two-person room only gets a {"type":"full"} message and is left
        // neither initiator nor channel-ready.
        Peer third = join("r");
        waitFor(5000, () -> !third.heard.isEmpty());
        assertEquals("onMessageReceived {\"type\":\"full\"}", third.heard.get(0));
        assertFalse(third.client.isInitiator || third.client.isChannelReady);
    }

    @Test
    public void leavingEndsTheOthersCallAndAClosedSocketIsReported() throws Exception {
        Peer a = join("r");
        waitFor(5000, () -> a.heard.contains("onLocalMediaStarted"));
        Peer b = join("r");
        waitFor(5000, () -> b.heard.contains("onUserMediaReady"));

        // When a disconnects, b gets a "bye" hangup and a gets onCallClosed. Stopping the server
        // afterwards closes b's socket, which b reports as onCallClosed.
        a.client.disconnect();
        waitFor(5000, () -> b.heard.contains("onRemoteHangup {\"type\": \"bye\"}") && a.heard.contains("onCallClosed"));
        server.stop();
        waitFor(5000, () -> b.heard.contains("onCallClosed"));
    }

    private VideoCallUserModel ask(String deviceId) throws Exception {
        // The call runs synchronously with a fixed key. The response body is returned as is, so
        // room and user ids are read straight from the server's answer.
        return ApiClient.getClient().create(ApiService.class).getVideoCallUser("key", deviceId).execute().body();
    }

    private Peer join(String room) {
        Peer peer = new Peer();
        // roomId has to be set before connect, since the connection joins whichever room the
        // client holds at that moment.
        peer.client.roomId = room;
        peer.client.connect(peer);
        return peer;
    }

    // Records each callback with the message it carries.
    static class Peer extends ContextWrapper implements SignalingClient.SignalingListener {

        /**
         * Each Peer owns its own client, and heard keeps callbacks in the order they ran, which is
         * the order the tests assert.
         */
        final SignalingClient client = new SignalingClient();
        final List<String> heard = new ArrayList<>();

        Peer() {
            // Wrapping the application lets a Peer serve as the Context handed to connect as well
            // as the listener.
            super(RuntimeEnvironment.getApplication());
        }

        private void hear(String callback, Object message) {
            // A null message records only the callback name, and otherwise the name and the
            // message's toString. For example, onCameraFlag with {"cameraFlag":false} records
            // "onCameraFlag {...}".
            heard.add(message == null ? callback : callback + " " + message);
        }

        public void onUserMediaReady() { hear("onUserMediaReady", null); }

        public void onLocalMediaStarted() { hear("onLocalMediaStarted", null); }

        public void onPeerReady() { hear("onPeerReady", null); }

        public void onRemoteSdp(JSONObject m) { hear("onRemoteSdp", m); }

        public void onRemoteOffer(JSONObject m) { hear("onRemoteOffer", m); }

        /**
         * The hangup arrives as a raw String, so it is recorded verbatim, including the space
         * after the colon that the assertion expects.
         */
        public void onRemoteHangup(String m) { hear("onRemoteHangup", m); }

        public void onMessageReceived(JSONObject m) { hear("onMessageReceived", m); }

        public void onCameraFlag(JSONObject m) { hear("onCameraFlag", m); }

        public void onEmojiReceived(JSONObject m) { hear("onEmojiReceived", m); }

        public void onCandidateReceived(JSONObject m) { hear("onCandidateReceived", m); }

        public void onCallClosed() { hear("onCallClosed", null); }
    }
}
