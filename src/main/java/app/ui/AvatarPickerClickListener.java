package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.velnedex.GlobalSettingsActivity.GlobalSettingsFragment;
import com.velnedex.R;

/**
 * Opens the avatar options dialog.
 */
public class AvatarPickerClickListener implements View.OnClickListener {
    /**
     * When the user clicks the ImageView, an Alert window should show
     * them the choices of what they can do: 0. select picture, 1. use
     * Gravatar, 2. delete current
     */
    public final GlobalSettingsFragment owner;
    /**
     * Image loader that the delete callback hands back when it clears the avatar view.
     */
    public final ImageLoader source;

    public AvatarPickerClickListener(GlobalSettingsFragment globalSettingsFragment, ImageLoader imageLoader) {
        this.owner = globalSettingsFragment;
        this.source = imageLoader;
    }

    @Override
    public void onClick(View arg0) {
        // show dialog with options
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        // Item order in avatar_options must match the 0/1/2 cases in AvatarOptionsListener.
        builder.setTitle(R.string.change_user_picture_prompt).setItems(R.array.avatar_options, new AvatarOptionsListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
