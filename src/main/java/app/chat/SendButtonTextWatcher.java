/*
 * Keeps the send button's state in step with the message field. On each text change it marks the
 * composer as changed. An empty field disables the button, dims it and applies the idle icon
 * color; any other text enables it at full opacity with the active color.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageButton;

import app.support.util.CoreUtils;

public class SendButtonTextWatcher implements TextWatcher {
    public final ChatComposer host;
    public final ImageButton sendButton;

    public SendButtonTextWatcher(ChatComposer host, ImageButton sendButton) {
        this.host = host;
        this.sendButton = sendButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ChatComposer.setTextChanged(host, true);

        if (s.length() == 0) {
            sendButton.setEnabled(false);
            // On a 0 to 255 scale, 64 gives roughly quarter opacity.
            sendButton.setAlpha(64);
            // The tint is taken from the composer's themed context, so the icon color follows the
            // current theme.
            CoreUtils.tintDrawable(ChatComposer.getThemedContext(host), sendButton.getDrawable(), ActionBarStyleIds.sendMessageButtonIconColor);
        } else {
            sendButton.setEnabled(true);
            sendButton.setAlpha(255);
            CoreUtils.tintDrawable(ChatComposer.getThemedContext(host), sendButton.getDrawable(), ActionBarStyleIds.sendMessageButtonActiveIconColor);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
