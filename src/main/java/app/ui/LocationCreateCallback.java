/*
 * Handles the reply to creating a location during migration. It records the new location in the
 * App, stores its id on the migration object, then starts linking the device to that location.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.App;
import com.velnedex.AylaMigration;

import org.json.JSONObject;

public class LocationCreateCallback extends ApiClient.ApiCallback {
    public final AylaMigration migration;

    public LocationCreateCallback(AylaMigration migration, ApiClient client, Activity activity) {
        client.super(activity);
        this.migration = migration;
    }

    @Override public void onSuccess(JSONObject response) {
        String s = "Location create success: " + response;
        ((App) migration.getApplication()).addLocation(response);
        // optLong yields 0 if the response has no "id", so the link call that follows would then
        // receive 0.
        migration.locationId = response.optLong("id");
        // Linking depends on locationId being set on the line above; the migration's own
        // deviceName is passed along with it.
        migration.linkAylaDevice(migration.deviceName, migration.locationId);
    }
}
