package com.velnedex.stub;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the legacy monitor account service (a sign-in service that can't be had): the
 * accounts a test adds sign in there with email and password and get a pair of OAuth tokens,
 * which the API server's auth/login takes in place of a password.
 */
public class Legacy {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    /** Registers the legacy sign-in route on the server. */
    public static void install(ApiServer server) {
        server.route("POST", "legacy/users/sign_in.json", request -> server.legacy.signIn(request));
    }

    /** Adds a legacy account (a test-side call). */
    public synchronized void addAccount(String email, String password) {
        passwords.put(email.toLowerCase(), password);
    }

    synchronized Object signIn(Request request) {
        JSONObject user = request.body.optJSONObject("user");
        String email = user == null ? "" : user.optString("email").toLowerCase();
        if (user == null || !user.optString("password").equals(passwords.get(email))) {
            throw new ApiError(401, "Invalid email or password.", "invalid_credentials");
        }
        String access = UUID.randomUUID().toString();
        tokens.put(access, email);
        return ApiServer.json("access_token", access, "refresh_token", UUID.randomUUID().toString());
    }

    /**
     * auth/login with the legacy tokens: the account's user, made (verified) on first use, is
     * signed in.
     */
    synchronized Object login(Request request) {
        request.required("ayla_refresh_token");
        String email = tokens.get(request.required("ayla_access_token"));
        if (email == null) {
            throw new ApiError(403, "Invalid legacy token", "invalid_ayla_oauth");
        }
        User user = request.server.userByEmail(email);
        if (user == null) {
            user = request.server.newUser(email, email, passwords.get(email), "en");
            user.verify(email);
        }
        request.startSession(user);
        return user.toJson();
    }
}
