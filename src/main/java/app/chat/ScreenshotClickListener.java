package app.chat;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Opens the gallery to pick a screenshot for the new issue or the conversation.
 */
public class ScreenshotClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public ScreenshotClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back to this fragment's onActivityResult under
        // ChatController.PICK_SCREENSHOT.
        fragment.startActivityForResult(intent, ChatController.PICK_SCREENSHOT);
    }
}
