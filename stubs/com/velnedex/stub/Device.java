// Stand-in for a camera or hub in setup mode (the real device can't be had), used by the tests: its
// setup page /device/json over HTTP on 127.0.0.1 and its UDP answers on port 9999 on 127.0.0.1.
package com.velnedex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain stand-in for one device being set up. While the phone is on the device's access point,
 * the app reads {@code /device/json} (the home networks the device sees, its token and ids) and
 * posts the chosen network and passphrase back. A right passphrase makes the device join that
 * network: it then reaches the service ({@link Devices#online}) and answers the app's UDP
 * {@code send_token} probes on port 9999 with its id and token. Everything stays on 127.0.0.1;
 * the UDP answers go to the loopback broadcast address 127.255.255.255, where the app's socket on
 * port 9999 hears them.
 */
public class Device {
    /** "camera" or "hub". */
    public final String model;
    /** A camera's numeric id, or a hub's serial. */
    public final String deviceId;
    /** The token the device has for the service. */
    public final String token;
    /** When false (a camera only), the setup page hands out no token and the app waits for UDP. */
    public boolean tokenOnSetupPage = true;
    public String instanceId = "";
    public String pairingSecret = "";
    /** The home networks the device sees: SSID to passphrase ("" for an open network). */
    public final Map<String, String> networks = new LinkedHashMap<>();
    /** The network the device joined, or null. */
    public String joinedNetwork;
    /** How many credential posts the device refused. */
    public int refused;

    private final ApiServer cloud;
    private HttpServer http;
    private DatagramSocket udp;
    private Thread udpThread;

    /** A device of this model and id; once set up it reaches {@code cloud} (may be null). */
    public Device(ApiServer cloud, String model, String deviceId, String token) {
        this.cloud = cloud;
        this.model = model;
        this.deviceId = deviceId;
        this.token = token;
    }

    /** Adds a home network the device can see. */
    public Device network(String ssid, String passphrase) {
        networks.put(ssid, passphrase);
        return this;
    }

    /** Serves the setup page on 127.0.0.1 on an ephemeral port. */
    public synchronized Device start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/device/json", this::serve);
        http.start();
        return this;
    }

    /** Where the app finds the setup page: "127.0.0.1:port" (the app's deviceHost setting). */
    public synchronized String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** Stops the page and the UDP answers. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = http;
            http = null;
            if (udp != null) {
                udp.close();
                udp = null;
            }
        }
        // Outside the lock: stopping waits for the page's thread, which may be waiting for it.
        if (running != null) {
            running.stop(0);
        }
    }

    /**
     * Joins a home network (as after a right credential post): reaches the service and starts
     * answering UDP probes.
     */
    public synchronized void join(String ssid) throws IOException {
        joinedNetwork = ssid;
        if (cloud != null) {
            Devices.online(cloud, model.equals("hub")
                    ? ApiServer.json("model", model, "serial", deviceId, "instance_id", instanceId,
                            "pairing_secret", pairingSecret)
                    : ApiServer.json("model", model, "id", deviceId, "token", token));
        }
        // Only cameras are looked for by UDP.
        if (udp == null && model.equals("camera")) {
            udp = new DatagramSocket(null);
            udp.setReuseAddress(true);
            udp.setBroadcast(true);
            udp.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 9999));
            udpThread = new Thread(this::answerProbes, "device-udp-" + deviceId);
            udpThread.setDaemon(true);
            udpThread.start();
        }
    }

    private void answerProbes() {
        DatagramSocket socket = udp;
        byte[] buf = new byte[1500];
        try {
            InetAddress loopbackBroadcast = InetAddress.getByName("127.255.255.255");
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                String text = new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8);
                JSONObject probe;
                try {
                    probe = new JSONObject(text);
                } catch (JSONException e) {
                    continue;
                }
                if (!"send_token".equals(probe.optString("command"))) {
                    continue;
                }
                byte[] reply = ApiServer.json("id", Long.parseLong(deviceId), "token", token, "model", model)
                        .toString().getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(reply, reply.length, loopbackBroadcast, packet.getPort()));
            }
        } catch (SocketException e) {
            // closed by stop()
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                reply = credentials(readBody(exchange));
            } else {
                reply = page();
            }
        } catch (JSONException e) {
            reply = ApiServer.json("status", "error", "error", "Bad request");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject page() throws JSONException {
        JSONArray aps = new JSONArray();
        for (Map.Entry<String, String> network : networks.entrySet()) {
            aps.put(ApiServer.json("ssid", network.getKey(),
                    "security_mode", network.getValue().isEmpty() ? "open" : "wpa2"));
        }
        return ApiServer.json("access_points", aps, "token", tokenOnSetupPage ? token : "",
                "device_id", deviceId, "instance_id", instanceId, "pairing_secret", pairingSecret);
    }

    /** Joins the network when the passphrase is right (an open network takes none). */
    private synchronized JSONObject credentials(JSONObject body) throws JSONException {
        String ssid = body.optString("primary_ssid");
        String passphrase = body.optString("primary_passphrase");
        String expected = networks.get(ssid);
        if (expected == null) {
            refused++;
            return ApiServer.json("status", "error", "error", "No such network");
        }
        if (!expected.equals(passphrase)) {
            refused++;
            return ApiServer.json("status", "error", "error", "Wrong passphrase");
        }
        try {
            join(ssid);
        } catch (IOException e) {
            return ApiServer.json("status", "error", "error", e.toString());
        }
        return ApiServer.json("status", "success");
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }
}
