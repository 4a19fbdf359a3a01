package app.ui;

import com.velnedex.R;

/**
 * The attributes SeekBarDialogPreference reads: index 0 maxValue, 1 minValue, 2 dialogMessage.
 */
public class SeekBarDialogAttrs {
    /**
     * The order of entries in this styleable fixes the indexes listed above.
     */
    public static final int[] SeekBarDialogPreference = R.styleable.SeekBarDialogPreference;
}
