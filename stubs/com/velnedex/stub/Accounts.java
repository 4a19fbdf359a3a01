package com.velnedex.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account endpoints of the stand-in API server: signup, login/logout, the signed-in user,
 * the email verification and change, push tokens, password resets, profile edits (name,
 * notification settings, avatar) and redeeming an invite.
 */
public final class Accounts {
    private Accounts() {
    }

    /** Registers the account routes on the server. */
    public static void install(ApiServer server) {
        server.route("POST", "user", Accounts::signup);
        server.route("POST", "auth/login", Accounts::login);
        server.route("POST", "auth/logout", request -> {
            request.endSession();
            return new JSONObject();
        });
        server.route("GET", "user", request -> request.user().toJson());
        server.route("POST", "user/email/resend", Accounts::resend);
        server.route("POST", "user/email/change", Accounts::changeEmail);
        server.route("POST", "user/push", Accounts::push);
        server.route("POST", "user/password/reset", Accounts::resetPassword);
        server.route("PATCH", "user", Accounts::update);
        server.route("POST", "user/avatar", Accounts::uploadAvatar);
        server.route("DELETE", "user/avatar", Accounts::deleteAvatar);
        server.route("GET", "user/{id}/avatar/{hash}", Accounts::avatar);
        server.route("GET", "invite/{code}", Accounts::previewInvite);
        server.route("POST", "invite/{code}/accept", Accounts::acceptInvite);
    }

    /**
     * Changes the fields sent: "name", the notification settings, or "gravatar": true (the
     * picture kept for the address in the shared avatar directory). Other fields are ignored.
     */
    private static Object update(Request request) throws Exception {
        User user = request.user();
        JSONObject body = request.body;
        if (body.has("name")) {
            user.name = request.required("name");
        }
        for (String key : new String[] {"notify_email", "notify_sms", "notify_push"}) {
            if (body.has(key)) {
                if (!(body.get(key) instanceof Boolean)) {
                    throw new ApiError(400, key + " must be true or false", "bad_" + key);
                }
                user.settings.put(key, body.getBoolean(key));
            }
        }
        if (body.has("notify_local_geo")) {
            String value = request.string("notify_local_geo");
            if (!value.equals("all") && !value.equals("arm_only") && !value.equals("none")) {
                throw new ApiError(400, "notify_local_geo must be all, arm_only or none", "bad_notify_local_geo");
            }
            user.settings.put("notify_local_geo", value);
        }
        if (body.optBoolean("gravatar")) {
            String address = user.email != null ? user.email : user.pendingEmail;
            user.avatar = request.server.baseUrl() + "gravatar/" + md5(address.trim().toLowerCase(Locale.ROOT));
            user.avatarImage = null;
            user.avatarType = null;
        }
        return user.toJson();
    }

    /** Keeps the picture sent as the body (an image type); the user gets a new avatar address. */
    private static Object uploadAvatar(Request request) {
        User user = request.user();
        if (request.contentType == null || !request.contentType.startsWith("image/")) {
            throw new ApiError(400, "Invalid content type", "invalid_content_type");
        }
        if (request.bytes.length == 0) {
            throw new ApiError(400, "Image could not be decoded", "image_decode_error");
        }
        user.avatarImage = request.bytes;
        user.avatarType = request.contentType;
        user.avatar = request.server.baseUrl() + "user/" + user.id + "/avatar/" + md5(request.bytes);
        return user.toJson();
    }

    /** The uploaded picture at the address given out for it; 404 once replaced or deleted. */
    private static Object avatar(Request request) {
        User user = request.server.user(request.id("id"));
        if (user == null || user.avatarImage == null || !request.param("hash").equals(md5(user.avatarImage))) {
            throw new ApiError(404, "No such avatar", "not_found");
        }
        return new ApiServer.Binary(user.avatarType, user.avatarImage);
    }

    private static Object deleteAvatar(Request request) {
        User user = request.user();
        user.avatar = "";
        user.avatarImage = null;
        user.avatarType = null;
        return new JSONObject();
    }

    /** What the invite asks: the location's label, its owner's name, the role offered. */
    private static Object previewInvite(Request request) {
        request.user();
        Locations locations = request.server.locations;
        JSONObject invite = invite(request);
        long locId = invite.optLong("location_id");
        JSONObject location = locations.get(locId);
        String ownerName = "";
        for (JSONObject member : locations.list(locId, "member")) {
            if (member.optString("role").equals("owner")) {
                ownerName = member.optString("name");
                break;
            }
        }
        return ApiServer.json("code", request.param("code"), "location_id", locId,
                "label", location.optString("label"), "owner_name", ownerName,
                "role", invite.optString("role", "viewer"),
                "preview_url", location.has("preview_url") ? location.optString("preview_url") : null);
    }

    /**
     * Makes the signed-in user a member of the invite's location with the role offered (a member
     * already keeps the role held) and uses the invite up. Replies with the location.
     */
    private static Object acceptInvite(Request request) {
        User user = request.user();
        Locations locations = request.server.locations;
        JSONObject invite = invite(request);
        long locId = invite.optLong("location_id");
        if (locations.item(locId, "member", user.id) == null) {
            locations.add(locId, "member", ApiServer.json("id", user.id, "name", user.name,
                    "role", invite.optString("role", "viewer")));
        }
        locations.remove(locId, "invite", invite.optLong("id"));
        return locations.get(locId);
    }

    /**
     * The invite (an item of kind "invite") with the path's code, with "location_id" set to its
     * location; 404 when no location holds it.
     */
    private static JSONObject invite(Request request) {
        String code = request.param("code");
        Locations locations = request.server.locations;
        for (long locId : locations.ids()) {
            for (JSONObject invite : locations.list(locId, "invite")) {
                if (code.equals(invite.optString("code"))) {
                    JSONObject found = ApiServer.json("location_id", locId);
                    for (Iterator<String> keys = invite.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        try {
                            found.put(key, invite.get(key));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    return found;
                }
            }
        }
        throw new ApiError(404, "Invite not found", "invite_not_found");
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object signup(Request request) {
        String name = request.required("name");
        String email = checkedAddress(request);
        String password = request.required("password");
        if (password.length() < 8) {
            throw new ApiError(400, "Password must be at least 8 characters", "short_password");
        }
        if (request.server.userByEmail(email) != null) {
            throw new ApiError(400, "Email already in use", "email_in_use");
        }
        User user = request.server.newUser(name, email, password, request.string("language"));
        request.startSession(user);
        return user.toJson();
    }

    private static Object login(Request request) {
        if (request.body.has("ayla_access_token")) {
            return request.server.legacy.login(request);
        }
        String email = request.required("email");
        String password = request.required("password");
        User user = request.server.userByEmail(email);
        if (user == null) {
            throw new ApiError(404, "No such user", "user_not_found");
        }
        if (!user.password.equals(password)) {
            throw new ApiError(403, "Invalid password", "invalid_password");
        }
        request.startSession(user);
        return user.toJson();
    }

    private static Object resend(Request request) {
        User user = request.user();
        if (user.pendingEmail == null) {
            throw new ApiError(400, "No pending email", "no_pending_email");
        }
        user.resends++;
        return new JSONObject();
    }

    private static Object changeEmail(Request request) {
        User user = request.user();
        String email = checkedAddress(request);
        String password = request.required("password");
        if (!user.password.equals(password)) {
            throw new ApiError(403, "Invalid password", "invalid_password");
        }
        User holder = request.server.userByEmail(email);
        if (holder != null && holder != user) {
            throw new ApiError(400, "Email already in use", "email_in_use");
        }
        // Back to the verified address: nothing is left pending.
        user.pendingEmail = email.equalsIgnoreCase(user.email) ? null : email;
        return user.toJson();
    }

    private static Object push(Request request) {
        User user = request.user();
        String token = request.required("token");
        if (!user.pushTokens.contains(token)) {
            user.pushTokens.add(token);
        }
        return new JSONObject();
    }

    private static Object resetPassword(Request request) {
        User user = request.server.userByEmail(request.required("email"));
        if (user == null) {
            throw new ApiError(404, "No such user", "user_not_found");
        }
        user.resetRequests++;
        return new JSONObject();
    }

    private static String checkedAddress(Request request) {
        String email = request.required("email");
        if (!email.contains("@")) {
            throw new ApiError(400, "Invalid email", "invalid_email");
        }
        return email;
    }
}
