/*
 * A list preference whose entry values are numeric strings but are stored as an int. Writes parse
 * the string, and reads turn the stored int back into text.
 */
package app.ui;

import android.content.Context;
import android.preference.ListPreference;

public class PersistedListPreference extends ListPreference {
    public PersistedListPreference(Context context) {
        super(context);
    }

    @Override
    public String getPersistedString(String defaultReturnValue) {
        // Example: a stored 3 reads back as "3"; the default is returned only when the key is
        // absent.
        return getSharedPreferences().contains(getKey()) ? String.valueOf(getPersistedInt(0)) : defaultReturnValue;
    }

    @Override
    public boolean persistString(String value) {
        if (value == null) {
            return false;
        }
        // A value that is not numeric makes Integer.valueOf throw.
        return persistInt(Integer.valueOf(value));
    }
}
