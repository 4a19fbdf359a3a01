package com.velnedex.stub;

import org.json.JSONObject;

/**
 * The account endpoints of the stand-in API server: signup, login/logout, the signed-in user,
 * the email verification and change, push tokens and password resets.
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
