/*
 * Click handler for one access point row during device setup. Networks whose "security_mode" is
 * "open" get their credentials sent at once with no passphrase. Any other mode opens a passphrase
 * prompt for that network.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import com.velnedex.SoftApCredentialsActivity.CredentialsFragment;

import org.json.JSONObject;

public class SoftApNetworkClickListener implements View.OnClickListener {
    public final CredentialsFragment owner;
    public final JSONObject networkInfo;
    public final String ssid;
    public final String password;

    public SoftApNetworkClickListener(CredentialsFragment owner, JSONObject networkInfo, String ssid, String password) {
        this.owner = owner;
        this.networkInfo = networkInfo;
        this.ssid = ssid;
        this.password = password;
    }

    @Override public void onClick(View v) {
        // optString gives "" when "security_mode" is missing, which does not equal "open", so such
        // networks get the prompt.
        if (TextUtils.equals("open", this.networkInfo.optString("security_mode"))) {
            // Arguments are the ssid, a null passphrase and 0.
            CredentialsFragment.sendCredentials(this.owner, this.ssid, null, 0);
        } else {
            // Arguments are the stored password, the ssid and -1.
            CredentialsFragment.openPassphrasePrompt(this.owner, this.password, this.ssid, -1);
        }
    }
}
