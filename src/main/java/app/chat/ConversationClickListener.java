/*
 * Starts the conversation screen for a new conversation when clicked, passing the composer's
 * arguments on to it, and records an analytics event.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.helpshift.HSConversation;

import app.support.util.CoreUtils;

/**
 * Opens conversation screen from chat compose view.
 */
public class ConversationClickListener implements View.OnClickListener {

    public final ChatComposer host;

    public ConversationClickListener(final ChatComposer host){
        this.host = host;
    }

    @Override
    public void onClick(View paramView)
    {
        Intent localIntent = new Intent(ChatComposer.getContext(this.host), HSConversation.class);
        localIntent.putExtra("showInFullScreen", CoreUtils.isFullScreen(ChatComposer.getContext(this.host)));
        localIntent.putExtra("newConversation", true);
        // The composer's arguments are copied first, so the next line's removal takes out any
        // isRoot they carried.
        localIntent.putExtras(ChatComposer.getArguments(this.host));
        localIntent.removeExtra("isRoot");
        // Uses request code 1, so the result comes back to the host activity.
        this.host.getHostActivity().startActivityForResult(localIntent, 1);
        // Records an event with an empty name, keyed by the current conversation's id.
        ChatComposer.getAnalytics(this.host).track("", ChatComposer.getConversation(this.host).getId());
    }
}
