/*
 * On a help click from the signup screen, records a Help analytics event with referrer Signup and
 * page Privacy, then opens an FAQ section of the help center with contact-us disabled. A JSON
 * failure while building the event is swallowed, so the help screen still opens.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import com.velnedex.App;
import com.velnedex.SignupActivity;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupHelpListener implements View.OnClickListener {
    public final SignupActivity activity;

    public SignupHelpListener(SignupActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {

        try {
            JSONObject props = new JSONObject();
            props.put("Referrer", "Signup");
            props.put("Page", "Privacy");

            ((App) this.activity.getApplication()).getAnalytics().track("Help", props);
        } catch (JSONException ignored) {
        }
        // Options passed to the help center; contact-us is set to NEVER.
        HashMap<String, Object> chatInfo = new HashMap<>();
        chatInfo.put("enableContactUs", c.g.HelpCenter.EnableContactUs.NEVER);
        String section;
        // The FAQ section id depends only on whether this is the partner build.
        if (App.isPartnerBuild) {
            TextUtils.equals(Locale.getDefault().getCountry(), "UK");
            section = "102";
        } else {
            section = "13";
        }
        c.g.HelpCenter.showFaqSection(this.activity, section, chatInfo);
    }
}
