/*
 * Forwards each SearchView text event unchanged to the SDK listener and returns its answer; true
 * tells SearchView the event was handled, so it skips its own default handling.
 */
package app.chat.search;

import android.support.v7.widget.SearchView;

import app.chat.ui.SearchMenuCompat;

/**
 * Passes the search box's text events on to the SDK's listener.
 */
public class QueryTextAdapter implements SearchView.OnQueryTextListener {
    public final SearchMenuCompat.SearchQueryListener listener;

    public QueryTextAdapter(SearchMenuCompat.SearchQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return this.listener.onQuerySubmit(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return this.listener.onQueryChange(newText);
    }
}
