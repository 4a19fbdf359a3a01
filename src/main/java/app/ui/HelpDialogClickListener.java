/*
 * Dashboard click listener that builds and shows a help dialog with Contact us, Knowledge Base and
 * Cancel buttons, each with its own listener. Those listeners receive this object so they can
 * reach the dashboard activity.
 */
package app.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.velnedex.CarouselDashboardActivity;

public class HelpDialogClickListener implements View.OnClickListener {

    public final CarouselDashboardActivity activity;

    public HelpDialogClickListener(CarouselDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Looking for help?");
        builder.setMessage("Check the knowledge base or email us for support!");
        builder.setPositiveButton("Contact us", new EmailSupportClickListener(this));
        builder.setNegativeButton("Knowledge Base", new KnowledgeBaseClickListener(this));
        builder.setNeutralButton("Cancel", new CancelClickListener2(this));
        // A new dialog is built and shown on every click.
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
