/*
 * Handles the later choice in a dialog by logging the "later" action and moving the presenter to
 * CLOSE.
 */
package app.chat;

import android.content.DialogInterface;

public class LaterDialogListener implements DialogInterface.OnClickListener {

	public final DialogPresenter presenter;

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		EventLogger.logAction("later");
		// No activity is started here, unlike the feedback choice.
		DialogPresenter.setState(presenter, DialogAction.Status.CLOSE);
	}

	public LaterDialogListener(DialogPresenter dialogPresenter) {
		super();
		this.presenter = dialogPresenter;
	}
}
