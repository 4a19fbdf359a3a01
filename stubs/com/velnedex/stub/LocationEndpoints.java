package com.velnedex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's location endpoints: the list, create, read, update and delete of
 * locations, arming and disarming by slide (the plain arm/disarm is {@link Events}', which records
 * it), snoozing, and the user's monitors (devices are {@link Devices}', members and leaving
 * {@link People}'s, the subscription {@code Billing}'s). A location is sent
 * as the user sees it: the stored fields plus "role" (the user's), "members", "total_devices",
 * "armed" / "disarmed" (devices with pir_armed true / false) and "snoozed".
 * Monitors are items of kind "kiddedevice"; one not yet in a location is kept under location 0
 * with the "user_id" of its owner ({@link People#addMonitor}).
 */
public class LocationEndpoints {

    private static final String[] STRING_FIELDS = {"label", "street", "unit", "city", "state", "emergency", "arm_type", "geo_size"};
    private static final String[] OTHER_FIELDS = {"viewers_enabled", "viewers_delay", "alarm_auto_capture", "latitude", "longitude"};

    static void install(ApiServer server) {
        server.route("GET", "location", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject location : request.server.locations.forUser(request.user())) {
                list.put(view(request, location));
            }
            return list;
        });
        server.route("POST", "location", request -> {
            User user = request.user();
            String label = request.required("label").trim();
            return view(request, request.server.locations.create(user, label));
        });
        server.route("GET", "location/{id}", request -> view(request, request.server.locations.require(request, request.id("id"))));
        server.route("PATCH", "location/{id}", LocationEndpoints::update);
        server.route("DELETE", "location/{id}", request -> {
            long id = request.id("id");
            request.server.locations.require(request, id);
            requireRole(request, id, "owner");
            request.server.locations.delete(id);
            return new JSONObject();
        });

        server.route("POST", "location/{id}/arm/pir", request -> arm(request, true));
        server.route("POST", "location/{id}/disarm/pir", request -> arm(request, false));
        server.route("POST", "location/{id}/snooze", LocationEndpoints::snooze);

        server.route("GET", "kiddedevice", request -> {
            User user = request.user();
            JSONArray list = new JSONArray();
            for (JSONObject location : request.server.locations.forUser(user)) {
                JSONArray monitors = monitors(request.server, location.optLong("id"));
                for (int i = 0; i < monitors.length(); i++) {
                    list.put(monitors.get(i));
                }
            }
            for (JSONObject monitor : request.server.locations.list(0, "kiddedevice")) {
                if (monitor.optLong("user_id") == user.id) {
                    list.put(monitor);
                }
            }
            return list;
        });
    }

    private static JSONArray monitors(ApiServer server, long locId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject monitor : server.locations.list(locId, "kiddedevice")) {
            monitor.put("location_id", locId);
            list.put(monitor);
        }
        return list;
    }

    /** The location as the requesting member sees it. */
    static JSONObject view(Request request, JSONObject location) throws JSONException {
        long id = location.optLong("id");
        Locations locations = request.server.locations;
        JSONObject view = new JSONObject(location.toString());
        JSONObject member = locations.item(id, "member", request.user().id);
        view.put("role", member == null ? "" : member.optString("role"));
        view.put("members", locations.list(id, "member").size());
        int armed = 0;
        int disarmed = 0;
        int total = 0;
        for (JSONObject device : locations.list(id, "device")) {
            total++;
            if (device.has("pir_armed")) {
                if (device.optBoolean("pir_armed")) {
                    armed++;
                } else {
                    disarmed++;
                }
            }
        }
        view.put("total_devices", total);
        view.put("armed", armed);
        view.put("disarmed", disarmed);
        view.put("snoozed", location.optLong("snooze_until") > System.currentTimeMillis() / 1000);
        return view;
    }

    /** 403 unless the user's role in the location is one of these. */
    private static void requireRole(Request request, long locId, String... roles) {
        JSONObject member = request.server.locations.item(locId, "member", request.user().id);
        String role = member == null ? "" : member.optString("role");
        for (String allowed : roles) {
            if (allowed.equals(role)) {
                return;
            }
        }
        throw new ApiError(403, "Not allowed for a " + role, "forbidden");
    }

    private static JSONObject update(Request request) throws JSONException {
        long id = request.id("id");
        JSONObject location = request.server.locations.require(request, id);
        requireRole(request, id, "owner");
        if (request.body.has("label")) {
            request.required("label");
        }
        if (request.body.has("geo_size") && !request.string("geo_size").matches("[123]")) {
            throw new ApiError(400, "Geofence size must be 1, 2 or 3", "invalid_geo_size");
        }
        if ("geo".equals(request.string("arm_type"))) {
            boolean hasCoords = request.body.optDouble("latitude", location.optDouble("latitude", 0)) != 0
                    || request.body.optDouble("longitude", location.optDouble("longitude", 0)) != 0;
            if (!hasCoords) {
                throw new ApiError(400, "Set the geofence location first", "no_coords_for_geo_arm");
            }
        }
        for (String field : STRING_FIELDS) {
            if (request.body.has(field)) {
                location.put(field, request.string(field));
            }
        }
        for (String field : OTHER_FIELDS) {
            if (request.body.has(field)) {
                location.put(field, request.body.get(field));
            }
        }
        return view(request, location);
    }

    static JSONObject arm(Request request, boolean armed) throws JSONException {
        long id = request.id("id");
        JSONObject location = request.server.locations.require(request, id);
        requireRole(request, id, "owner", "activator");
        for (JSONObject device : request.server.locations.list(id, "device")) {
            if (device.has("pir_armed") || "camera".equals(device.optString("model"))) {
                device.put("pir_armed", armed);
            }
        }
        location.remove("snooze_until");
        return view(request, location);
    }

    private static JSONObject snooze(Request request) throws JSONException {
        long id = request.id("id");
        JSONObject location = request.server.locations.require(request, id);
        requireRole(request, id, "owner", "activator");
        long duration = request.body.optLong("duration", 3600);
        if (duration <= 0) {
            throw new ApiError(400, "Duration must be positive", "invalid_duration");
        }
        for (JSONObject device : request.server.locations.list(id, "device")) {
            if (device.has("pir_armed")) {
                device.put("pir_armed", false);
            }
        }
        location.put("snooze_until", System.currentTimeMillis() / 1000 + duration);
        return view(request, location);
    }
}
