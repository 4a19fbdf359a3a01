package com.velnedex.stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device endpoints of the stand-in API server: the devices of a location (cameras, detectors,
 * hubs; kind "device"), their settings, removal, capture (an event made by {@link Events}) and
 * commands, the monitors (kind "kiddedevice"), and adding a device that has come online with its token. A device comes online
 * ({@link #online}) when a stand-in {@link Device} has been given the home network.
 */
public final class Devices {
    /** Devices that have reached the service and wait to be added, per server, by id or serial. */
    private static final Map<ApiServer, List<JSONObject>> ONLINE = new WeakHashMap<>();

    private Devices() {
    }

    /** Registers the device routes on the server. */
    public static void install(ApiServer server) {
        server.route("GET", "location/{l}/device", request -> list(request, "device"));
        server.route("POST", "location/{l}/device", Devices::add);
        server.route("GET", "location/{l}/device/{d}", request -> device(request));
        server.route("PATCH", "location/{l}/device/{d}", request -> update(request, "device"));
        server.route("DELETE", "location/{l}/device/{d}", request -> remove(request, "device"));
        server.route("GET", "location/{l}/device/{d}/stats", Devices::stats);
        server.route("POST", "location/{l}/device/{d}/capture", Devices::capture);
        server.route("POST", "location/{l}/device/{d}/identify", request -> command(request, "identify", null));
        server.route("POST", "location/{l}/device/{d}/hush", request -> command(request, "hush", "detector"));
        server.route("POST", "location/{l}/device/{d}/locate", request -> command(request, "locate", null));
        server.route("POST", "location/{l}/device/{d}/test", request -> command(request, "test", "hub"));
        server.route("POST", "location/{l}/device/{d}/join", request -> command(request, "join", "hub"));
        server.route("GET", "location/{l}/kiddedevice", request -> list(request, "kiddedevice"));
        server.route("PATCH", "location/{l}/kiddedevice/{d}", request -> update(request, "kiddedevice"));
        server.route("DELETE", "location/{l}/kiddedevice/{d}", request -> remove(request, "kiddedevice"));
        server.route("POST", "location/{l}/kiddedevice/{dsn}/test", Devices::monitorTest);
    }

    // ---- test-side calls ----

    /**
     * Marks a device as having reached the service, so that it can be added to a location: a
     * camera by {"id", "token"}, a hub by {"serial", "instance_id", "pairing_secret"}; "model"
     * says which.
     */
    public static void online(ApiServer server, JSONObject device) {
        synchronized (server) {
            // A device is one entry however often it joins, so it keeps its location.
            boolean hub = device.optString("model").equals("hub");
            if (onlineEntry(server, hub, device.optString(hub ? "serial" : "id")) == null) {
                ONLINE.computeIfAbsent(server, k -> new ArrayList<>()).add(device);
            }
        }
    }

    /** The online entry of the hub with this serial or the camera with this id, or null. */
    private static JSONObject onlineEntry(ApiServer server, boolean hub, String key) {
        for (JSONObject device : ONLINE.getOrDefault(server, new ArrayList<>())) {
            if (key.equals(device.optString(hub ? "serial" : "id"))) {
                return device;
            }
        }
        return null;
    }

    /** Adds a device (camera, detector or hub, by its "model") to a location directly. */
    public static JSONObject addDevice(ApiServer server, long locId, JSONObject device) {
        synchronized (server) {
            return server.locations.add(locId, "device", device);
        }
    }

    /** Adds a monitor with this serial (dsn) and product name to a location directly. */
    public static JSONObject addMonitor(ApiServer server, long locId, String dsn, String productName) {
        synchronized (server) {
            return server.locations.add(locId, "kiddedevice", ApiServer.json("dsn", dsn,
                    "product_name", productName, "model", "monitor", "smoke_alarm", "clear", "co_alarm", "clear"));
        }
    }

    // ---- handlers ----

    private static Object list(Request request, String kind) {
        long locId = request.id("l");
        request.server.locations.require(request, locId);
        return new JSONArray(request.server.locations.list(locId, kind));
    }

    private static JSONObject device(Request request) {
        long locId = request.id("l");
        request.server.locations.require(request, locId);
        return request.server.locations.requireItem(locId, "device", request.id("d"));
    }

    /** Copies the body's fields onto the device; a label may not be blank. */
    private static Object update(Request request, String kind) throws JSONException {
        long locId = request.id("l");
        request.server.locations.require(request, locId);
        JSONObject item = request.server.locations.requireItem(locId, kind, request.id("d"));
        if (request.body.has("label")) {
            request.required("label");
        }
        for (Iterator<String> keys = request.body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("id")) {
                item.put(key, request.body.get(key));
            }
        }
        return item;
    }

    private static Object remove(Request request, String kind) {
        long locId = request.id("l");
        request.server.locations.require(request, locId);
        JSONObject item = request.server.locations.requireItem(locId, kind, request.id("d"));
        request.server.locations.remove(locId, kind, request.id("d"));
        // A removed device can be added again.
        for (JSONObject device : ONLINE.getOrDefault(request.server, new ArrayList<>())) {
            if (device.optLong("location_id") == locId
                    && (device.optString("id").equals(item.optString("id"))
                    || device.optString("serial").equals(item.optString("serial_number", "-")))) {
                device.remove("location_id");
            }
        }
        return new JSONObject();
    }

    /** Key/value rows worked out from the device and the location's events. */
    private static Object stats(Request request) {
        JSONObject device = device(request);
        long locId = request.id("l");
        int captures = 0;
        for (JSONObject event : request.server.locations.list(locId, "event")) {
            if (event.optLong("device_id") == device.optLong("id")) {
                captures++;
            }
        }
        JSONArray rows = new JSONArray();
        rows.put(ApiServer.json("key", "captures", "value", String.valueOf(captures)));
        rows.put(ApiServer.json("key", "commands", "value", String.valueOf(device.optInt("commands"))));
        rows.put(ApiServer.json("key", "armed", "value", String.valueOf(device.optBoolean("pir_armed"))));
        return rows;
    }

    /** A capture asked for by a member: a new "capture" event of the camera (see Events). */
    private static Object capture(Request request) throws JSONException {
        JSONObject device = device(request);
        if (!"camera".equals(device.optString("model", "camera"))) {
            throw new ApiError(400, "A camera is required", "camera_required");
        }
        return Events.capture(request, request.id("l"), device);
    }

    /**
     * A command to a device (of the given model when not null): it is counted on the device, and
     * hush ends the detector's alarm, test and join put the hub in that mode.
     */
    private static Object command(Request request, String command, String model) throws JSONException {
        JSONObject device = device(request);
        if (model != null && !model.equals(device.optString("model"))) {
            throw new ApiError(400, "Not supported by this device", command + "_not_supported");
        }
        device.put("commands", device.optInt("commands") + 1);
        device.put("last_command", command);
        if (command.equals("hush")) {
            device.put("hushed", true);
        } else if (command.equals("test")) {
            device.put("test_mode", true);
        } else if (command.equals("join")) {
            device.put("join_mode", true);
        }
        return device;
    }

    /** Puts the monitor with this dsn into its self-test. */
    private static Object monitorTest(Request request) throws JSONException {
        long locId = request.id("l");
        request.server.locations.require(request, locId);
        for (JSONObject monitor : request.server.locations.list(locId, "kiddedevice")) {
            if (monitor.optString("dsn").equals(request.param("dsn"))) {
                monitor.put("smoke_alarm", "self_test");
                monitor.put("co_alarm", "self_test");
                return monitor;
            }
        }
        throw new ApiError(404, "Monitor not found", "monitor_not_found");
    }

    /**
     * Adds a device that is online: a camera by id and token, a hub by serial, instance id and
     * pairing secret. 404 while the device hasn't reached the service (the app retries), 400
     * "already_paired" when it is in a location already, 403 on a wrong token or secret.
     */
    private static Object add(Request request) throws JSONException {
        long locId = request.id("l");
        request.server.locations.require(request, locId);
        String label = request.required("label");
        String model = request.string("model").isEmpty() ? "camera" : request.string("model");
        boolean hub = model.equals("hub");
        String key = hub ? request.required("serial") : request.required("id");
        JSONObject found = onlineEntry(request.server, hub, key);
        if (found == null) {
            throw new ApiError(404, "Device not connected yet", "device_not_found");
        }
        boolean secretOk = hub
                ? found.optString("instance_id").equals(request.string("instance_id"))
                        && found.optString("pairing_secret").equals(request.string("pairing_secret"))
                : found.optString("token").equals(request.string("token"));
        if (!secretOk) {
            throw new ApiError(403, "Wrong device token", "bad_token");
        }
        if (found.optLong("location_id") != 0) {
            throw new ApiError(400, "Device already paired", "already_paired");
        }
        found.put("location_id", locId);
        JSONObject device = ApiServer.json("label", label, "model", model);
        if (hub) {
            device.put("serial_number", key);
        } else {
            device.put("id", Long.parseLong(key));
            device.put("pir_armed", false);
        }
        return request.server.locations.add(locId, "device", device);
    }
}
