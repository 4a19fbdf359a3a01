/*
 * On each toolbar click, the chat controller is asked to show its own chat view.
 */
package app.chat;

import android.view.View;

/**
 * Forwards the click to the chat controller.
 */
public class ToolbarClickListener implements View.OnClickListener {

    public final ChatController presenter;

    public ToolbarClickListener(final ChatController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View paramView) {
        // Both the controller and its view are passed to the static helper, together with the
        // value 2.
        ChatController.showView(this.presenter, ChatController.getChatView(this.presenter), 2);
    }
}
