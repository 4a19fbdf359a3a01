/*
 * API callback that overrides only onComplete, where it finishes the migration object. Success and
 * error handling keep ApiCallback's defaults.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.AylaMigration;

public class MigrationFinishCallback extends ApiClient.ApiCallback {
    public final AylaMigration migration;

    public MigrationFinishCallback(AylaMigration migration, ApiClient client, Activity activity) {
        client.super(activity);
        this.migration = migration;
    }

    @Override public void onComplete() {
        this.migration.finish();
    }
}
