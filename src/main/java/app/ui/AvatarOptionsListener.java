package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.velnedex.App;
import com.velnedex.GlobalSettingsActivity.GlobalSettingsFragment;

import java.util.Objects;

/**
 * Dispatches on the index of the picked item in the avatar_options array.
 */
public class AvatarOptionsListener implements DialogInterface.OnClickListener {
    /**
     * Handles the option the user picked in the avatar dialog
     */
    public final AvatarPickerClickListener owner;

    public AvatarOptionsListener(AvatarPickerClickListener avatarPickerClickListener) {
        this.owner = avatarPickerClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Gallery pick; its result comes back with request code 200, clear of the preference
            // manager's codes (from 100, the ringtone picker's).
            case 0:
                // Choose photo from disk
                // select image from gallery
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                owner.owner.startActivityForResult(i, 200, null);
                break;

            case 1:
                // Choose globally set user avatar
                GlobalSettingsFragment.sendUserBoolean(owner.owner, "gravatar", true);
                break;

            case 2:
                // Delete user avatar
                ApiClient apiClient = ((App) owner.owner.getActivity().getApplication()).getApiClient();
                // The default image is set only after the server confirms the deletion.
                apiClient.delete("user/avatar", new AvatarDeleteCallback(this, Objects.requireNonNull(apiClient), owner.owner.getActivity()));
                break;
        }
    }
}
