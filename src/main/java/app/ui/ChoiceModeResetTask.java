package app.ui;

/**
 * Posted by MultiSelect to drop the list back to no-choice mode once a session ends.
 */
public class ChoiceModeResetTask implements Runnable {
    public final MultiSelect.Session owner;

    public ChoiceModeResetTask(MultiSelect.Session owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 0 is ListView.CHOICE_MODE_NONE.
        MultiSelect.Session.getListView(this.owner).setChoiceMode(0);
    }
}
