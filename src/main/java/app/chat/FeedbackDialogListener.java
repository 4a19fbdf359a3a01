/*
 * Handles the feedback choice in a dialog. It logs the action, moves the presenter to FEEDBACK,
 * and opens the conversation activity unless the stored isConversationShowing flag is set.
 */
package app.chat;

import android.content.DialogInterface;
import android.content.Intent;

import app.support.util.CoreUtils;

import com.helpshift.HSConversation;

public class FeedbackDialogListener implements DialogInterface.OnClickListener {

	public final DialogPresenter presenter;

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		EventLogger.logAction("feedback");
		DialogPresenter.setState(presenter, DialogAction.Status.FEEDBACK);
		// A missing preference counts as false, so the conversation opens by default.
		Boolean isConversationShowing = DialogPresenter.getSettings(presenter).prefs.getBoolean("isConversationShowing", false);
		if(!isConversationShowing) {
			// The extras mark the launch as root, from "support", with search already performed,
			// and in full screen when the current activity is.
			Intent intent = new Intent(presenter.getActivity(), HSConversation.class);
			intent.putExtra("decomp", true);
			intent.putExtra("showInFullScreen", CoreUtils.isFullScreen(presenter.getActivity()));
			intent.putExtra("chatLaunchSource", "support");
			intent.putExtra("isRoot", true);
			intent.putExtra("search_performed", true);
			presenter.getActivity().startActivity(intent);
		}
	}

	public FeedbackDialogListener(DialogPresenter dialogPresenter) {
		super();
		this.presenter = dialogPresenter;
	}
}
