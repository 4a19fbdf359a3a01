package app.chat.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings from the desk's config: "dbgl" (debug log on/off), "pfe", "rne", ... Debug
 * logging starts off until the config says otherwise.
 */
public final class ConfigHolder {
    public static Map<String, Object> settings = new HashMap<>();

    static {
        // The value is stored as an Integer, and 0 keeps debug logging off until the desk's config
        // replaces it.
        settings.put("dbgl", 0);
    }
}
