/*
 * Handles the report issue click on a chat composer in a fixed order. It sets the shared app key
 * to "message-filing", resets the composer and shows progress. It then flags an empty message,
 * clears the sending state and finishes.
 */
package app.chat;

import android.view.View;

import app.support.util.CoreUtils;

public class ReportIssueClickListener implements View.OnClickListener {

	public final ChatComposer composer;

	@Override
	public void onClick(View v) {
		// CoreUtils.appKey is static, so this value stays set for other code after the click.
		CoreUtils.appKey = "message-filing";
		ChatComposer.resetState(this.composer);
		ChatComposer.setLoading(this.composer, true);
		ChatComposer.showProgress(this.composer);
		String messageText = ChatComposer.getMessageText(composer).getText().toString().trim();
		// The text is trimmed first, so whitespace-only input such as "  " counts as empty; the
		// steps below run either way.
		if (messageText.length() == 0) {
			ChatComposer.showEmptyMessageError(this.composer, ChatComposer.getMessageText(composer));
		}
		ChatComposer.setSending(this.composer, false);
		ChatComposer.finish(this.composer);
	}

	public ReportIssueClickListener(ChatComposer chatComposer) {
		super();
		this.composer = chatComposer;
	}
}
