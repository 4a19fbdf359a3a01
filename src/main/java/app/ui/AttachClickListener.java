package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.NewPostActivity;

/**
 * Attach button of the post composer: picks an image from the gallery. The result comes back to
 * the fragment with request code 100.
 */
public class AttachClickListener implements View.OnClickListener {
    public final NewPostActivity.PostFragment owner;

    public AttachClickListener(NewPostActivity.PostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        // The fragment starts the pick, so the result comes back to the fragment's
        // onActivityResult under code 100.
        owner.startActivityForResult(i, 100, null);
    }
}
