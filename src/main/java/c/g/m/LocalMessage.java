package c.g.m;

import model.message.ChatMessage;

/**
 * A message item built on the device before the desk has it, such as the "Attaching
 * Screenshot..." placeholder shown while a screenshot uploads.
 */
public class LocalMessage extends ChatMessage {
    public final boolean invisible;
    public final int state;
    public final boolean inProgress;
    public final String refers;

    public LocalMessage(String id, String type, String origin, String body, String date, boolean invisible,
            String screenshot, int state, boolean inProgress, String refers) {
        super(id, type, origin, body, date);
        this.invisible = invisible;
        // screenshot is a field inherited from ChatMessage.
        this.screenshot = screenshot;
        this.state = state;
        this.inProgress = inProgress;
        this.refers = refers;
        // This replaces whatever the superclass set: at construction the item is visible exactly
        // when inProgress is true.
        this.isVisible = inProgress;
    }
}
