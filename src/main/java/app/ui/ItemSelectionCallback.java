package app.ui;

/**
 * The part of a MultiSelect callback that hears of rows being checked or unchecked while the
 * action mode runs.
 */
public interface ItemSelectionCallback {
    /**
     * checked is the row's new state, and id is its adapter item id.
     */
    void onItemCheckedStateChanged(android.support.v7.view.ActionMode mode, int position, long id, boolean checked);
}
