/*
 * Completes the invite acceptance started by InviteAcceptClickListener. Success opens the app's
 * main activity and closes the invite screen. Any HTTP or transport error swaps the two views back
 * to their state before the tap.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velnedex.App;

import org.json.JSONObject;

public class InviteAcceptCallback extends ApiClient.ApiCallback {
    public final InviteAcceptClickListener holder;

    public InviteAcceptCallback(InviteAcceptClickListener holder, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.holder = holder;
    }

    /**
     * Neither error override calls the base handler, so a failure only swaps the views.
     */
    @Override
    public void onHttpError(int status, JSONObject error) {
        String statusMessage = "Invite accept fail with status " + status;
        String errorMessage = "invite accept fail JSON:" + error;
        holder.acceptedView.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable cause) {
        holder.acceptedView.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        holder.activity.startActivity(new Intent(holder.activity.getApplicationContext(), App.mainActivityClass));
        holder.activity.finish();
    }
}
