/*
 * A plain tap shows the long_press_to_arm_disarm string as a short toast; the tap sends no
 * request.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.velnedex.R;

public class LongPressHintListener implements View.OnClickListener {
    private final DeviceListFragment.DeviceAdapter owner;

    public LongPressHintListener(DeviceListFragment.DeviceAdapter deviceList) {
        owner = deviceList;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(owner.fragment.getActivity(), R.string.long_press_to_arm_disarm, Toast.LENGTH_SHORT)
                .show();
    }
}
