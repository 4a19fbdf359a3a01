/*
 * Reads the SDK language setting from a preferences store and a flag from a JSON config.
 * applyLanguage applies the stored language to a Context's resources, getLanguage returns the
 * language in effect, and isDefaultFallbackEnabled reads a flag that is on by default.
 */
package app.reminder;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.chat.DebugLogger;
import app.chat.IssueListSource;
import app.support.util.CoreUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleUtils {
    public static final String TAG = "A";
    public static final IssueListSource settings = new IssueListSource(CoreUtils.appContext);


    /**
     * Applies the stored SDK language (e.g. "en" or "pt_BR") to the given context's resources.
     */
    public static void applyLanguage(Context context) {
        final String sdkLanguage = settings.preferences.getString("sdkLanguage", "");
        // An empty or missing value leaves the context's current locale as it is.
        if (!TextUtils.isEmpty(sdkLanguage)) {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            // For "pt_BR", split gives ["pt","BR"] and builds Locale("pt","BR"); any parts after
            // the second are ignored.
            Locale locale = sdkLanguage.contains("_") ? new Locale(sdkLanguage.split("_")[0], sdkLanguage.split("_")[1]) : new Locale(sdkLanguage);
            conf.locale = locale;
            // Later string lookups through this context's resources use the new locale.
            resources.updateConfiguration(conf, dm);
        }
    }

    public static String getLanguage() {
        String sdkLanguage;
        sdkLanguage = settings.preferences.getString("sdkLanguage", "");
        if (TextUtils.isEmpty(sdkLanguage)) {
            // Falls back to the device default, whose toString uses the same underscore form, e.g.
            // "en_US".
            sdkLanguage = Locale.getDefault().toString();
        }
        return sdkLanguage;
    }

    public static boolean isDefaultFallbackEnabled() {
        // Stays true when the key is absent or its value cannot be read as a boolean, because the
        // exception skips the assignment.
        boolean defaultFallbackLanguageFlag = true;
        try {
            JSONObject config = settings.getConfig();
            if (config.has("enableDefaultFallbackLanguage")) {
                defaultFallbackLanguageFlag = config.getBoolean("enableDefaultFallbackLanguage");
            }
        } catch (JSONException exception) {
            DebugLogger.debugWithException(TAG, "isDefaultFallbackLanguageEnabled", exception);
        }
        return defaultFallbackLanguageFlag;
    }
}
