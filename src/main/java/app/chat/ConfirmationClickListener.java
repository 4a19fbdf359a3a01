/*
 * Handles a tap on either button of the resolution question: it hides the question and sends the
 * chosen answer as a message to the open issue.
 */
package app.chat;

import android.view.View;

/**
 * The answer to "Did we resolve your problem?": "ca" accepts the resolution, "ncr" reopens the
 * conversation.
 */
public class ConfirmationClickListener implements View.OnClickListener {
    public final ChatComposer composer;
    public final boolean accepted;

    public ConfirmationClickListener(ChatComposer composer, boolean accepted) {
        this.composer = composer;
        this.accepted = accepted;
    }

    @Override
    public void onClick(View v) {
        composer.confirmationBox.setVisibility(View.GONE);
        // The message text is the localized answer, and its type "ca" or "ncr" marks which one was
        // chosen; the composer's own handlers take the reply.
        ChatComposer.sendMessage(composer, ChatComposer.getSuccessHandler(composer),
                ChatComposer.getFailureHandler(composer), composer.issueId,
                composer.getString(accepted ? com.velnedex.R.string.hs__confirmation_accepted
                        : com.velnedex.R.string.hs__confirmation_rejected),
                accepted ? "ca" : "ncr", "");
    }
}
