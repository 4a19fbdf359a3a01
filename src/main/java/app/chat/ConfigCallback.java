package app.chat;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps the config the desk sent at session start, with the desk's clock offset and the debug-log
 * level.
 */
public class ConfigCallback extends Handler {
    public final ActivityTracker tracker;

    public ConfigCallback(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no "response" entry the stored config, clock offset and debug level are all left as
        // they were.
        JSONObject config = (JSONObject) ((HashMap) msg.obj).get("response");
        if (config == null) {
            return;
        }
        ActivityTracker.settings.setConfig(config);
        if (config.has("timestamp")) {
            // The desk's timestamp is in seconds, so the device clock is turned to seconds too:
            // desk 1000.5, device 998000 ms gives a delta of 2.5.
            ActivityTracker.settings.setServerTimeDelta((float) (config.optDouble("timestamp")
                    - System.currentTimeMillis() / 1000.0));
        }
        // A config without "dbgl" sets the level back to 0.
        app.chat.core.config.ConfigHolder.settings.put("dbgl", Integer.valueOf(config.optInt("dbgl", 0)));
    }
}
