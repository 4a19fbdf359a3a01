/*
 * Stores the user profile returned by a successful update request on the App, which it reaches
 * through the activity kept by the superclass.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.App;
import com.velnedex.CarouselDashboardActivity;

import org.json.JSONObject;

public class ProfileUpdateHandler extends ApiClient.ApiCallback {
    public ProfileUpdateHandler(CarouselDashboardActivity dashboard, ApiClient api, Activity activity) {
        api.super(activity);
    }

    @Override public void onSuccess(JSONObject result) {
        new StringBuilder().append("Updated user profile: ").append(result).toString();
        ((App) activity.getApplication()).setUserProfile(result);
    }
}
