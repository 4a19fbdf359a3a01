/*
 * Opens the global settings screen through the dashboard's menu and checks what each control
 * saves. Switches, list choices, the name dialog and the avatar picker must change the server's
 * user record and the app's cached profile. The email, billing and IFTTT rows must start their own
 * screens, and a device's pet-mode threshold is picked on a seek bar. Preference rows are found by
 * key or title in the settings list and tapped as a user would tap them. The user field holds the
 * server's record, which is read directly to see what each change saved.
 */
package com.velnedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.IftttWebViewClient;

import com.velnedex.stub.ApiServer;
import com.velnedex.stub.Devices;
import com.velnedex.stub.User;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The global settings screen, opened from the dashboard's menu. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest extends Harness {
    /**
     * Set by openSettings or the pet-mode test; the tests read its settings, name and avatar
     * straight from the server's side.
     */
    private User user;

    @Test
    public void notificationSwitchesAreSavedToTheUser() throws Exception {
        GlobalSettingsActivity settings = openSettings();
        // The email switch starts on, so one tap saves false. The profile is read with a default
        // of true, so the assert fails if the key is missing too.
        clickPreference(settings, "profile_notify_email");
        waitFor(() -> !user.settings.optBoolean("notify_email"));
        assertFalse(app().getUserProfile().optBoolean("notify_email", true));

        clickPreference(settings, "profile_notify_local_geo");
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the third entry of the local geo notification list, which the test expects to be
        // saved as none.
        choices.getListView().performItemClick(null, 2, 2);
        // ListPreference closes its dialog by a post to the dialog's window, which Robolectric
        // never runs: close it as that post would.
        choices.dismiss();
        // Only the chosen setting changes; notify_sms stays on.
        waitFor(() -> "none".equals(user.settings.optString("notify_local_geo")));
        assertTrue(user.settings.optBoolean("notify_sms"));
    }

    @Test
    public void nameEditIsSaved() throws Exception {
        GlobalSettingsActivity settings = openSettings();
        View name = settings.findViewById(R.id.name);
        name.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the dialog's view tree is the name field.
        findEditText(dialog.getWindow().getDecorView()).setText("Annie");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Annie".equals(user.name));
        // Once the server has the new name, the name row shows it and the cached profile follows.
        assertEquals("Annie", screenText(name).trim());
        waitFor(() -> "Annie".equals(app().getUserProfile().optString("name")));
    }

    @Test
    public void avatarIsUploadedReplacedByTheGravatarAndDeleted() throws Exception {
        GlobalSettingsActivity settings = openSettings();
        app().getPrefs().edit().putString("profile_push_ringtone", "content://media/tone/3").commit();
        View progress = settings.findViewById(R.id.avatar_progress);
        // An empty picture is refused: the progress still goes away and nothing is kept.
        uploadAvatar(settings, new byte[0]);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertNull(user.avatarImage);

        byte[] picture = {1, 2, 3, 4, 5};
        uploadAvatar(settings, picture);
        // Waits for both the progress to hide and the server to hold the picture, since either can
        // come first.
        waitFor(() -> progress.getVisibility() == View.GONE && user.avatarImage != null);
        assertArrayEquals(picture, user.avatarImage);
        // The cached profile takes the avatar URL the server now holds.
        assertEquals(user.avatar, app().getUserProfile().optString("avatar"));
        // The gallery's result is not the ringtone picker's: the tone stays.
        assertEquals("content://media/tone/3", app().getPrefs().getString("profile_push_ringtone", null));

        // Option 1 swaps the upload for a gravatar URL and clears the stored picture; option 2
        // below empties the avatar.
        pickAvatarOption(settings, 1);
        waitFor(() -> user.avatar.contains("/gravatar/"));
        assertNull(user.avatarImage);
        waitFor(() -> app().getUserProfile().optString("avatar").contains("/gravatar/"));

        pickAvatarOption(settings, 2);
        waitFor(() -> user.avatar.isEmpty());
    }

    @Test
    public void emailAndBillingOpenTheirScreens() throws Exception {
        GlobalSettingsActivity settings = openSettings();
        settings.findViewById(R.id.email).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangeEmailActivity.class.getName(), change.getComponent().getClassName());
        // The change-email screen gets the current address as its email extra.
        assertEquals("ann@example.com", change.getStringExtra("email"));

        // Billing is matched by its title, read from the app's resources by getString.
        clickPreference(settings, getString(R.string.billing));
        assertEquals(BillingDetails.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void iftttPageGetsTheSessionTokenAndIsHiddenInLocalMode() throws Exception {
        GlobalSettingsActivity settings = openSettings();
        clickPreference(settings, "IFTTT Applets");
        IftttApplets ifttt = next(settings);
        WebView page = (WebView) ifttt.findViewById(R.id.webview);
        String loaded = shadowOf(page).getLastLoadedUrl();
        // The message argument shows the URL that was loaded if the https check fails.
        assertTrue(loaded, loaded.startsWith("https://"));
        // session_cookie in the default prefs is a JSON object, and its value field is the token
        // that the page should get.
        String token = new JSONObject(PreferenceManager.getDefaultSharedPreferences(app())
                .getString("session_cookie", null)).optString("value");
        assertFalse(token.isEmpty());
        IftttWebViewClient client = (IftttWebViewClient) shadowOf(page).getWebViewClient();
        // A page of another site, reached through a link, is not given the token.
        client.onPageFinished(page, "https://elsewhere.example/");
        assertEquals(loaded, shadowOf(page).getLastLoadedUrl());
        // Finishing the page that was loaded makes the client load a script that sets sessionToken
        // to the stored token.
        client.onPageFinished(page, loaded);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"sessionToken\", \"" + token + "\""));
        // Without a stored session the page closes.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().remove("session_cookie").commit();
        assertTrue(start(new Intent(app(), IftttApplets.class)).isFinishing());

        // localMode is static, so finally resets it and keeps it from leaking into later tests.
        App.localMode = true;
        try {
            // position gives -1 when no row has that title, so this proves the IFTTT row is absent
            // in local mode.
            assertEquals(-1, position(start(new Intent(app(), GlobalSettingsActivity.class)), "IFTTT Applets"));
        } finally {
            App.localMode = false;
        }
    }

    @Test
    public void petModeThresholdIsPickedOnASeekBar() throws Exception {
        user = server.user(signIn("Ann", "ann@example.com"));
        long locId = server.locations.create(user, "Home").optLong("id");
        long devId = Devices.addDevice(server, locId, ApiServer.json("label", "Porch", "model", "camera")).optLong("id");
        // Waits until the dashboard has cached the location before the device screen is opened.
        next(launch());
        waitFor(() -> app().getLocation(locId) != null);
        Activity device = start(new Intent(app(), DeviceDetailActivity.class)
                .putExtra("locId", locId).putExtra("devId", devId).putExtra("label", "Porch"));
        String key = "dev_" + devId + "_pet_mode";
        // The pet-mode switch's key is dev_<devId>_pet_mode, and one tap turns pet mode on at the
        // server.
        clickPreference(device, key);
        waitFor(() -> server.locations.item(locId, "device", devId).optBoolean("pet_mode"));

        clickPreference(device, key + "_threshold");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seek_bar);
        // The bar covers 1500 to 15000 as progress 0 to 13500. Progress 2000 is shown as 1500 +
        // 2000 = 3500, and 3500 is what gets saved.
        assertEquals(15000 - 1500, bar.getMax());
        bar.setProgress(2000);
        assertEquals("3500", ((TextView) dialog.findViewById(R.id.text_progress)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.locations.item(locId, "device", devId).optInt("pet_mode_threshold") == 3500);
    }

    /** Signs in, goes from the launcher to the dashboard and opens settings from its menu. */
    private GlobalSettingsActivity openSettings() throws Exception {
        // Kept in the field so the tests can read what the server saved.
        user = server.user(signIn("Ann", "ann@example.com"));
        Activity dashboard = next(launch());
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        return next(dashboard);
    }

    /** Clicks the settings row whose preference has this key or title, as a tap on the list does. */
    private static void clickPreference(Activity settings, String keyOrTitle) {
        int position = position(settings, keyOrTitle);
        assertTrue(keyOrTitle, position >= 0);
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // Goes through performItemClick with the adapter's item id, so the list's own click
        // handling runs.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /**
     * Index of the first Preference whose key or title equals the text, or -1 if none matches;
     * titles go through String.valueOf, so a null title compares as "null".
     */
    private static int position(Activity settings, String keyOrTitle) {
        ListAdapter adapter = ((ListView) settings.findViewById(android.R.id.list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && (keyOrTitle.equals(((Preference) item).getKey())
                    || keyOrTitle.equals(String.valueOf(((Preference) item).getTitle())))) {
                return i;
            }
        }
        return -1;
    }

    /** Picks "choose from gallery" and hands back a file holding the bytes, as the gallery does. */
    private static void uploadAvatar(GlobalSettingsActivity settings, byte[] bytes) throws Exception {
        // The bytes go into a temp file, and that file's URI comes back as the gallery's pick
        // result.
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), bytes);
        pickAvatarOption(settings, 0);
        // Option 0 must start an ACTION_PICK for a result. That same intent is answered, so the
        // result reaches the request that was made.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)).putExtra("orientation", 0));
        // The progress shows as soon as the result is received, before any upload reply.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.avatar_progress).getVisibility());
    }

    /**
     * Opens the avatar menu, then clicks the item at that index in the newest dialog.
     */
    private static void pickAvatarOption(GlobalSettingsActivity settings, int which) {
        settings.findViewById(R.id.avatar).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
    }

    /**
     * Depth-first search for the first EditText under the view; null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String getString(int id) {
        return app().getString(id);
    }
}
