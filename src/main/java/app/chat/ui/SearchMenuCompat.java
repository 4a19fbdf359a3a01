package app.chat.ui;

/**
 * Callbacks of the search menu item, in the SDK's own terms.
 */
public final class SearchMenuCompat {

    /**
     * b: the query was submitted; c: the query text changed.
     */
    public interface SearchQueryListener {
        boolean b(String query);

        boolean c(String newText);
    }

    /**
     * c: the search box opened; d: it closed.
     */
    public interface MenuExpandListener {
        boolean c();

        boolean d();
    }
}
