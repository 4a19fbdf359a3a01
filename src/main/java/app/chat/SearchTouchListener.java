package app.chat;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the focus off the search box when the list is touched; the touch itself goes on.
 */
public class SearchTouchListener implements View.OnTouchListener {
    public final SearchFragment fragment;

    public SearchTouchListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (SearchFragment.getSearchMenuItem(this.fragment) != null) {
            SearchFragment.getMenuController(this.fragment).clearFocus(SearchFragment.getSearchMenuItem(this.fragment));
        }
        // Returning false lets the list handle the touch as usual, so scrolling and taps still
        // work.
        return false;
    }
}
