/*
 * On any touch, clears focus from the FAQ fragment's search menu item if one exists, and returns
 * false so the view still handles the touch.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;

import com.helpshift.HSFaqsFragment;

public class FaqTouchListener implements View.OnTouchListener {
    public final HSFaqsFragment fragment;

    public FaqTouchListener(HSFaqsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (HSFaqsFragment.getSearchMenuItem(fragment) != null) {
            HSFaqsFragment.getSearchHelper(fragment).clearFocus(HSFaqsFragment.getSearchMenuItem(fragment));
        }
        return false;
    }
}
