/*
 * Fills in the invite preview once the server returns it. The loading view is hidden, the details
 * view is shown, and the location label, owner name and preview image are set from the response. A
 * 404 means the invite does not exist, so a toast is shown and the user goes to the main activity;
 * other HTTP errors use ApiCallback's handling.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.velnedex.App;
import com.velnedex.CarouselLocationImage;
import com.velnedex.R;
import com.velnedex.RedeemInviteActivity;

import org.json.JSONObject;

public class RedeemInvitePreviewCallback extends ApiClient.ApiCallback {

    public final RedeemInviteActivity activity;
    public final View loadingView;
    public final View detailsView;

    @Override
    public void onSuccess(JSONObject jsonObj) {
        String message = "Got invite preview: " + jsonObj;
        loadingView.setVisibility(View.GONE);
        detailsView.setVisibility(View.VISIBLE);
        // The text and detail views are looked up inside detailsView, so they must be its
        // descendants.
        TextView text = (TextView) detailsView.findViewById(R.id.text);
        // optString gives an empty string for a missing label or owner, so the formatted text is
        // still built.
        text.setText(activity.getString(R.string.invited_to_location, jsonObj.optString("label")));
        TextView detail = (TextView) detailsView.findViewById(R.id.detail);
        detail.setText(activity.getString(R.string.owned_by_user, jsonObj.optString("owner_name")));
        String imageUrl = jsonObj.optString("preview_url");
        // The cast requires the location_image view to be a CarouselLocationImage.
        NetworkImageView image = (CarouselLocationImage) detailsView.findViewById(R.id.location_image);
        // With a URL, the empty-location drawable appears only if loading fails. Without one, it
        // is set as the default image and no load starts.
        if (!TextUtils.isEmpty(imageUrl)) {
            image.setErrorImageResId(R.drawable.empty_location);
            image.setImageUrl(imageUrl, ((App) activity.getApplication()).getApiClient().imageLoader);
        } else {
            image.setDefaultImageResId(R.drawable.empty_location);
        }
    }

    public RedeemInvitePreviewCallback(RedeemInviteActivity activity, ApiClient apiClient, Activity ctx, View loadingView, View detailsView) {
        apiClient.super(ctx);
        this.activity = activity;
        this.loadingView = loadingView;
        this.detailsView = detailsView;
    }

    @Override
    public void onHttpError(int status, JSONObject error) {
        if (status == 404) {
            Toast.makeText(activity, activity.getString(R.string.invite_does_not_exist), Toast.LENGTH_LONG).show();
            activity.startActivity(new Intent(activity.getApplicationContext(), App.mainActivityClass));
            activity.finish();
        } else {
            super.onHttpError(status, error);
        }
    }
}
