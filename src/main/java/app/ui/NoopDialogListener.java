/*
 * Dialog button listener that does nothing; the dialog's default dismissal on a button press still
 * happens.
 */
package app.ui;

import android.content.DialogInterface;

public class NoopDialogListener implements DialogInterface.OnClickListener {
    public NoopDialogListener(UserNameClickListener userNameClickListener) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
