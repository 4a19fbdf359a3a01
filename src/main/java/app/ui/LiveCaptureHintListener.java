/*
 * On click, shows a short toast with the long-press live capture hint, using the device adapter's
 * fragment's activity as context.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.velnedex.R;

public class LiveCaptureHintListener implements View.OnClickListener {
    public final DeviceListFragment.DeviceAdapter holder;

    public LiveCaptureHintListener(DeviceListFragment.DeviceAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(holder.fragment.getActivity(), R.string.long_press_to_live_capture,
                Toast.LENGTH_SHORT).show();
    }
}
