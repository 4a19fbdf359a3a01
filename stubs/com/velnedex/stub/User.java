package com.velnedex.stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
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
    /** The uploaded avatar picture and its type (null when none was uploaded). */
    public byte[] avatarImage;
    public String avatarType;
    /** The notification settings, sent with the user: notify_email/_sms/_push, notify_local_geo. */
    public final JSONObject settings = ApiServer.json("notify_email", true, "notify_sms", true,
            "notify_push", true, "notify_local_geo", "all");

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
        JSONObject json = ApiServer.json("id", id, "name", name, "avatar", avatar,
                "email", email, "pending_email", pendingEmail);
        try {
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, settings.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
