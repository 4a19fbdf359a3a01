/*
 * Handles the reply to creating a post. A failed request clears the submitting flag and puts the
 * form back in view so the user can try again. A success either starts the image upload for the
 * new post or closes the activity with result 1.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import com.velnedex.App;
import com.velnedex.NewPostActivity;

import org.json.JSONObject;

public class NewPostHandler extends ApiClient.ApiCallback {
    final NewPostActivity.PostFragment owner;

    public NewPostHandler(NewPostActivity.PostFragment owner, ApiClient api, Activity activity) {
        api.super(activity);
        this.owner = owner;
    }

    @Override public void onError(Throwable e) {
        NewPostActivity.PostFragment.setSubmitting(owner, false);
        NewPostActivity.PostFragment.getProgressView(owner).setVisibility(View.GONE);
        NewPostActivity.PostFragment.getFormView(owner).setVisibility(View.VISIBLE);

        AppUtils.handleError(e, activity);
    }

    /**
     * Does the same reset as onError, then lets the superclass handle the status.
     */
    @Override public void onHttpError(int status, JSONObject json) {
        NewPostActivity.PostFragment.setSubmitting(owner, false);
        NewPostActivity.PostFragment.getProgressView(owner).setVisibility(View.GONE);
        NewPostActivity.PostFragment.getFormView(owner).setVisibility(View.VISIBLE);
        super.onHttpError(status, json);
    }

    @Override public void onSuccess(JSONObject json) {
        new StringBuilder().append("Post success: ").append(json.toString()).toString();
        // An id of 0, which is what a missing id gives, means no upload is tried even when an
        // image was picked.
        long postId = json.optLong("id", 0);
        // In the upload branch the submitting flag is left set here, and NewPostRunnable is handed
        // to uploadPostImage.
        if (NewPostActivity.PostFragment.getImageUri(owner) != null && postId != 0L) {
            ((App) owner.getActivity().getApplication()).getApiClient().uploadPostImage(owner.getActivity(), NewPostActivity.PostFragment.getImageUri(owner), NewPostActivity.locationId, postId, NewPostActivity.PostFragment.getImageMimeType(owner), new NewPostRunnable(this));
        } else {
            NewPostActivity.PostFragment.setSubmitting(owner, false);
            owner.getActivity().setResult(1);
            owner.getActivity().finish();
        }
    }
}
