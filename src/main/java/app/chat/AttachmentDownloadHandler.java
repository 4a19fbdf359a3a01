/*
 * Receives the outcome of one attachment download as Handler messages. A message with what 3
 * carries the finished file's path in obj, which is opened through a chooser with read permission
 * granted, and what -1 shows a network-error toast. Other codes are ignored.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * Follows a download of an agent's file: opens it when done, tells of a failure.
 */
public class AttachmentDownloadHandler extends Handler {
    public final ChatComposer composer;
    public final String messageId;
    public String filePath;

    public AttachmentDownloadHandler(ChatComposer composer, String messageId) {
        this.composer = composer;
        this.messageId = messageId;
    }

    @Override
    public void handleMessage(Message msg) {
        // startActivity and getString need an attached fragment, so a download that ends after the
        // user has left the thread is dropped.
        if (!composer.isAdded()) {
            return;
        }
        if (msg.what == 3) {
            filePath = (String) msg.obj;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            composer.startActivity(Intent.createChooser(intent, composer.getString(com.velnedex.R.string.hs__tap_to_download)));
        } else if (msg.what == -1) {
            Toast.makeText(composer.getActivity(), com.velnedex.R.string.hs__network_error_msg, Toast.LENGTH_SHORT).show();
        }
    }
}
