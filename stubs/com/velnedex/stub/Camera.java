package com.velnedex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Stand-in for a camera on the local network (a device, so not to be had here), on 127.0.0.1
 * only: it answers the discovery datagram {"command":"discover"} with {"id", "addr"} and serves
 * a short MJPEG stream (multipart/x-mixed-replace of real JPEG frames, each with its
 * Content-Length) at /stream/mjpeg. Point MjpegActivity.discoveryPort at discoveryPort().
 */
public class Camera {
    public static final String BOUNDARY = "frame";

    public final long deviceId;
    public final int frames;
    private HttpServer http;
    private DatagramSocket udp;
    private Thread responder;
    public volatile int discoveries;
    public volatile int streamsServed;

    public Camera(long deviceId, int frames) {
        this.deviceId = deviceId;
        this.frames = frames;
    }

    public synchronized Camera start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/stream/mjpeg", this::stream);
        http.start();
        udp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        responder = new Thread(this::answerDiscovery, "camera-discovery");
        responder.setDaemon(true);
        responder.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (udp != null) {
            udp.close();
            udp = null;
        }
    }

    public int discoveryPort() {
        return udp.getLocalPort();
    }

    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    private void answerDiscovery() {
        byte[] buffer = new byte[1500];
        DatagramSocket socket = udp;
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                JSONObject command = new JSONObject(new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
                if (!"discover".equals(command.optString("command"))) {
                    continue;
                }
                discoveries++;
                byte[] reply = ApiServer.json("id", deviceId, "addr", address()).toString()
                        .getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (SocketException e) {
                return;
            } catch (Exception e) {
                // not a discovery datagram; keep listening
            }
        }
    }

    /** One JPEG frame: a 320x240 picture with the frame number in it. */
    public static byte[] frame(int number) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 40 + number * 20 % 200, 80));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.drawString("frame " + number, 20, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private void stream(HttpExchange exchange) throws IOException {
        streamsServed++;
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < frames; i++) {
                byte[] jpeg = frame(i);
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
                        + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
