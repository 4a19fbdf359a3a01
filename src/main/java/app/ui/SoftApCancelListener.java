/*
 * No-op handler for a credentials dialog button; an AlertDialog closes itself on button clicks, so
 * nothing more is needed.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.SoftApCredentialsActivity;

public class SoftApCancelListener implements DialogInterface.OnClickListener {
    public SoftApCancelListener(SoftApCredentialsActivity.CredentialsFragment owner) {
        super();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Nothing to do.
    }
}
