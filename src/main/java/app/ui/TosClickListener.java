/*
 * Opens a FAQ section from the sign-up screen's terms link after tracking a Help analytics event.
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

public class TosClickListener implements View.OnClickListener {
    public final SignupActivity activity;

    public TosClickListener(final SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A JSONException only skips the analytics event; the FAQ still opens.
        try {
            JSONObject props = new JSONObject();
            props.put("Referrer", "Signup");
            props.put("Page", "ToS");
            ((App)activity.getApplication()).getAnalytics().track("Help", props);
        } catch (JSONException ignored) {
        }
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // The contact-us option is disabled for this FAQ view.
        hashMap.put("enableContactUs", c.g.HelpCenter.EnableContactUs.NEVER);
        String id;
        // Partner builds open section "101" and others open section "12".
        if (!App.isPartnerBuild) {
            id = "12";
        } else {
            id = "101";
            TextUtils.equals(Locale.getDefault().getCountry(), "UK");
        }
        c.g.HelpCenter.showFaqSection(activity, id, hashMap);
    }
}
