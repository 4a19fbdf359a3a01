/*
 * Once the server accepts an invite, builds an https invite link from a host in the application's
 * manifest meta-data and the stored query parameters, then asks the migration activity to send it
 * to the given email.
 */
package app.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.velnedex.AylaMigration;

import org.json.JSONObject;

public class InviteCallback2 extends ApiClient.ApiCallback {
    public final AylaMigration migration;
    public final String inviteParams;
    public final String email;

    public InviteCallback2(AylaMigration migration, ApiClient apiClient, Activity context, String inviteParams, String email) {
        apiClient.super(context);
        this.migration = migration;
        this.inviteParams = inviteParams;
        this.email = email;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // Debug text is built but not logged
        String successMessage = "Send invite success: " + json;

        String inviteHost;
        try {
            // The meta-data lookup can fail in two ways, both falling back to a built-in host: the
            // package name is not found, or the package has no meta-data bundle, so getString on
            // null throws NullPointerException.
            ApplicationInfo ai = migration.getPackageManager().getApplicationInfo(migration.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            inviteHost = aBundle.getString("com.velnedex.inviteHost");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("HB", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            inviteHost = "app.sample-host.example";
        } catch (NullPointerException e) {
            Log.e("HB", "Failed to load meta-data, NullPointer: " + e.getMessage());
            inviteHost = "app.sample-host.example";
        }

        String url = "https://" + inviteHost + "/invite?" + inviteParams;
        AylaMigration.sendInviteLink(migration, email, url);
    }
}
