/*
 * Wraps a Volley request queue as the client for the app's REST API. The constructor must run
 * first: it sets the static base URL, ids, version and user agent, installs a cookie manager over
 * a persistent store as the process default, and builds the queue plus an image loader that shares
 * it. Request methods build the URL with buildUrl, attach listeners that report to an ApiCallback,
 * and queue the request with a 15-second timeout and one retry. All but the two uploads are also
 * tagged with the callback's activity. Sign-in state comes from the stored profile_id, and logout
 * wipes preferences, cookies and local caches before reopening the welcome screen.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velnedex.App;
import com.velnedex.R;
import com.velnedex.WelcomeActivity;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient {
    /**
     * These static fields are shared process-wide and overwritten by each new ApiClient, so the
     * last one constructed wins.
     */
    public static String deviceId;
    public static String appId;
    public static String versionName;
    public static String userAgent;
    /**
     * buildUrl reads this field, and it stays null until a constructor has run, so URLs must not
     * be built before the client exists.
     */
    public static String baseUrl;
    public Context context;
    /**
     * One editor is shared by isSignedIn and logout; clear() only takes effect once apply() is
     * called.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public RequestQueue requestQueue;
    public CookieManager cookieManager;
    public ImageLoader.ImageCache imageCache;
    public ImageLoader imageLoader;

    /**
     * Plain concatenation with no separator added: callers pass paths like "auth/logout" without a
     * leading slash, so the base URL has to end with one.
     */
    public static String buildUrl(String path) {
        return baseUrl + path;
    }

    public ApiClient(Context context) {
        this.context = context;
        // The resource default is set first; the dev_server check below may replace it once
        // preferences are loaded.
        baseUrl = context.getResources().getString(R.string.pref_default_api_endpoint);
        ApiClient.deviceId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Partner builds use the bare package name and others append ".android", so a package pkg
        // becomes "pkg.android".
        appId = App.isPartnerBuild ? this.context.getPackageName() : this.context.getPackageName() + ".android";
        try {
            PackageInfo pi = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "0.0.0";
        }
        // Must follow the appId and versionName assignments. It joins app id, version code and
        // version name with slashes, e.g. "pkg.android/42/1.2.3".
        userAgent = ApiClient.appId + "/" + AppUtils.getAppVersionCode(this.context) + "/" + versionName;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
        this.prefsEditor = prefs.edit();
        // Developer preference switches to the development API endpoint.
        if (this.prefs.getBoolean("dev_server", false)) {
            baseUrl = "https://api.dev-server.example/api/v3/";
        }
        // ACCEPT_ALL stores every cookie the server sets, session cookies included. setDefault
        // makes this manager the handler that java.net HttpURLConnection consults across the whole
        // process.
        this.cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        this.requestQueue = Volley.newRequestQueue(context, new HttpStackFactory(this));
        this.imageCache = new BitmapLruCache();
        // Image fetches reuse the API queue, so they share its HTTP stack, and loaded bitmaps are
        // kept in imageCache.
        this.imageLoader = new ImageLoader(this.requestQueue, this.imageCache);
    }

    /**
     * Cancels every request in the given queue: the cancel filter matches them all.
     */
    public final void cancelAllRequests(final RequestQueue queue) {
        queue.cancelAll(new RequestCancelFilter(this));
    }

    /**
     * Uses the application-wide ApiClient rather than a new one and posts no body; device 12 in
     * location 5 gives "location/5/device/12/capture".
     */
    public static void captureDevice(final Activity activity, long device_id, long loc_id) {
        ApiClient api = ((App)activity.getApplication()).getApiClient();
        String endpoint = "location/" + loc_id + "/device/" + device_id + "/capture";
        String debugMsg = "Capture req dev " + device_id + " in loc " + loc_id;
        debugMsg.toString();
        api.postRequest(endpoint, null, new CaptureRequestCallback2(api, activity, activity, loc_id));
    }

    /**
     * A missing or zero profile_id counts as signed out. That case also clears every stored
     * preference, dev_server included, and all cookies, so calling this is not free of side
     * effects.
     */
    public boolean isSignedIn() {
        if (prefs.getLong("profile_id", 0l) == 0l) {
            prefsEditor.clear();
            prefsEditor.apply();
            cookieManager.getCookieStore().removeAll();
            return false;
        }
        return true;
    }

    /**
     * Returns true when signed in. Otherwise it opens the welcome screen and returns false, so
     * callers should stop their work on false.
     */
    public boolean requireLogin() {
        if (isSignedIn()) {
            return true;
        } else {
            Intent loginIntent = new Intent(this.context, WelcomeActivity.class);
            // NEW_TASK is required when context is not an Activity. CLEAR_TOP with SINGLE_TOP
            // reuses a running WelcomeActivity and drops the activities above it.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                 Intent.FLAG_ACTIVITY_NEW_TASK |
                                 Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(loginIntent);
            return false;
        }
    }

    /**
     * Clears cached user preferences and redirects to the login page
     */
    public void logout() {
        // Clear user preferences
        prefsEditor.clear();
        // apply() updates the in-memory values at once, so isSignedIn reports signed out
        // immediately; the disk write finishes in the background.
        prefsEditor.apply();
        // Clear cookies
        cookieManager.getCookieStore().removeAll();
        // Clear analytics
        ((App)context.getApplicationContext()).getAnalytics().track("Logout", null);
        ((App)context.getApplicationContext()).getAnalytics().flush();
        ((App)context.getApplicationContext()).getAnalytics().reset();
        ((App)context.getApplicationContext()).clearNotifications();
        ((App)context.getApplicationContext()).clearCachedTimeline();
        // Preferences, cookies and analytics are wiped before this starts, so the welcome screen
        // opens with no stored session. The flags match requireLogin.
        Intent loginIntent = new Intent(context, WelcomeActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(loginIntent);
    }

    /**
     * Only asks the server to end the session and posts no body; local preferences and cookies are
     * not cleared here.
     */
    public void logout(ApiCallback callback) {
        postRequest("auth/logout", null, new FinishRequestCallback(this, callback));
    }

    /**
     * The reply has to be a JSON array; for endpoints that may return either shape, use get.
     */
    public void getArray(String path, ApiCallback callback) {
        Request<?> req = new JsonArrayRequest(buildUrl(path),
        new ArrayResponseListener(this, callback),
        new ErrorResponseListener2(this, callback));
        // Tagging with the activity lets RequestQueue.cancelAll(tag) drop one screen's requests.
        // callback must be non-null, since its field is read here.
        req.setTag(callback.activity);
        // After a failure Volley adds timeout × multiplier to the timeout, so the first try waits
        // 15000 ms and the single retry 30000 ms, about 45 s in the worst case.
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(req);
    }

    public void getObject(String path, ApiCallback callback) {
        // With a null body this constructor chooses GET; a non-null body would make it a POST.
        Request<?> req = new JsonObjectRequest(buildUrl(path), null,
        new JsonResponseListener2(this, callback),
        new ErrorResponseListener(this, callback));
        req.setTag(callback.activity);
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(req);
    }

    /**
     * The reply is parsed as a JSON object, so an empty response body is reported to the error
     * listener rather than the success one.
     */
    public void postRequest(String path, JSONObject params, ApiCallback callback) {
        // A null params value sends no JSON body.
        Request<?> req = new JsonObjectRequest(Request.Method.POST, buildUrl(path), params,
        new ApiResponseListener(this, callback),
        new JsonErrorListener(this, callback));
        req.setTag(callback.activity);
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(req);
    }

    public void patchRequest(String path, JSONObject params, ApiCallback callback) {
        Request<?> req = new JsonObjectRequest(Request.Method.PATCH, buildUrl(path), params,
        new JsonResponseListener(this, callback),
        new ErrorResponseHandler(this, callback));
        req.setTag(callback.activity);
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(req);
    }

    /**
     * Reading the reply as text means an empty DELETE response counts as success instead of
     * failing JSON parsing.
     */
    public void deleteRequest(String path, ApiCallback callback) {
        // The response is read as a string rather than JSON.
        Request<?> req = new StringRequest(Request.Method.DELETE,
        buildUrl(path),
        new StringResponseListener(this, callback),
        new VolleyErrorListener(this, callback));
        req.setTag(callback.activity);
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(req);
    }

    /**
     * Sends the file at uri to user/avatar. uri and contentType are filled in before add because
     * the queue may start the request on a worker thread right away. Uploads carry no tag.
     */
    public void uploadAvatar(Activity activity, Uri uri, String type, Runnable callback) {
        ImageUploadRequest imageRequest =
                new ImageUploadRequest(context,
                        buildUrl("user/avatar"),

                        // Response listener
                        new AvatarUploadListener(this, activity, callback),
                        // Error listener
                        new UploadErrorListener(this, callback));
        imageRequest.uri = uri;
        imageRequest.contentType = type;
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(imageRequest);
    }

    /**
     * Follows the same pattern as uploadAvatar; event 9 in location 5 posts to
     * "location/5/event/9/media".
     */
    public void uploadMedia(Activity activity, Uri uri, long loc_id, long ev_id, String media_type, Runnable callback) {
        ImageUploadRequest imageRequest =
                new ImageUploadRequest(context,
                        buildUrl("location/" + loc_id + "/event/" + ev_id + "/media"),
                        new PostAttachResponseListener(this, callback),
                        new PostAttachmentErrorListener(this, callback));
        imageRequest.uri = uri;
        imageRequest.contentType = media_type;
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(imageRequest);
    }

    /**
     * GET whose reply may be an object or an array: it goes to onSuccess or onArray.
     */
    public void get(String path, ApiCallback callback) {
        Request<?> req = new JsonValueRequest(buildUrl(path), callback,
        new VolleyErrorListener(this, callback));
        req.setTag(callback.activity);
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(req);
    }

    // The other names callers use for the same requests.
    public void fetch(String path, ApiCallback callback) {
        get(path, callback);
    }

    public void getDevice(String path, ApiCallback callback) {
        get(path, callback);
    }

    public void getStats(String path, ApiCallback callback) {
        get(path, callback);
    }

    public void post(String path, JSONObject params, ApiCallback callback) {
        postRequest(path, params, callback);
    }

    public void request(String path, JSONObject params, ApiCallback callback) {
        postRequest(path, params, callback);
    }

    /**
     * put and putJson, like update and send, issue HTTP PATCH through patchRequest, not PUT.
     */
    public void put(String path, JSONObject params, ApiCallback callback) {
        patchRequest(path, params, callback);
    }

    public void putJson(String path, JSONObject params, ApiCallback callback) {
        patchRequest(path, params, callback);
    }

    public void update(String path, JSONObject params, ApiCallback callback) {
        patchRequest(path, params, callback);
    }

    public void send(String path, JSONObject params, ApiCallback callback) {
        patchRequest(path, params, callback);
    }

    public void delete(String path, ApiCallback callback) {
        deleteRequest(path, callback);
    }

    public void uploadPostImage(Activity activity, Uri uri, long loc_id, long ev_id, String media_type, Runnable callback) {
        uploadMedia(activity, uri, loc_id, ev_id, media_type, callback);
    }

    /**
     * Carries isSignedIn's side effect: when signed out it wipes preferences and cookies.
     */
    public boolean isLoggedIn() {
        return isSignedIn();
    }

    public static void startCapture(final Activity activity, long device_id, long loc_id) {
        captureDevice(activity, device_id, loc_id);
    }

    /**
     * A non-static inner class, so each instance belongs to an ApiClient; subclasses construct it
     * with apiClient.super(activity), and logout() below resolves to that client. Success and
     * array replies are ignored by default, so subclasses override what they need.
     */
    public class ApiCallback {
        public Activity activity;

        public ApiCallback(Activity activity) {
            this.activity = activity;
        }

        public void onSuccess(JSONObject response) {
        }

        public void onArray(JSONArray response) {
        }

        public void onHttpError(int code, JSONObject errorResponse) {
            // 401 Unauthorized: signs out through the enclosing client, which also opens the
            // welcome screen, then closes this activity if there is one.
            if (code == 401) {
                logout();
                if (activity != null) {
                    activity.finish();
                }
            } else if (code == 410) {
                logout();
                if (activity != null) {
                    Toast.makeText(activity, R.string.app_is_out_of_date, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(activity.getString(R.string.market_uri)));
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                // For any other code, a JSON error body is shown to the user; without one, only a
                // log line under tag "HB" is written.
                if (errorResponse != null) {
                    String debugMsg = "Failure, json error ";
                    debugMsg += errorResponse;
                    debugMsg.toString();
                    AppUtils.showApiError(errorResponse, activity);
                } else {
                    Log.e("HB", "Failure " + code + " with no JSON response");
                }
            }
        }

        public void onError(Throwable error) {
            AppUtils.handleError(error, activity);
        }

        public void onComplete() {
        }
    }

    /**
     * Forwards each of the five callbacks unchanged. Taking the delegate's activity keeps the
     * request tag and the finish() target the same. A subclass can override one callback and still
     * reach the delegate through super.
     */
    public class DelegatingApiCallback extends ApiCallback {
        public ApiCallback delegate;

        public DelegatingApiCallback(ApiCallback delegate) {
            // delegate must be non-null, as its activity is read before the field is set.
            super(delegate.activity);
            this.delegate = delegate;
        }

        @Override
        public void onSuccess(JSONObject response) {
            delegate.onSuccess(response);
        }

        @Override
        public void onArray(JSONArray response) {
            delegate.onArray(response);
        }

        @Override
        public void onHttpError(int code, JSONObject errorResponse) {
            delegate.onHttpError(code, errorResponse);
        }

        @Override
        public void onError(Throwable error) {
            delegate.onError(error);
        }

        @Override
        public void onComplete() {
            delegate.onComplete();
        }
    }
}
