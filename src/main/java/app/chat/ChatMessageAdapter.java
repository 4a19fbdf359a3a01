/*
 * Binds the composer's shared message list to rows. Each row holds both an agent and a user text
 * view. It shows the one matching the message's origin and sets a status line below it from the
 * message's flags and type.
 */
package app.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnedex.R;

import model.message.ChatMessage;

/**
 * The rows of a conversation: the agent's messages on one side, the user's on the other, with a
 * line under a message that failed to send or that carries a file to download.
 */
public class ChatMessageAdapter extends BaseAdapter {
    /**
     * The adapter keeps no copy of its messages; count, items and rows are all read live from this
     * composer's list.
     */
    public final ChatComposer composer;

    public ChatMessageAdapter(ChatComposer composer) {
        this.composer = composer;
    }

    @Override
    public int getCount() {
        return composer.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return composer.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Recycled rows are reused, so every view below is set on each call, including hiding the
        // status line, or a recycled row would keep the last message's state.
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_row, parent, false);
        }
        ChatMessage message = composer.messages.get(position);
        // Only an origin of exactly "admin" counts as the agent; any other value, null included,
        // is drawn as the user's.
        boolean admin = "admin".equals(message.origin);
        TextView adminText = (TextView) row.findViewById(ViewIds.adminMessage);
        TextView userText = (TextView) row.findViewById(ViewIds.userMessage);
        TextView status = (TextView) row.findViewById(ViewIds.likeStatus);
        adminText.setVisibility(admin ? View.VISIBLE : View.GONE);
        userText.setVisibility(admin ? View.GONE : View.VISIBLE);
        (admin ? adminText : userText).setText(message.body);
        if (!admin && (message.isVisible || !message.isSynced)) {
            status.setText(R.string.hs__sending_fail_msg);
            status.setVisibility(View.VISIBLE);
        } else if (admin && MessageClickListener.hasAttachment(message)) {
            status.setText(R.string.hs__tap_to_download);
            status.setVisibility(View.VISIBLE);
        } else if (admin && "rar".equals(message.type)) {
            status.setText(R.string.hs__review_accepted_message);
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }
        return row;
    }
}
