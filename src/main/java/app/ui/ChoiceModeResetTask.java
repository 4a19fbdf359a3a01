/*
 * Runnable that a MultiSelect.Session posts when its action mode ends. On a later handler pass it
 * sets the ListView back to CHOICE_MODE_NONE, unless a new mode removes it first.
 */
package app.ui;

import android.widget.ListView;

public class ChoiceModeResetTask implements Runnable {
    public final MultiSelect.Session owner;

    public ChoiceModeResetTask(MultiSelect.Session owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MultiSelect.Session.getListView(this.owner).setChoiceMode(ListView.CHOICE_MODE_NONE);
    }
}
