/*
 * Removes the selected timeline rows from the adapter once the user confirms, then refreshes the
 * list.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class DeleteSelectedDialogListener implements DialogInterface.OnClickListener {

    public final TimelineFragment locationView;
    public final List selected;

    public DeleteSelectedDialogListener(TimelineFragment locationView, List selected) {
        this.locationView = locationView;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        List<JSONObject> events = new LinkedList<>();
        for (Iterator iter = this.selected.iterator(); iter.hasNext(); ) {
            // Each selected position is one above its adapter index, so position 3 reads item 2.
            int position = (Integer) iter.next();
            events.add(TimelineFragment.getAdapter(locationView).getItem(position - 1));
        }
        // Events are collected first and removed in a second pass. This way a removal cannot shift
        // the indexes of positions still to be read.
        for (JSONObject event : events) {
            TimelineFragment.getAdapter(locationView).removeEvent(event);
        }
        // A single notify after all removals redraws the list once.
        TimelineFragment.getAdapter(locationView).notifyDataSetChanged();
    }

}
