/*
 * Handles the server's reply to an avatar delete request: on success it logs the returned status
 * and resets the settings avatar view to the default avatar image.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.R;

import org.json.JSONObject;

import app.common.util.text.JsonLogger;

public class AvatarDeleteCallback extends ApiClient.ApiCallback {

    public final AvatarOptionsListener host;

    public AvatarDeleteCallback(AvatarOptionsListener avatarOptionsListener, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        host = avatarOptionsListener;
    }

    @Override
    public void onSuccess(JSONObject jStatus) {
        JsonLogger.concat("Avatar delete success: ", jStatus);
        // The view gets an empty URL together with the fragment's image loader, and the default
        // avatar resource is set after that.
        host.owner.owner.avatarView.setImageUrl("", host.owner.source);
        host.owner.owner.avatarView.setDefaultImageResId(R.drawable.ic_default_avatar);
    }

}
