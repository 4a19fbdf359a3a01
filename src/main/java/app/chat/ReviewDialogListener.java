/*
 * Handles the review choice in a dialog. An empty review text is filled from the config's "rurl"
 * entry, then trimmed, and submitted only when non-empty. It then logs "reviewed" and moves the
 * presenter to SUCCESS.
 */
package app.chat;

import android.content.DialogInterface;
import android.text.TextUtils;

import org.json.JSONException;

public class ReviewDialogListener implements DialogInterface.OnClickListener {

	public final DialogPresenter presenter;

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// A JSONException from this block is logged, and the logging and SUCCESS state below still
		// follow.
		try {
			// A config without "rurl" yields an empty string, which skips the submit below.
			if(TextUtils.isEmpty(DialogPresenter.getReviewText(presenter))) {
				DialogPresenter.setReviewText(presenter, DialogPresenter.getSettings(presenter).getConfig().optString("rurl", ""));
			}
			DialogPresenter.setReviewText(presenter, DialogPresenter.getReviewText(presenter).trim());
			if(!TextUtils.isEmpty(DialogPresenter.getReviewText(presenter))) {
				DialogPresenter.submitReview(presenter, DialogPresenter.getReviewText(presenter));
			}
		} catch (JSONException e) {
			DebugLogger.debug("HelpShiftDebug", e.getMessage());
		}
		EventLogger.logAction("reviewed");
		// SUCCESS is set even when no review text was submitted.
		DialogPresenter.setState(presenter, DialogAction.Status.SUCCESS);
	}

	public ReviewDialogListener(DialogPresenter dialogPresenter) {
		super();
		this.presenter = dialogPresenter;
	}
}
