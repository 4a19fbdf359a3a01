package app.chat.ui;

/**
 * Callbacks of the search menu item, in the SDK's own terms.
 */
public final class SearchMenuCompat {

    /**
     * The query was submitted, or the query text changed.
     */
    public interface SearchQueryListener {
        /**
         * Returning true means the query was handled.
         */
        boolean onQuerySubmit(String query);

        boolean onQueryChange(String newText);
    }

    /**
     * The search box opened, or it closed.
     */
    public interface MenuExpandListener {
        /**
         * Returning false stops the search box opening or closing.
         */
        boolean onSearchOpen();

        boolean onSearchClose();
    }
}
