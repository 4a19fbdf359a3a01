/*
 * Contact us button of the help dialog: it opens an app chooser to email the support address,
 * launched from the owner's dashboard activity.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class EmailSupportClickListener implements DialogInterface.OnClickListener {

    public final HelpDialogClickListener owner;

    public EmailSupportClickListener(HelpDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A mailto URI with ACTION_SENDTO limits the choices to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto","support@helpdesk.example", null));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
        owner.activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }
}
