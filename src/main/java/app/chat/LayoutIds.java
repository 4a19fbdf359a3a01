package app.chat;

import com.velnedex.R;

/**
 * Layout ids of the FAQ lists.
 */
public final class LayoutIds {
    /**
     * These are static and not final, so each id can be reassigned at run time.
     */
    public static int searchFooter = R.layout.hs__search_footer,
            searchFooterWithButton = R.layout.hs__search_footer_button,
            searchResultItem = R.layout.hs__simple_list_item_1;
}
