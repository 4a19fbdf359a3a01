package app.chat.search;

import android.view.MenuItem;

import app.chat.ui.SearchMenuCompat;

/**
 * Passes the search item's open and close events on to the SDK's listener.
 */
public class ExpandAdapter implements MenuItem.OnActionExpandListener {
    public final SearchMenuCompat.MenuExpandListener listener;

    public ExpandAdapter(SearchMenuCompat.MenuExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Passed through unchanged: returning false keeps the search item from opening.
        return this.listener.onSearchOpen();
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning false keeps the search item open.
        return this.listener.onSearchClose();
    }
}
