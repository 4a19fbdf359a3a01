/*
 * Click handler that hides the timeline fragment's expanded image and its loading progress view,
 * which it reaches through static accessors. INVISIBLE keeps their space in the layout instead of
 * collapsing it.
 */
package app.ui;

import android.view.View;

public class HideViewsClickListener implements View.OnClickListener {
    public final TimelineFragment owner;

    public HideViewsClickListener(TimelineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        TimelineFragment.getExpandedImageProgress(owner).setVisibility(View.INVISIBLE);
        TimelineFragment.getExpandedImage(owner).setVisibility(View.INVISIBLE);
    }
}
