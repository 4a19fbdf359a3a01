package app.ui;

import android.view.View;

import com.velnedex.SoftApCredentialsActivity;

/**
 * Row click handler that calls the fragment's static openManualSetup and does not pass on the
 * clicked view.
 */
public class ManualRowClickListener implements android.view.View.OnClickListener {
    public final SoftApCredentialsActivity.CredentialsFragment owner;

    public ManualRowClickListener(SoftApCredentialsActivity.CredentialsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        SoftApCredentialsActivity.CredentialsFragment credentialsFragment = owner;
        SoftApCredentialsActivity.CredentialsFragment.openManualSetup(credentialsFragment, null);
    }
}
