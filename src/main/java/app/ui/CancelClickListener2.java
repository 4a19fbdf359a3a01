/*
 * Button listener that cancels the dialog it was clicked in, used as the help dialog's Cancel
 * button.
 */
package app.ui;

import android.content.DialogInterface;

public class CancelClickListener2 implements DialogInterface.OnClickListener {

    public CancelClickListener2(HelpDialogClickListener owner) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
