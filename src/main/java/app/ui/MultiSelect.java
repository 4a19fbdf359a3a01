package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashSet;

/**
 * Multi-choice selection for a ListView driven by an action mode, with state saved by item ID.
 */
public class MultiSelect {

    /** The callback API for MultiChoiceMode. */
    public interface ActionCallback extends android.support.v7.view.ActionMode.Callback {}

    /** A persistable multi-choise mode session for a ListView.
     *
     * Note: Currently, only supports one session per ListView at a time.
     */
    public static class Session implements android.support.v7.view.ActionMode.Callback, AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener {
        public ListView listView;
        public ActionCallback callback;
        public AdapterView.OnItemClickListener clickListener;
        public android.support.v7.view.ActionMode mode;
        public android.support.v7.app.AppCompatActivity modeStarter;
        public Handler handler = new Handler();
        /**
         * Reused so it can be cancelled with removeCallbacks when a new session starts.
         */
        public Runnable clearTask = new ChoiceModeResetTask(this);

        /** Information about queued calls to set up "checked" rows. */
        public HashSet<Pair<Integer, Long>> pendingItems;

        /** Saved checked IDs not yet matched to adapter rows. */
        public HashSet<Long> checkedIds;


        public static ListView getListView(Session session) {
            return session.listView;
        }

        /**
         * Bundle key per list, e.g. a list with id 42 uses "MultiSelect_42"; two lists sharing an
         * id would overwrite each other.
         */
        public final String stateKey() {
            return MultiSelect.class.getSimpleName() + "_" + listView.getId();
        }

        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
            // The callback is told first so it still sees the checked rows before they are
            // cleared.
            callback.onDestroyActionMode(mode);

            // Clear checked states so they don't stick around
            SparseBooleanArray sba = listView.getCheckedItemPositions();
            if(sba != null) for(int i=0; i<sba.size(); i++) {
                listView.setItemChecked(sba.keyAt(i), false);
            }
            // Restore the original click listener
            listView.setOnItemClickListener(clickListener);
            this.mode = null;

            // Return choiceMode to normal on a later pass of the handler.
            handler.post(clearTask);
        }

        /** Takes over item clicks for multiple selection and checks any pending rows. */
        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            // Nothing is taken over unless the callback agrees to create the mode.
            if (callback.onCreateActionMode(mode, menu)) {
                this.mode = mode;
                clickListener = listView.getOnItemClickListener();
                listView.setOnItemClickListener(this);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // Cancels a reset still queued from an earlier session, which would otherwise drop
                // this one back to no-choice mode.
                handler.removeCallbacks(clearTask);
                if (pendingItems != null) {
                    for (Pair<Integer, Long> pair : pendingItems) {
                        // Each pending row is checked and reported, so the callback learns of rows
                        // from a long press or a restore.
                        listView.setItemChecked(pair.first, true);
                        ((ItemSelectionCallback) callback).onItemCheckedStateChanged(this.mode, pair.first, pair.second, true);
                    }
                    // Handled once, so a later session does not check these rows again.
                    pendingItems = null;
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
            return callback.onActionItemClicked(mode, item);
        }

        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            if (callback.onPrepareActionMode(mode, menu)) {
                this.mode = mode;
                return true;
            }
            return false;
        }

        /** Overrides selection toggles to allow multiple selection. */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
            // The list has already toggled the row, so this is the new state.
            boolean checked = listView.isItemChecked(position);
            ((ItemSelectionCallback) callback).onItemCheckedStateChanged(mode, position, itemId, checked);

            // Hide action mode if nothing's checked.
            SparseBooleanArray sba = listView.getCheckedItemPositions();
            int checkedCount = 0;
            if(sba != null) for(int i =0; i < sba.size(); i++) {
                boolean v = sba.valueAt(i);
                checkedCount += v ? 1 : 0;
            }
            // Ends the action mode when the last row is unchecked; ending it runs the cleanup
            // above.
            if(checkedCount <= 0) mode.finish();
        }

        /** Starts the ActionMode process. */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press during a session is ignored and left to the default handling.
            if(mode != null) return false;

            /* Enters the pending item to start the session, which runs the callback at the
             * end of the ChoiceListener setup.
             */
            pendingItems = new HashSet<Pair<Integer,Long>>();
            // The pressed row is checked only once the mode is created.
            pendingItems.add(new Pair<Integer,Long>(position, id));
            mode = modeStarter.startSupportActionMode(this);

            return true;
        }

        /** Restore this session from the given state, keeping only rows present in the adapter. */
        public void restoreState(Bundle state) {
            // Any saved IDs not used by a previous restore are discarded.
            checkedIds = null;
            boolean possible = false;

            if(state != null) {
                long[] longs = state.getLongArray(stateKey());
                if(longs != null && longs.length > 0) {
                    checkedIds = new HashSet<Long>();
                    for(long l : longs) checkedIds.add(l);
                }
            }

            // If possible, reduce the IDs to only those present in the ListView
            if(checkedIds != null && listView.getAdapter() != null) {
                Adapter adapter = listView.getAdapter();
                // Walks all adapter rows; every row whose ID was saved becomes pending, and saved
                // IDs not found are ignored.
                for(int i = adapter.getCount()-1; i>=0; i--) {
                    long id = adapter.getItemId(i);
                    if(checkedIds.contains(id)) {
                        possible = true;
                        if(pendingItems == null) pendingItems = new HashSet<Pair<Integer, Long>>();
                        pendingItems.add(new Pair<Integer, Long>(i, adapter.getItemId(i)));
                    }
                }
                if(possible) {
                    // If no saved ID matches, no session starts and the IDs are kept.
                    checkedIds = null; // only permit one set up process
                    mode = modeStarter.startSupportActionMode(this); // create the action mode
                }
            }
        }

        /** Persist any previous selection. */
        public boolean saveState(Bundle state) {
            // Only an active session is saved, and only when IDs are stable, since rows are
            // matched back by ID.
            if(mode != null
                    && listView.getAdapter().hasStableIds())
            {
                // Requires that they have stable IDs.
                long[] longs = listView.getCheckedItemIds();
                state.putLongArray(stateKey(), longs);
                return true;
            }
            return false;
        }
    }
}
