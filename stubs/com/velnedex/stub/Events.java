package com.velnedex.stub;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event endpoints of the stand-in API server: a location's timeline in pages, one event, its
 * deletion, "all clear", user posts with an attached image, camera captures and arming from the
 * timeline. Events are items of kind "event" in {@code server.locations}, with "created_time" in
 * UTC as "yyyy-MM-dd HH:mm:ss.SSSSSS"; uploaded media are items of kind "media" under the event's
 * id. A location's "unresolved" field counts its events still marked "unresolved".
 */
public final class Events {
    /** Events per page of the timeline; a shorter page is the last one. */
    static final int PAGE = 20;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS");

    private Events() {
    }

    /** Registers the event routes on the server. */
    public static void install(ApiServer server) {
        server.route("GET", "location/{loc}/event", Events::list);
        server.route("POST", "location/{loc}/event", Events::post);
        server.route("GET", "location/{loc}/event/{ev}", request -> {
            long locId = request.id("loc");
            request.server.locations.require(request, locId);
            return request.server.locations.requireItem(locId, "event", request.id("ev"));
        });
        server.route("DELETE", "location/{loc}/event/{ev}", Events::delete);
        server.route("POST", "location/{loc}/event/{ev}/media", Events::upload);
        server.route("POST", "location/{loc}/resolve", Events::resolve);
        server.route("POST", "location/{id}/arm", request -> arm(request, true));
        server.route("POST", "location/{id}/disarm", request -> arm(request, false));
    }

    /**
     * The newest events first, PAGE at most; with "?from=<created_time>" only events older than
     * that time (the oldest one the app has), which gives the next page.
     */
    private static Object list(Request request) {
        long locId = request.id("loc");
        request.server.locations.require(request, locId);
        String from = request.query("from");
        List<JSONObject> events = request.server.locations.list(locId, "event");
        events.sort((a, b) -> b.optString("created_time").compareTo(a.optString("created_time")));
        JSONArray page = new JSONArray();
        for (JSONObject event : events) {
            if (page.length() == PAGE) {
                break;
            }
            if (from == null || event.optString("created_time").compareTo(from) < 0) {
                page.put(event);
            }
        }
        return page;
    }

    /** A user post: {"text"} becomes a "user_post" event, answered with its id. */
    private static Object post(Request request) throws JSONException {
        long locId = request.id("loc");
        request.server.locations.require(request, locId);
        String text = request.required("text");
        JSONObject event = byUser(request, "user_post");
        event.put("text", text);
        return add(request.server, locId, event);
    }

    /** Only an owner deletes events; an unresolved one leaves the location's count. */
    private static Object delete(Request request) {
        long locId = request.id("loc");
        request.server.locations.require(request, locId);
        long evId = request.id("ev");
        request.server.locations.requireItem(locId, "event", evId);
        if (!"owner".equals(role(request, locId))) {
            throw new ApiError(403, "Only the owner can delete this", "only_owner_can_delete");
        }
        request.server.locations.remove(locId, "event", evId);
        request.server.locations.remove(locId, "media", evId);
        countUnresolved(request.server, locId);
        return new JSONObject();
    }

    /** The body of the request is the file, its Content-Type the file's type. */
    private static Object upload(Request request) throws JSONException {
        long locId = request.id("loc");
        request.server.locations.require(request, locId);
        return attach(request.server, locId, request.id("ev"), request.contentType, request.bytes);
    }

    /**
     * "All clear": every unresolved event of the location is marked "resolved", and a "resolve"
     * event by the user is added. Viewers can't.
     */
    private static Object resolve(Request request) throws JSONException {
        long locId = request.id("loc");
        request.server.locations.require(request, locId);
        if ("viewer".equals(role(request, locId))) {
            throw new ApiError(403, "Viewers cannot clear alerts", "arm_disarm_denied");
        }
        String now = now(request.server, locId);
        int resolved = 0;
        for (JSONObject event : request.server.locations.list(locId, "event")) {
            if (event.optBoolean("unresolved")) {
                event.remove("unresolved");
                event.put("resolved", now);
                resolved++;
            }
        }
        add(request.server, locId, byUser(request, "resolve"));
        return ApiServer.json("resolved", resolved);
    }

    /**
     * A capture asked of a camera (served through the device routes): a "capture" event of type
     * "request" without media, which the camera's upload (attach) completes later. Viewers can't.
     */
    static JSONObject capture(Request request, long locId, JSONObject device) throws JSONException {
        if ("viewer".equals(role(request, locId))) {
            throw new ApiError(403, "Capture request denied", "capture_request_denied");
        }
        JSONObject event = byUser(request, "capture");
        event.put("capture_type", "request");
        event.put("origin", "manual");
        event.put("device_id", device.optLong("id"));
        event.put("device_label", device.optString("label"));
        return add(request.server, locId, event);
    }

    /**
     * Arms or disarms the location as its own endpoint does ({@link LocationEndpoints}) and adds
     * an "arm"/"disarm" event by the user, which the timeline reloads.
     */
    private static Object arm(Request request, boolean armed) throws JSONException {
        JSONObject view = LocationEndpoints.arm(request, armed);
        add(request.server, request.id("id"), byUser(request, armed ? "arm" : "disarm"));
        return view;
    }

    // ---- test-side calls and the devices' side ----

    /**
     * Adds an event as the server would record it (e.g. one of an earlier day, with its own
     * "created_time"); without one it gets the current time. Returns it with its id.
     */
    public static JSONObject addEvent(ApiServer server, long locId, JSONObject event) {
        synchronized (server) {
            return add(server, locId, event);
        }
    }

    /**
     * A camera saw motion: an unresolved "capture" event of type "pir" without media yet, which
     * counts into the location's "unresolved".
     */
    public static JSONObject motion(ApiServer server, long locId, long devId) throws JSONException {
        synchronized (server) {
            JSONObject device = server.locations.item(locId, "device", devId);
            if (device == null) {
                throw new IllegalArgumentException("No device " + devId + " in location " + locId);
            }
            return add(server, locId, ApiServer.json("event_type", "capture", "capture_type", "pir",
                    "device_id", devId, "device_label", device.optString("label"), "unresolved", true));
        }
    }

    /** The camera's upload of an event's video (or a post's image), as attach below. */
    public static JSONObject uploadMedia(ApiServer server, long locId, long evId, String contentType, byte[] data) throws JSONException {
        synchronized (server) {
            return attach(server, locId, evId, contentType, data);
        }
    }

    /** The bytes uploaded for an event, or null. */
    public static byte[] media(ApiServer server, long locId, long evId) {
        synchronized (server) {
            JSONObject media = server.locations.item(locId, "media", evId);
            return media == null ? null : Base64.getDecoder().decode(media.optString("data"));
        }
    }

    // ---- shared ----

    /**
     * Keeps an image or video for the event and gives the event its "media_url" and
     * "thumbnail_url" (under the API root; an HLS playlist's url ends in ".m3u8").
     */
    static JSONObject attach(ApiServer server, long locId, long evId, String contentType, byte[] data) throws JSONException {
        JSONObject event = server.locations.requireItem(locId, "event", evId);
        String type = contentType == null ? "" : contentType.toLowerCase();
        boolean playlist = type.contains("mpegurl");
        if (!type.startsWith("image/") && !type.startsWith("video/") && !playlist) {
            throw new ApiError(400, "Invalid content type", "invalid_content_type");
        }
        if (data == null || data.length == 0) {
            throw new ApiError(400, "Cannot attach an empty file", "cannot_attach");
        }
        server.locations.remove(locId, "media", evId);
        server.locations.add(locId, "media", ApiServer.json("id", evId, "content_type", type,
                "data", Base64.getEncoder().encodeToString(data)));
        String url = server.baseUrl() + "location/" + locId + "/event/" + evId + "/";
        event.put("media_url", url + (playlist ? "media.m3u8" : "media"));
        event.put("thumbnail_url", url + "thumbnail");
        return event;
    }

    /** An event of this type by the request's user, with their name and avatar. */
    private static JSONObject byUser(Request request, String type) {
        User user = request.user();
        return ApiServer.json("event_type", type, "user_id", user.id, "user_name", user.name,
                "avatar", user.avatar);
    }

    /** Adds the event with the next "created_time" unless it has one, and recounts. */
    private static JSONObject add(ApiServer server, long locId, JSONObject event) {
        try {
            if (!event.has("created_time")) {
                event.put("created_time", now(server, locId));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.locations.add(locId, "event", event);
        countUnresolved(server, locId);
        return event;
    }

    /**
     * The current UTC time, later than every event of the location, so that the "from" of a
     * next page never falls between two events of the same time.
     */
    private static String now(ApiServer server, long locId) {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        for (JSONObject event : server.locations.list(locId, "event")) {
            LocalDateTime time = LocalDateTime.parse(event.optString("created_time"), TIME);
            if (!now.isAfter(time)) {
                now = time.plusNanos(1000);
            }
        }
        return TIME.format(now);
    }

    private static void countUnresolved(ApiServer server, long locId) {
        JSONObject location = server.locations.get(locId);
        if (location == null) {
            return;
        }
        int unresolved = 0;
        for (JSONObject event : server.locations.list(locId, "event")) {
            if (event.optBoolean("unresolved")) {
                unresolved++;
            }
        }
        try {
            location.put("unresolved", unresolved);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String role(Request request, long locId) {
        return request.server.locations.item(locId, "member", request.user().id).optString("role");
    }
}
