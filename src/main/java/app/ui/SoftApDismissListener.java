/*
 * Closes the activity hosting the credentials fragment when its dialog's button is clicked,
 * whichever button it is.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.SoftApCredentialsActivity;

public class SoftApDismissListener implements DialogInterface.OnClickListener {
    public final SoftApCredentialsActivity.CredentialsFragment host;

    public SoftApDismissListener(SoftApCredentialsActivity.CredentialsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fragment must still be attached here, or getActivity returns null.
        host.getActivity().finish();
    }
}
