package com.velnedex.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The locations of the stand-in API server and what belongs to each (members, devices, events,
 * invites, ... by kind), all kept in memory as the JSON objects the app is sent. Endpoint groups
 * build on it through {@code server.locations}. A member is an item of kind "member" whose id is
 * the user's id and which has a "role" ("owner", "activator" or "viewer").
 */
public class Locations {
    private final Map<Long, JSONObject> locations = new LinkedHashMap<>();
    private final Map<Long, Map<String, Map<Long, JSONObject>>> items = new HashMap<>();
    private long nextId = 1;

    /** A new location with this label; the user is its owner. */
    public synchronized JSONObject create(User owner, String label) {
        long id = nextId++;
        JSONObject location = ApiServer.json("id", id, "label", label);
        locations.put(id, location);
        add(id, "member", ApiServer.json("id", owner.id, "name", owner.name, "role", "owner"));
        return location;
    }

    /** The ids of all locations, oldest first. */
    public synchronized List<Long> ids() {
        return new ArrayList<>(locations.keySet());
    }

    /** The location, or null. */
    public synchronized JSONObject get(long id) {
        return locations.get(id);
    }

    /**
     * The location for a request by its signed-in user: 404 when there is none, 403 when the
     * user is not one of its members.
     */
    public synchronized JSONObject require(Request request, long id) {
        JSONObject location = locations.get(id);
        if (location == null) {
            throw new ApiError(404, "Location not found", "location_not_found");
        }
        if (item(id, "member", request.user().id) == null) {
            throw new ApiError(403, "Not a member of this location", "not_location_member");
        }
        return location;
    }

    /** The locations the user is a member of. */
    public synchronized List<JSONObject> forUser(User user) {
        List<JSONObject> result = new ArrayList<>();
        for (long id : locations.keySet()) {
            if (item(id, "member", user.id) != null) {
                result.add(locations.get(id));
            }
        }
        return result;
    }

    /** Deletes the location and everything that belongs to it. */
    public synchronized void delete(long id) {
        locations.remove(id);
        items.remove(id);
    }

    /** The items of one kind in a location, oldest first. */
    public synchronized List<JSONObject> list(long locId, String kind) {
        return new ArrayList<>(kind(locId, kind).values());
    }

    /** Adds an item, giving it the next id unless it has one. */
    public synchronized JSONObject add(long locId, String kind, JSONObject item) {
        try {
            if (!item.has("id")) {
                item.put("id", nextId++);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        kind(locId, kind).put(item.optLong("id"), item);
        return item;
    }

    /** The item, or null. */
    public synchronized JSONObject item(long locId, String kind, long id) {
        return kind(locId, kind).get(id);
    }

    /** The item, or 404 "<Kind> not found" with the code "<kind>_not_found". */
    public synchronized JSONObject requireItem(long locId, String kind, long id) {
        JSONObject item = item(locId, kind, id);
        if (item == null) {
            throw new ApiError(404, Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + " not found",
                    kind + "_not_found");
        }
        return item;
    }

    /** Removes the item and returns it, or null when there was none. */
    public synchronized JSONObject remove(long locId, String kind, long id) {
        return kind(locId, kind).remove(id);
    }

    private Map<Long, JSONObject> kind(long locId, String kind) {
        return items.computeIfAbsent(locId, k -> new HashMap<>()).computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }
}
