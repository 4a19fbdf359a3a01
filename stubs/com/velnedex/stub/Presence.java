package com.velnedex.stub;

import org.json.JSONObject;

/**
 * The geofencing endpoints of the stand-in API server: POST location/{id}/home and
 * location/{id}/away record where the signed-in member is. A location armed by geofence
 * ("arm_type": "geo") is armed when its last member at home leaves and disarmed when one comes
 * home; the reply is the location with "arm_change" ("armed", "disarmed" or "").
 */
public final class Presence {
    private Presence() {
    }

    /** Registers the presence routes on the server. */
    public static void install(ApiServer server) {
        server.route("POST", "location/{id}/home", request -> report(request, true));
        server.route("POST", "location/{id}/away", request -> report(request, false));
    }

    private static Object report(Request request, boolean home) throws Exception {
        long locId = request.id("id");
        JSONObject location = request.server.locations.require(request, locId);
        JSONObject member = request.server.locations.item(locId, "member", request.user().id);
        member.put("presence", home ? "home" : "away");
        int homeCount = 0;
        for (JSONObject m : request.server.locations.list(locId, "member")) {
            if ("home".equals(m.optString("presence"))) {
                homeCount++;
            }
        }
        String change = "";
        if ("geo".equals(location.optString("arm_type"))) {
            boolean armed = location.optBoolean("geo_armed", false);
            if (home && armed) {
                location.put("geo_armed", false);
                change = "disarmed";
            } else if (!home && homeCount == 0 && !armed) {
                location.put("geo_armed", true);
                change = "armed";
            }
        }
        JSONObject reply = new JSONObject(location.toString());
        reply.put("arm_change", change);
        reply.put("members_home", homeCount);
        return reply;
    }
}
