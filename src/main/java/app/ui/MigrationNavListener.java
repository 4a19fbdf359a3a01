/*
 * Navigation button handler that moves the migration on according to its current step.
 */
package app.ui;

import android.view.View;

import com.velnedex.AylaMigration;
import com.velnedex.R;

public class MigrationNavListener implements View.OnClickListener {
    public final AylaMigration migration;

    public MigrationNavListener(AylaMigration migration) {
        this.migration = migration;
    }

    @Override
    public void onClick(View v) {
        switch(migration.step){
            case 0:
                AylaMigration.showFirstStep(migration);
                break;
            case 1:
                migration.nextButton.setText(R.string.next);
                AylaMigration.showNextStep(migration);
                break;
            case 2:
                migration.stepContainer.removeAllViews();
                migration.step = 0;
                // Step 2 restarts the flow: views are cleared, step is reset to 0, and the
                // recursive call lands in case 0, showing the first step again. A step other than
                // 0, 1, 2 or 99 does nothing.
                onClick(v); // Trigger AylaMigration back to first step.
                break;
            case 99:
                migration.finish();
                break;
        }
    }
}
