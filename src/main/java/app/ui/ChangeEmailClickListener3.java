/*
 * Click handler that opens the change-email screen from the global settings fragment. It passes
 * the button's current text as the email and the account JSON's pending_email, which optString
 * turns into an empty string when absent. The screen is started for a result with request code
 * 101, so the result comes back to the fragment's onActivityResult.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.velnedex.ChangeEmailActivity;
import com.velnedex.GlobalSettingsActivity;

import org.json.JSONObject;

public class ChangeEmailClickListener3 implements View.OnClickListener {
    public final GlobalSettingsActivity.GlobalSettingsFragment host;
    public final Button button;
    public final JSONObject accountJson;

    public ChangeEmailClickListener3(GlobalSettingsActivity.GlobalSettingsFragment host, Button button, JSONObject accountJson) {
        this.host = host;
        this.button = button;
        this.accountJson = accountJson;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.host.getActivity(), ChangeEmailActivity.class);
        intent.putExtra("email", this.button.getText().toString());
        intent.putExtra("pending_email", this.accountJson.optString("pending_email"));
        this.host.startActivityForResult(intent, 101);
    }
}
