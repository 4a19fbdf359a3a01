/*
 * Colors the sliding tab indicator. Every tab position gets the same blue1 color resource, read
 * from the location activity's resources.
 */
package app.ui;

import com.velnedex.LocationActivity;
import com.velnedex.R;
import com.velnedex.ui.SlidingTabLayout;

public class TabColorProvider implements SlidingTabLayout.TabColorizer {
    public final LocationActivity activity;

    public TabColorProvider(LocationActivity activity) {
        this.activity = activity;
    }

    @Override public int getIndicatorColor(int i) {
        return activity.getResources().getColor(R.color.blue1);
    }
}
