/*
 * Static UI helpers shared across screens: avatar loading through the application's API client,
 * relative-time text for UTC timestamps, preference binding, cross-fades and list scrolling, error
 * dialogs for thrown exceptions and server error JSON, a Play services check, and small string,
 * network-address and query-string utilities. The methods are mostly independent. The three
 * preference binders share the one static listener. handleError and showApiError both end in
 * showErrorDialog, which falls back to logging when there is no usable context.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.velnedex.App;
import com.velnedex.R;
import com.velnedex.ui.AvatarNetworkImageView;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the two static fields are shared by every caller in the process.
 */
public class AppUtils {
    /**
     * One listener instance is attached by all three bind methods, which read this field at call
     * time, so reassigning it affects only preferences bound afterwards.
     */
    public static Preference.OnPreferenceChangeListener preferenceChangeListener = new PreferenceSummaryListener();
    /**
     * Single generator shared by randomString, so successive calls draw from one sequence rather
     * than reseeding each time.
     */
    public static final Random random = new Random();

    /**
     * Points the view at avatarUrl when it is non-empty, otherwise at a custom-scheme URL built
     * from the URL-encoded user id with the default avatar drawable set; the view is made visible
     * in both cases. avatarUrl must be non-null because isEmpty is called on it.
     */
    public static void loadAvatar(Context context, AvatarNetworkImageView imageView, String userId, String avatarUrl) {
        // Both the loader and the cache come from the one API client owned by the application
        // object, so the context's application must be that App subclass or the casts throw
        // ClassCastException.
        ImageLoader imageLoader = ((App) context.getApplicationContext()).getApiClient().imageLoader;
        // Hands the view the user id and the shared image cache before any URL is set on it.
        imageView.setImageUrl(userId, ((App) context.getApplicationContext()).getApiClient().imageCache);

        if (!avatarUrl.isEmpty()) {
            imageView.setImageUrl(avatarUrl, imageLoader);
        } else {
            // Only this branch sets the default avatar drawable; a view given a real URL keeps
            // whatever default it already had.
            imageView.setDefaultImageResId(R.drawable.ic_default_avatar);

            try {
                // Example: user id "a b" is encoded as "a+b" after the custom scheme. UTF-8 is
                // always supported on Java platforms, so the empty catch is not reached in
                // practice.
                avatarUrl = "velnedex-avatar://" + URLEncoder.encode(userId, "UTF-8");
                imageView.setImageUrl(avatarUrl, imageLoader);
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        // Runs on both branches, so callers can leave the view hidden until an avatar is assigned.
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the versionCode of the running package. A NameNotFoundException for the app's own
     * package name is rethrown unchecked, so callers need no try block.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns length characters drawn uniformly from the 36 symbols a–z and 0–9; length 0 or a
     * negative length yields the empty string because the loop body never runs. Example: length 4
     * might give "k3x9".
     */
    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        char[] dictionary = chars.toCharArray();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            int letterIndex = random.nextInt(dictionary.length);
            sb.append(dictionary[letterIndex]);
        }

        return sb.toString();
    }

    /**
     * Parses timestamp as UTC in yyyy-MM-dd HH:mm:ss form. It returns the just-now string when the
     * time is less than a minute old, otherwise the platform's relative date-time text; an
     * unparsable timestamp returns "". A future time gives a negative difference, which is below
     * one minute, so it also reads as just now.
     */
    public static String formatRelativeTime(Context context, String timestamp) {
        // A new formatter on each call, since SimpleDateFormat holds mutable parse state and is
        // not thread-safe to share.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Without this the formatter would use the device zone and shift the parsed instant by the
        // device's UTC offset.
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        long time;

        try {
            Date utcDate = utcFormat.parse(timestamp);
            time = utcDate.getTime();
        } catch (ParseException e) {
            // If we can't parse the timestamp, don't show it
            return "";
        }

        // Difference in milliseconds between now and the event; positive for past events.
        long monitorEventDiff = System.currentTimeMillis() - time;

        // Example: a timestamp 45 seconds old gives 45000 ms, which is below MINUTE_IN_MILLIS
        // (60000), so just now is returned.
        if (monitorEventDiff < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.just_now);
        }

        // With minResolution of a minute and transitionResolution of a day, times within the last
        // day appear as a relative span and older ones as a date plus time; flags 0 keeps the
        // default format. The CharSequence result is cast to String.
        return (String) DateUtils.getRelativeDateTimeString(context, time,
                DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, 0);
    }

    /**
     * Lowercases the input, then capitalizes the first letter of each word and turns underscores
     * into spaces. Whitespace, '.' and the apostrophe also start a new word, but other characters
     * such as '-' do not. Example: "HELLO_WORLD o'neil" becomes "Hello World O'Neil", and
     * "ANNE-MARIE" becomes "Anne-marie".
     */
    public static String toTitleCase(String input) {
        char[] c = input.toLowerCase().toCharArray();
        boolean found = false;

        for (int i = 0; i < c.length; i++) {
            // found turns true only on a letter, so leading digits are passed over and the next
            // letter is capitalized: "2ND" becomes "2Nd".
            if (!found && Character.isLetter(c[i])) {
                c[i] = Character.toUpperCase(c[i]);
                found = true;
            } else if (c[i] == '_') {
                c[i] = ' ';
                found = false;
            } else if (Character.isWhitespace(c[i]) || c[i] == '.' || c[i] == '\'') {
                found = false;
            }
        }

        return String.valueOf(c);
    }

    /**
     * Walks every address of every interface whose display name contains wlan0 or eth0 and keeps
     * the last non-loopback one seen, so an address listed later, such as an IPv6 one after the
     * IPv4 one, replaces earlier matches. Returns null when nothing matches or enumeration throws
     * SocketException.
     */
    public static InetAddress getLocalIpAddress() {
        InetAddress result = null;

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (intf.getDisplayName().contains("wlan0") || intf.getDisplayName().contains("eth0")))
                        result = inetAddress;
                }
            }
        } catch (SocketException ex) {
            // The exception is only logged; the method still returns whatever match was found
            // before the failure, or null.
            Log.e("HB", ex.toString());
        }
        return result;
    }

    /**
     * Finds the interface that owns addr and returns the first non-null broadcast address among
     * its interface addresses. Returns null when no interface owns addr, when no entry has a
     * broadcast address (IPv6 entries report null), or when a SocketException occurs.
     */
    public static InetAddress getBroadcastAddress(InetAddress addr) {
        // Debug text is built but not logged
        String requestMessage = "getBroadcast for address: " + addr;
        try {
            NetworkInterface intf = NetworkInterface.getByInetAddress(addr);
            if (intf == null)
                return null;

            for (InterfaceAddress interfaceAddr : intf.getInterfaceAddresses()) {
                InetAddress broadcast = interfaceAddr.getBroadcast();
                String resultMessage = "got broadcast addr: " + broadcast;

                // Entries without a broadcast address are skipped, so an interface listing an IPv6
                // address before its IPv4 one still yields the IPv4 broadcast.
                if (broadcast != null)
                    return broadcast;
            }
        } catch (SocketException e) {
            c.c.a.l.a(e);
        }

        return null;
    }

    /**
     * Attaches the shared listener and immediately passes it the stored string, or "" when the key
     * is unset, so the listener sees the saved value when the preference is bound and not only on
     * the next change. A null preference is ignored.
     */
    public static void bindStringPreference(Preference preference) {
        if (preference == null)
            return;

        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext().getApplicationContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * For preferences stored as an int whose listener expects text: the stored int, or 0 when the
     * key is unset, is passed as its decimal string, so 3 becomes "3".
     */
    public static void bindIntAsStringPreference(Preference preference) {
        if (preference == null)
            return;

        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(preference,
                Integer.toString(PreferenceManager.getDefaultSharedPreferences(preference.getContext()
                        .getApplicationContext()).getInt(preference.getKey(), 0)));
    }

    /**
     * Like the string binder, but passes the stored int boxed as an Integer, 0 when the key is
     * unset; the shared listener therefore has to accept both String and Integer values.
     */
    public static void bindIntPreference(Preference preference) {
        if (preference == null)
            return;

        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext().getApplicationContext())
                        .getInt(preference.getKey(), 0));
    }

    /**
     * Animates the alpha of both views over the platform short animation time. With fade true,
     * showView goes to 1 and hideView to 0; with fade false the targets are reversed. Each view's
     * animator listener receives that view and the flag.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void crossFade(final View hideView, final View showView, boolean fade) {
        int duration = hideView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Both views are made visible first because an alpha animation on a hidden view would not
        // be seen.
        showView.setVisibility(View.VISIBLE);
        // setListener replaces any listener left on this view's animator from an earlier
        // cross-fade.
        showView.animate().setDuration(duration).alpha(fade ? 1 : 0).setListener(new ShowAnimatorListener(showView, fade));
        hideView.setVisibility(View.VISIBLE);
        hideView.animate().setDuration(duration).alpha(fade ? 0 : 1).setListener(new HideAnimatorListener(hideView, fade));
    }

    /**
     * Jumps to within 10 rows of the target first, so the smooth scroll only covers the last stretch.
     */
    public static void scrollToPosition(ListView listView, int itemPos) {
        int currentPosition = listView.getFirstVisiblePosition();

        // Example: with row 50 first visible and target 5, 50 - 5 = 45 is at least 10, so the list
        // jumps to row 15 and smooth-scrolls the last 10 rows; with row 8 first visible, no jump
        // happens.
        if (currentPosition - itemPos >= 10) {
            listView.setSelection(itemPos + 10);
        } else if (itemPos - currentPosition >= 10) {
            listView.setSelection(itemPos - 10);
        }

        // Runs in every case, so short distances are animated all the way.
        listView.smoothScrollToPosition(itemPos);
    }

    /**
     * Shows a one-button alert with the title and message. When the context is null or is an
     * Activity that is already finishing, it only logs them, because there is no live window for a
     * dialog to attach to.
     */
    public static void showErrorDialog(String title, String message, Context context) {
        if (context == null) {
            Log.e("HB", title + " " + message);
            return;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            Log.e("HB", title + " " + message);
            return;
        }

        // The OK button gets a listener from this package; the dialog is created and shown at
        // once.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DismissDialogListener())
                .create().show();
    }

    /**
     * Maps an exception to a dialog by its simple class name. An unknown host or refused
     * connection shows the no-internet dialog, InterruptedIOException shows a timeout dialog, and
     * any other exception shows its class name and message. Matching is on the exact name, so
     * subclasses such as SocketTimeoutException take the generic branch.
     */
    public static void handleError(Throwable e, Context context) {
        String type = e.getClass().getSimpleName();

        Log.e("HB", "Error: " + type);

        // With no context no dialog can be built, so the stack trace goes to standard error
        // instead.
        if (context == null) {
            e.printStackTrace();
            return;
        }

        if (TextUtils.equals(type, "UnknownHostException")
                || TextUtils.equals(type, "ConnectException")) {
            showErrorDialog(context.getString(R.string.no_internet),
                    context.getString(R.string.internet_unreachable), context);
            return;
        }

        if (TextUtils.equals(type, "InterruptedIOException")) {
            showErrorDialog("Timeout", "Connection to the server timed out. Try again?", context);
            return;
        }

        // Generic case: the class name is the title and the exception message is the body, which
        // may be null.
        showErrorDialog(e.getClass().getSimpleName(), e.getMessage(), context);
    }

    /**
     * Turns a server error JSON into a localized dialog. A known error_code maps to its string
     * resource; language_unsupported and bad_timestamp also append the server's error text. An
     * unknown code or a missing error_code shows the raw error field.
     */
    public static void showApiError(JSONObject json, Context context) {
        // This starting text survives only when a JSON lookup throws before message is reassigned.
        String message = context.getString(R.string.unknown_error);

        try {
            if (json.has("error_code")) {
                // A string switch compares with equals, so codes match exactly and are
                // case-sensitive.
                switch (json.getString("error_code")) {
                    case "monitor_service_unavailable":
                        message = context.getString(R.string.monitor_service_unavailable);
                        break;
                    case "monitor_not_found":
                        message = context.getString(R.string.monitor_not_found);
                        break;
                    case "remotelync_not_connected":
                        message = context.getString(R.string.remotelync_not_connected);
                        break;
                    case "batt_low":
                        message = context.getString(R.string.batt_low);
                        break;
                    case "need_plan_upgrade":
                        message = context.getString(R.string.need_plan_upgrade);
                        break;

                    case "id_required":
                        message = context.getString(R.string.id_required);
                        break;
                    case "text_required":
                        message = context.getString(R.string.text_required);
                        break;
                    case "location_required":
                        message = context.getString(R.string.location_required);
                        break;
                    case "bad_token":
                        message = context.getString(R.string.bad_token);
                        break;
                    case "incorrect_dsn":
                        message = context.getString(R.string.incorrect_dsn);
                        break;
                    case "password_required":
                        message = context.getString(R.string.password_required);
                        break;
                    case "label_required":
                        message = context.getString(R.string.label_required);
                        break;
                    case "token_required":
                        message = context.getString(R.string.token_required);
                        break;
                    case "name_required":
                        message = context.getString(R.string.name_required);
                        break;
                    case "camera_required":
                        message = context.getString(R.string.camera_required);
                        break;
                    case "message_required":
                        message = context.getString(R.string.message_required);
                        break;
                    case "arm_disarm_denied":
                        message = context.getString(R.string.arm_disarm_denied);
                        break;
                    case "method_required":
                        message = context.getString(R.string.method_required);
                        break;
                    case "target_required":
                        message = context.getString(R.string.target_required);
                        break;
                    case "subscription_managed_other":
                        message = context.getString(R.string.subscription_managed_other);
                        break;

                    case "location_not_found":
                        message = context.getString(R.string.location_not_found);
                        break;
                    case "only_owner_can_delete":
                        message = context.getString(R.string.only_owner_can_delete);
                        break;
                    case "device_not_ready":
                        message = context.getString(R.string.device_not_ready);
                        break;
                    case "delete_monitors_first":
                        message = context.getString(R.string.delete_monitors_first);
                        break;
                    case "device_access_denied":
                        message = context.getString(R.string.device_access_denied);
                        break;
                    case "device_not_found":
                        message = context.getString(R.string.device_not_found);
                        break;
                    case "capture_request_denied":
                        message = context.getString(R.string.capture_request_denied);
                        break;
                    case "short_password":
                        message = context.getString(R.string.short_password);
                        break;
                    case "email_required":
                        message = context.getString(R.string.email_required);
                        break;
                    case "not_location_chief":
                        message = context.getString(R.string.not_location_chief);
                        break;
                    case "user_not_found":
                        message = context.getString(R.string.user_not_found);
                        break;
                    case "member_not_found":
                        message = context.getString(R.string.member_not_found);
                        break;
                    case "event_not_found":
                        message = context.getString(R.string.event_not_found);
                        break;
                    case "device_required":
                        message = context.getString(R.string.device_required);
                        break;
                    case "cannot_attach":
                        message = context.getString(R.string.cannot_attach);
                        break;
                    case "image_decode_error":
                        message = context.getString(R.string.image_decode_error);
                        break;
                    case "invalid_content_type":
                        message = context.getString(R.string.invalid_content_type);
                        break;
                    case "cannot_delete":
                        message = context.getString(R.string.cannot_delete);
                        break;
                    case "role_required":
                        message = context.getString(R.string.role_required);
                        break;
                    case "invite_code_not_allowed":
                        message = context.getString(R.string.invite_code_not_allowed);
                        break;
                    case "bad_invite_method":
                        message = context.getString(R.string.bad_invite_method);
                        break;
                    case "set_lat_long_together":
                        message = context.getString(R.string.set_lat_long_together);
                        break;
                    case "language_unsupported":
                        // The server's free-text error follows a dash; if the error field is
                        // absent, getString throws and the unknown-error text from the start is
                        // shown instead.
                        message = context.getString(R.string.language_unsupported) + " - " + json.getString("error");
                        break;
                    case "invalid_ayla_oauth":
                        message = context.getString(R.string.invalid_ayla_oauth);
                        break;
                    case "subscription_not_found":
                        message = context.getString(R.string.subscription_not_found);
                        break;
                    case "bad_plan":
                        message = context.getString(R.string.bad_plan);
                        break;
                    case "subscription_managed_self":
                        message = context.getString(R.string.subscription_managed_self);
                        break;
                    case "pioneer_plan_cannot_change":
                        message = context.getString(R.string.pioneer_plan_cannot_change);
                        break;
                    case "subscription_managed_by_other":
                        message = context.getString(R.string.subscription_managed_by_other);
                        break;
                    case "already_subscribed":
                        message = context.getString(R.string.already_subscribed);
                        break;
                    case "subscriptions_disabled":
                        message = context.getString(R.string.subscriptions_disabled);
                        break;
                    case "cannot_change_subscription":
                        message = context.getString(R.string.cannot_change_subscription);
                        break;
                    case "subscription_already_cancelled":
                        message = context.getString(R.string.subscription_already_cancelled);
                        break;
                    case "cannot_cancel_subscription":
                        message = context.getString(R.string.cannot_cancel_subscription);
                        break;
                    case "cannot_reactivate_subscription":
                        message = context.getString(R.string.cannot_reactivate_subscription);
                        break;
                    case "billing_details_not_configured":
                        message = context.getString(R.string.billing_details_not_configured);
                        break;
                    case "invalid_email":
                        message = context.getString(R.string.invalid_email);
                        break;
                    case "no_pending_email":
                        message = context.getString(R.string.no_pending_email);
                        break;
                    case "invalid_password_verification_code":
                        message = context.getString(R.string.invalid_password_verification_code);
                        break;
                    case "expired_password_verification_code":
                        message = context.getString(R.string.expired_password_verification_code);
                        break;
                    case "ayla_access_token_required":
                        message = context.getString(R.string.ayla_access_token_required);
                        break;
                    case "ayla_refresh_token_required":
                        message = context.getString(R.string.ayla_refresh_token_required);
                        break;
                    case "only_invite_role_editable":
                        message = context.getString(R.string.only_invite_role_editable);
                        break;
                    case "bad_timestamp":
                        message = context.getString(R.string.bad_timestamp) + " - " + json.getString("error");
                        break;
                    case "no_coords_for_geo_arm":
                        message = context.getString(R.string.no_coords_for_geo_arm);
                        break;
                    case "invalid_geo_size":
                        message = context.getString(R.string.invalid_geo_size);
                        break;
                    case "last_owner_cannot_leave":
                        message = context.getString(R.string.last_owner_cannot_leave);
                        break;
                    case "last_owner_cannot_change_role":
                        message = context.getString(R.string.last_owner_cannot_change_role);
                        break;

                    default:
                        // Unmapped code: optString yields "" when error is absent, so the dialog
                        // body can be empty.
                        message = json.optString("error");
                }
            } else {
                // Without an error_code only the error field is used, again "" when it is missing.
                message = json.optString("error");
            }
        } catch (JSONException e) {
            c.c.a.l.a(e);
        }

        // The title is the literal "Error" for every code; the dialog is still skipped when the
        // context is finishing.
        showErrorDialog("Error", message, context);
    }

    /**
     * Returns true only when the availability result is SUCCESS. If the error is user-resolvable, a
     * dialog with request code 1001 is shown. Otherwise the activity is finished after a toast.
     */
    public static boolean checkPlayServices(Activity context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // The error dialog starts the resolution with request code 1001, which the calling
                // activity receives in onActivityResult.
                GooglePlayServicesUtil.getErrorDialog(resultCode, context, 1001).show();
            } else {
                Toast.makeText(context, R.string.this_device_is_not_supported, Toast.LENGTH_LONG).show();
                // The activity is closed here, yet the method still returns false, so callers
                // should not continue their setup after this.
                context.finish();
            }

            return false;
        }

        return true;
    }

    /**
     * Maps a size-level string to a pixel dimension: "3" gives 1000, "2" gives 500, and "1", null,
     * "" or any other number gives 150. Non-numeric text makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static float getImageSizeForLevel(String sizeLevel) {
        int level = 1;
        if (sizeLevel != null && !sizeLevel.isEmpty())
            level = Integer.valueOf(sizeLevel);

        switch (level) {
            case 3:
                return 1000f;
            case 2:
                return 500f;
            case 1:
            default:
                return 150f;
        }
    }

    /**
     * Returns the ringtone URI saved under profile_push_ringtone or, when the key was never
     * stored, the system's default notification sound.
     */
    public static Uri getProfilePushRingtone(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String stringUri = preferences.getString("profile_push_ringtone", null);

        if (stringUri == null) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        return Uri.parse(stringUri);
    }

    /**
     * Recreates the activity by finishing it and starting its own intent again. NO_ANIMATION on
     * the intent and overridePendingTransition(0, 0) after both finish and startActivity remove
     * the exit and enter animations.
     */
    public static void restartActivity(Activity activity) {
        Intent i = activity.getIntent();
        // The flag is added to the activity's own intent object, so it stays on that intent
        // afterwards.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(i);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Splits on '&' and then '=': the key is the text before the first '=' and the value is the
     * text between the first and second '='. Values are not URL-decoded, and a repeated key keeps
     * its last value. Example: "a=1&b=x%20y&a=2" gives a→2 and b→x%20y.
     */
    public static Map<String, String> parseQueryString(String queryString) {
        String[] pairs = queryString.split("&");
        Map<String, String> params = new ArrayMap<>();

        for (String param : pairs) {
            params.put(param.split("=")[0], param.split("=")[1]);
        }

        return params;
    }
}
