/*
 * Delegates every click to ChatComposer.submit for the composer given at construction.
 */
package app.chat;

import android.view.View;

public class SubmitClickListener implements View.OnClickListener {
    public final ChatComposer composer;

    @Override
    public void onClick(final View view) {
        ChatComposer.submit(this.composer);
    }

    public SubmitClickListener(ChatComposer chatComposer) {
        this.composer = chatComposer;
    }
}
