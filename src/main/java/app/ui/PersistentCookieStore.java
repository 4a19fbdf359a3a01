/*
 * CookieStore that wraps an in-memory store from CookieManager and keeps one api or session cookie
 * in default SharedPreferences as Gson JSON. The constructor restores that saved cookie into
 * memory. add saves it again whenever a cookie with one of those names arrives, and get falls back
 * to the saved copy for base-URL requests that find nothing in memory. The remaining operations go
 * straight to the in-memory store, so clearing it leaves the saved cookie in place.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class PersistentCookieStore implements CookieStore {

    /**
     * Application context, so the store holds no activity.
     */
    public Context context;
    public CookieStore cookieStore;
    /**
     * Gson serializer that writes and reads the saved cookie.
     */
    public com.google.gson.Gson serializer;

    public PersistentCookieStore(Context context) {
        this.context = context.getApplicationContext();
        this.serializer = new com.google.gson.Gson();
        // in-memory store that backs this one
        cookieStore = new CookieManager().getCookieStore();
        String s = "Got cookie store: " + cookieStore;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String cookieValue = prefs.getString(SESSION_COOKIE, null);
        // now, if we have a persisted session cookie, let's restore it
        if (cookieValue != null) {
            HttpCookie cookie = this.serializer.fromJson(cookieValue, HttpCookie.class);
            // The restored cookie is filed under its domain turned into a URI, the same key add
            // uses.
            cookieStore.add(URI.create(cookie.getDomain()), cookie);
        }
    }

    /**
     * Preference key for the saved cookie; only one is kept, so a later api or session cookie
     * replaces the earlier one.
     */
    public static final String SESSION_COOKIE = "session_cookie";

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // The name match is exact and case-sensitive.
        if (cookie.getName().equals("api") || cookie.getName().equals("session")) {
            URI fakeUri = URI.create(cookie.getDomain());
            // Drops any equal cookie already stored under that domain before it is added again
            // below.
            cookieStore.remove(fakeUri, cookie);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            prefs.edit().putString(SESSION_COOKIE, serializer.toJson(cookie)).apply();
        }

        String adding = "adding cookie for domain: " + cookie.getDomain();
        // we use the cookie's domain as the URI instead of the one given
        String storing = "storing cookie: " + cookie;
        // The request URI is ignored; every cookie is filed under its own domain turned into a
        // URI.
        URI newUri = URI.create(cookie.getDomain());
        String fullUri = "full uri is: " + newUri;
        cookieStore.add(newUri, cookie);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        List<HttpCookie> cookies = cookieStore.get(uri);

        // if we couldn't find the cookies, but our session cookie is set
        // and the url matches, create a new list and add that cookie
        if (cookies.isEmpty() && uri.toString().startsWith(ApiClient.baseUrl)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            String cookieValue = prefs.getString(SESSION_COOKIE, null);
            if (cookieValue != null) {
                cookies = new ArrayList<>();
                HttpCookie cookie = this.serializer.fromJson(cookieValue, HttpCookie.class);
                cookies.add(cookie);
            }
        }

        return cookies;
    }

    @Override
    public List<HttpCookie> getCookies() {
        return cookieStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return cookieStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return cookieStore.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // Clears memory only; the saved preference stays and is returned again by get for base-URL
        // requests.
        return cookieStore.removeAll();
    }
}
