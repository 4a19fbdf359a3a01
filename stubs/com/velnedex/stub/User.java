package com.velnedex.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A user of the stand-in API server. {@code email} is the verified address (null until one is
 * verified); {@code pendingEmail} is an address waiting for its verification link (null when
 * none).
 */
public class User {
    public final long id;
    public String name;
    public String email;
    public String pendingEmail;
    public String password;
    public String language;
    public String avatar = "";
    public int resends;
    public int resetRequests;
    public final List<String> pushTokens = new ArrayList<>();

    User(long id, String name, String address, String password, String language) {
        this.id = id;
        this.name = name;
        this.pendingEmail = address;
        this.password = password;
        this.language = language;
    }

    public boolean verified() {
        return email != null;
    }

    /** Whether the address is this user's verified or pending one (case-insensitive). */
    public boolean hasAddress(String address) {
        return address != null && (address.equalsIgnoreCase(email) || address.equalsIgnoreCase(pendingEmail));
    }

    /** Makes the address the verified one when it is the pending one. */
    void verify(String address) {
        if (address.equalsIgnoreCase(pendingEmail)) {
            email = pendingEmail;
            pendingEmail = null;
        }
    }

    /**
     * The user as the app reads it: id, name, avatar, and "email" only once an address is
     * verified; a pending address shows as "pending_email".
     */
    public JSONObject toJson() {
        return ApiServer.json("id", id, "name", name, "avatar", avatar,
                "email", email, "pending_email", pendingEmail);
    }
}
