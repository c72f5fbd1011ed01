// Stand-in for the app's call server (a program of its own, not part of the app): pairs callers and relays their signalling.
package callserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /videocall_user (form fields api_key, device_id) answers {user_id, room_id, stun_server: [{url, unm, psw}]}.
 * A device that finds nobody waiting gets a new room and waits; the next other device gets that room.
 * /signal redirects to the WebSocket port. There a client sends {"type": "join", "room": id}: the first member
 * hears {"type": "created"}, the second "joined" and the first then "ready", a third "full". Every other
 * message goes to the other member. "bye" or a closed socket leaves the room, and the other member hears "bye".
 * Settings (system properties): callserver.port (8080), callserver.stun.url, callserver.stun.unm, callserver.stun.psw.
 */
public class CallServer {

    private final Gson gson = new Gson();
    private final Map<String, List<WebSocket>> rooms = new HashMap<>();
    private final Map<String, String> stunServer = Map.of(
            "url", System.getProperty("callserver.stun.url", "stun:localhost:3478"),
            "unm", System.getProperty("callserver.stun.unm", ""),
            "psw", System.getProperty("callserver.stun.psw", ""));
    private final HttpServer http;
    private final WebSocketServer signal;
    private final int signalPort;
    private String waitingRoom;
    private String waitingDevice;
    private int lastUser;
    private int lastRoom;

    public CallServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/videocall_user", this::pair);
        http.createContext("/signal", this::redirect);

        ServerSocketChannel channel = ServerSocketChannel.open();
        channel.bind(new InetSocketAddress(0));
        signalPort = channel.socket().getLocalPort();
        signal = new WebSocketServer(channel) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                leave(conn);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                receive(conn, message);
            }

            @Override
            public void onError(WebSocket conn, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onStart() {
            }
        };
    }

    public static void main(String[] args) throws IOException {
        CallServer server = new CallServer(Integer.getInteger("callserver.port", 8080));
        server.start();
        System.out.println("Call server on port " + server.getPort());
    }

    public void start() {
        signal.start();
        http.start();
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        signal.stop();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    private void pair(HttpExchange exchange) throws IOException {
        String deviceId = "";
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (field.startsWith("device_id=")) {
                deviceId = URLDecoder.decode(field.substring(10), StandardCharsets.UTF_8);
            }
        }

        Map<String, Object> answer = new HashMap<>();
        synchronized (this) {
            answer.put("user_id", String.valueOf(++lastUser));
            if (waitingRoom != null && !deviceId.equals(waitingDevice)) {
                answer.put("room_id", waitingRoom);
                waitingRoom = null;
            } else {
                waitingRoom = "room" + (++lastRoom);
                waitingDevice = deviceId;
                answer.put("room_id", waitingRoom);
            }
        }
        answer.put("stun_server", List.of(stunServer));

        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The WebSocket listens on a port of its own; clients only know the HTTP address.
    private void redirect(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        exchange.getResponseHeaders().set("Location", "http://" + host + ":" + signalPort + "/");
        exchange.sendResponseHeaders(307, -1);
        exchange.close();
    }

    private synchronized void receive(WebSocket conn, String message) {
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        String type = json.has("type") ? json.get("type").getAsString() : "";
        if (type.equals("join")) {
            join(conn, json.get("room").getAsString());
        } else if (type.equals("bye")) {
            leave(conn);
        } else {
            for (WebSocket other : rooms.getOrDefault(conn.<String>getAttachment(), List.of())) {
                if (other != conn && other.isOpen()) {
                    other.send(message);
                }
            }
        }
    }

    private void join(WebSocket conn, String room) {
        List<WebSocket> members = rooms.computeIfAbsent(room, r -> new ArrayList<>());
        if (members.size() >= 2) {
            conn.send(type("full"));
            return;
        }
        conn.setAttachment(room);
        members.add(conn);
        if (members.size() == 1) {
            conn.send(type("created"));
        } else {
            conn.send(type("joined"));
            members.get(0).send(type("ready"));
        }
    }

    private synchronized void leave(WebSocket conn) {
        String room = conn.getAttachment();
        if (room == null) {
            return;
        }
        conn.setAttachment(null);
        List<WebSocket> members = rooms.get(room);
        members.remove(conn);
        for (WebSocket other : members) {
            if (other.isOpen()) {
                other.send(type("bye"));
            }
        }
        if (members.isEmpty()) {
            rooms.remove(room);
            // Nobody waits in a room that its only member left.
            if (room.equals(waitingRoom)) {
                waitingRoom = null;
            }
        }
    }

    private String type(String type) {
        return "{\"type\": \"" + type + "\"}";
    }
}
