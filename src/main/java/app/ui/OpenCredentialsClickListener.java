/*
 * Opens the credentials screen for the chosen network, passing its SSID and security flag as
 * extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.SoftApCredentialsActivity;
import com.velnedex.SoftApDeviceAddActivity;

public class OpenCredentialsClickListener implements View.OnClickListener {
    private final SoftApDeviceAddActivity.DeviceAddFragment owner;
    private final Boolean security;
    private final String ssid;

    public OpenCredentialsClickListener(SoftApDeviceAddActivity.DeviceAddFragment deviceAddFragment, String deviceSSID, Boolean ssidSecurity) {
        this.owner = deviceAddFragment;
        this.ssid = deviceSSID;
        this.security = ssidSecurity;
    }

    @Override public void onClick(View v) {
        Intent intent = new Intent(owner.getActivity().getApplicationContext(), SoftApCredentialsActivity.class);
        intent.putExtra("ssid", ssid);
        // A Boolean object matches putExtra(String, Serializable) before unboxing is considered,
        // so the flag is stored as a Serializable.
        intent.putExtra("security", security);
        // Started from the fragment with request code 0, so the result goes to the fragment's
        // onActivityResult.
        owner.startActivityForResult(intent, 0);
    }
}
