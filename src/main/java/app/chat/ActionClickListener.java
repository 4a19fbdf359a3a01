/*
 * Forwards each click on the attached view to ChatController.onActionClicked for the controller
 * captured at construction, ignoring which view was clicked.
 */
package app.chat;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final ChatController host;

    public ActionClickListener(ChatController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ChatController.onActionClicked(host);
    }
}
