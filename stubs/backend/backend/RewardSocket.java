/*
 * Part of the stand-in for the app's backend server, which can't be had: the reward WebSocket at
 * the host's ws_url. Each device connects with ?sn=<device id> while its exit dialog shows the
 * reward QR code; when the reward is marked paid (GET /reward/paid?device_id=...) the device's
 * sockets get {code:SUCCESS}, the message the app's SocketClient waits for.
 */
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RewardSocket extends WebSocketServer {

    private final Map<String, Set<WebSocket>> devices = new ConcurrentHashMap<>();

    public RewardSocket(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /** Sends {code:SUCCESS} to every open socket of the device; returns how many got it. */
    public int paid(String deviceId) {
        int sent = 0;
        for (WebSocket socket : devices.getOrDefault(String.valueOf(deviceId), Set.of())) {
            if (socket.isOpen()) {
                socket.send("{code:SUCCESS}");
                sent++;
            }
        }
        System.out.println("[backend] reward paid for device " + deviceId + ", told " + sent + " socket(s)");
        return sent;
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        String device = "";
        String query = URI.create(handshake.getResourceDescriptor()).getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("sn=")) device = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
        }
        socket.setAttachment(device);
        devices.computeIfAbsent(device, d -> ConcurrentHashMap.newKeySet()).add(socket);
        System.out.println("[backend] reward socket open for device " + device);
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        String device = socket.getAttachment();
        if (device != null) devices.getOrDefault(device, Set.of()).remove(socket);
        System.out.println("[backend] reward socket closed for device " + device);
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        System.out.println("[backend] reward socket message from " + socket.getAttachment() + ": " + message);
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        System.out.println("[backend] reward socket error: " + e);
    }

    @Override
    public void onStart() {
        System.out.println("[backend] reward socket listening on " + getAddress());
    }
}
