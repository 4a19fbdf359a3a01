package com.velnedex.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The people and monitor endpoints of the stand-in API server: a location's members (role,
 * geofencing flag, removal and leaving), its invites (kind "invite", each with a "code" that
 * invite/{code}/accept finds it by; listed until accepted or revoked), and the linking of the
 * user's monitors that are in no location yet (kind "kiddedevice" under location id 0, with the
 * "user_id" of their owner, listed by {@link LocationEndpoints}' GET kiddedevice) to a location,
 * with their old contacts that the migration screen invites from. The contacts and the users'
 * finished migrations are kept under location id 0 too, which no location has.
 */
public final class People {
    /** Where what belongs to no location is kept (location ids count from 1). */
    static final long NO_LOCATION = 0;
    private static final String CODE_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private People() {
    }

    /** Registers the routes on the server. */
    public static void install(ApiServer server) {
        server.route("GET", "location/{id}/member", People::members);
        server.route("PATCH", "location/{id}/member/{member}", People::updateMember);
        server.route("DELETE", "location/{id}/member/{member}", People::removeMember);
        server.route("GET", "location/{id}/invite", People::invites);
        server.route("POST", "location/{id}/invite", People::invite);
        server.route("DELETE", "location/{id}/invite/{invite}", People::revokeInvite);
        server.route("POST", "location/{id}/kiddedevice", People::linkMonitor);
        server.route("GET", "location/{id}/kiddedevice/{device}/contact", People::contacts);
        server.route("POST", "monitor/migration", People::finishMigration);
    }

    // ---- test-side calls ----

    /** Gives the user a monitor that is in no location yet; returns it (with its new "id"). */
    public static JSONObject addMonitor(ApiServer server, long userId, String dsn, String label) {
        return server.locations.add(NO_LOCATION, "kiddedevice", ApiServer.json("dsn", dsn, "label", label,
                "product_name", "Monitor", "user_id", userId, "location_id", 0));
    }

    /** Adds an old contact (email or phone may be null) to a monitor. */
    public static void addContact(ApiServer server, long monitorId, String name, String email, String phone) {
        server.locations.add(NO_LOCATION, "contact", ApiServer.json("monitor_id", monitorId, "name", name,
                "email", email, "phone", phone));
    }

    /** Whether the user told the server that their monitor migration is finished. */
    public static boolean migrationFinished(ApiServer server, long userId) {
        return server.locations.item(NO_LOCATION, "migration", userId) != null;
    }

    // ---- members ----

    private static Object members(Request request) {
        long locId = request.id("id");
        request.server.locations.require(request, locId);
        JSONArray reply = new JSONArray();
        for (JSONObject member : request.server.locations.list(locId, "member")) {
            reply.put(memberJson(request.server, member));
        }
        return reply;
    }

    /** Changes a member's role (owners only) and/or geofencing flag (owners, or the member). */
    private static Object updateMember(Request request) throws JSONException {
        long locId = request.id("id");
        request.server.locations.require(request, locId);
        JSONObject member = request.server.locations.requireItem(locId, "member", request.id("member"));
        boolean self = member.optLong("id") == request.user().id;
        if (request.body.has("role")) {
            requireOwner(request, locId);
            String role = checkedRole(request);
            if (isOwner(member) && !role.equals("owner") && owners(request.server, locId) == 1) {
                throw new ApiError(400, "The last owner cannot change their role", "last_owner_cannot_change_role");
            }
            member.put("role", role);
        }
        if (request.body.has("geo_enabled")) {
            if (!self) {
                requireOwner(request, locId);
            }
            member.put("geo_enabled", request.body.optBoolean("geo_enabled"));
        }
        return memberJson(request.server, member);
    }

    /** Removes a member (owners only) or lets members leave; the last owner can't go. */
    private static Object removeMember(Request request) {
        long locId = request.id("id");
        request.server.locations.require(request, locId);
        JSONObject member = request.server.locations.requireItem(locId, "member", request.id("member"));
        if (member.optLong("id") != request.user().id) {
            requireOwner(request, locId);
        }
        if (isOwner(member) && owners(request.server, locId) == 1) {
            throw new ApiError(400, "The last owner cannot leave the location", "last_owner_cannot_leave");
        }
        request.server.locations.remove(locId, "member", member.optLong("id"));
        return new JSONObject();
    }

    // ---- invites ----

    private static Object invites(Request request) {
        long locId = request.id("id");
        request.server.locations.require(request, locId);
        requireOwner(request, locId);
        return new JSONArray(request.server.locations.list(locId, "invite"));
    }

    /**
     * Invites by email ({email, role}, or method "email" with a target) or by SMS (method "sms",
     * target = the number). An email invite may bring its own code (the app mails the link
     * itself); otherwise one is made here and the invite counts as sent.
     */
    private static Object invite(Request request) {
        long locId = request.id("id");
        JSONObject location = request.server.locations.require(request, locId);
        requireOwner(request, locId);
        String role = checkedRole(request);
        String method = request.body.has("method") ? request.string("method") : "email";
        JSONObject invite = ApiServer.json("role", role, "method", method, "location_id", locId,
                "label", location.optString("label"), "invited_by", request.user().id);
        try {
            if (method.equals("email")) {
                String email = request.body.has("target") ? request.required("target") : request.required("email");
                if (!email.contains("@")) {
                    throw new ApiError(400, "Invalid email", "invalid_email");
                }
                invite.put("email", email);
            } else if (method.equals("sms")) {
                invite.put("phone", request.required("target"));
                if (request.body.has("code")) {
                    throw new ApiError(400, "An SMS invite gets its code from the server", "invite_code_not_allowed");
                }
            } else {
                throw new ApiError(400, "Unknown invite method: " + method, "bad_invite_method");
            }
            String code = request.string("code");
            if (code.isEmpty()) {
                code = newCode(request.server);
            } else if (findInvite(request.server, code) != null) {
                throw new ApiError(400, "Invite code already in use", "invite_code_not_allowed");
            }
            invite.put("code", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return request.server.locations.add(locId, "invite", invite);
    }

    private static Object revokeInvite(Request request) {
        long locId = request.id("id");
        request.server.locations.require(request, locId);
        requireOwner(request, locId);
        request.server.locations.requireItem(locId, "invite", request.id("invite"));
        request.server.locations.remove(locId, "invite", request.id("invite"));
        return new JSONObject();
    }

    // ---- monitors ----

    /** Moves one of the user's monitors that is in no location into this one ({dsn, label}). */
    private static Object linkMonitor(Request request) throws JSONException {
        long locId = request.id("id");
        request.server.locations.require(request, locId);
        requireOwner(request, locId);
        String dsn = request.required("dsn");
        JSONObject monitor = null;
        for (JSONObject candidate : request.server.locations.list(NO_LOCATION, "kiddedevice")) {
            if (candidate.optLong("user_id") == request.user().id && dsn.equals(candidate.optString("dsn"))) {
                monitor = candidate;
            }
        }
        if (monitor == null) {
            throw new ApiError(404, "Monitor not found", "monitor_not_found");
        }
        request.server.locations.remove(NO_LOCATION, "kiddedevice", monitor.optLong("id"));
        if (!request.string("label").trim().isEmpty()) {
            monitor.put("label", request.string("label"));
        }
        monitor.put("location_id", locId);
        return request.server.locations.add(locId, "kiddedevice", monitor);
    }

    /** The old contacts of a monitor in this location. */
    private static Object contacts(Request request) {
        long locId = request.id("id");
        request.server.locations.require(request, locId);
        long monitorId = request.id("device");
        if (request.server.locations.item(locId, "kiddedevice", monitorId) == null) {
            throw new ApiError(404, "Monitor not found", "monitor_not_found");
        }
        JSONArray reply = new JSONArray();
        for (JSONObject contact : request.server.locations.list(NO_LOCATION, "contact")) {
            if (contact.optLong("monitor_id") == monitorId) {
                reply.put(contact);
            }
        }
        return reply;
    }

    private static Object finishMigration(Request request) {
        long userId = request.user().id;
        if (request.server.locations.item(NO_LOCATION, "migration", userId) == null) {
            request.server.locations.add(NO_LOCATION, "migration", ApiServer.json("id", userId));
        }
        return new JSONObject();
    }

    // ---- helpers ----

    /** The invite with this code in any location, or null. */
    static JSONObject findInvite(ApiServer server, String code) {
        for (long locId : locationIds(server)) {
            for (JSONObject invite : server.locations.list(locId, "invite")) {
                if (code.equals(invite.optString("code"))) {
                    return invite;
                }
            }
        }
        return null;
    }

    /** The ids of all locations (the locations of every user). */
    private static List<Long> locationIds(ApiServer server) {
        List<Long> ids = new ArrayList<>();
        for (long userId = 1; server.user(userId) != null; userId++) {
            for (JSONObject location : server.locations.forUser(server.user(userId))) {
                if (!ids.contains(location.optLong("id"))) {
                    ids.add(location.optLong("id"));
                }
            }
        }
        return ids;
    }

    private static String newCode(ApiServer server) {
        java.security.SecureRandom random = new java.security.SecureRandom();
        String code;
        do {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                builder.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            code = builder.toString();
        } while (findInvite(server, code) != null);
        return code;
    }

    private static String checkedRole(Request request) {
        String role = request.required("role");
        if (!role.equals("owner") && !role.equals("activator") && !role.equals("viewer")) {
            throw new ApiError(400, "Role required", "role_required");
        }
        return role;
    }

    private static void requireOwner(Request request, long locId) {
        if (!isOwner(request.server.locations.item(locId, "member", request.user().id))) {
            throw new ApiError(403, "Only an owner of the location can do this", "not_location_chief");
        }
    }

    private static boolean isOwner(JSONObject member) {
        return member != null && member.optString("role").equals("owner");
    }

    private static int owners(ApiServer server, long locId) {
        int count = 0;
        for (JSONObject member : server.locations.list(locId, "member")) {
            if (isOwner(member)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A member as the app reads it: the stored fields plus the user's avatar and address, and
     * "is_home" once they reported where they are.
     */
    private static JSONObject memberJson(ApiServer server, JSONObject member) {
        try {
            JSONObject reply = new JSONObject(member.toString());
            if (!reply.has("geo_enabled")) {
                reply.put("geo_enabled", true);
            }
            if (member.has("presence")) {
                reply.put("is_home", member.optString("presence").equals("home"));
            }
            User user = server.user(member.optLong("id"));
            if (user != null) {
                reply.put("avatar", user.avatar);
                reply.put("email", user.email);
            }
            return reply;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
