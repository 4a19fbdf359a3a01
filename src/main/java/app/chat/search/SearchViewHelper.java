/*
 * Wraps one AppCompatActivity's action bar for the help screens and reaches the search box through
 * the menu item's action view. Each search call looks that view up again, so the item must already
 * carry an android.support.v7 SearchView. The listener setters wrap the SDK's callbacks in
 * QueryTextAdapter and ExpandAdapter.
 */
package app.chat.search;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import app.chat.ui.SearchMenuCompat;

/**
 * The help screens' action bar: title, logo and the search item's search box.
 */
public class SearchViewHelper {
    public final AppCompatActivity activity;

    public SearchViewHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setLogo(int resId) {
        ActionBar actionBar = this.activity.getSupportActionBar();
        // Activities without a support action bar skip the logo without error.
        if (actionBar != null) {
            actionBar.setLogo(resId);
        }
    }

    public void setTitle(String title) {
        this.activity.setTitle(title);
    }

    public void setQueryHint(MenuItem item, String hint) {
        getSearchView(item).setQueryHint(hint);
    }

    public void setQueryListener(MenuItem item, SearchMenuCompat.SearchQueryListener listener) {
        // Each call installs a new adapter, replacing any earlier query listener on that
        // SearchView.
        getSearchView(item).setOnQueryTextListener(new QueryTextAdapter(listener));
    }

    public void setExpandListener(MenuItem item, SearchMenuCompat.MenuExpandListener listener) {
        item.setOnActionExpandListener(new ExpandAdapter(listener));
    }

    public CharSequence getQuery(MenuItem item) {
        return getSearchView(item).getQuery();
    }

    public void clearFocus(MenuItem item) {
        getSearchView(item).clearFocus();
    }

    public static SearchView getSearchView(MenuItem item) {
        // The cast fails with ClassCastException if the action view is another type, and callers
        // hit a NullPointerException when the item has no action view.
        return (SearchView) item.getActionView();
    }
}
