/*
 * Runnable that asks the owner's stream activity to request the stream again.
 */
package app.ui;

public class RefreshRunnable implements Runnable {
    public final StreamUrlCallback owner;

    public RefreshRunnable(StreamUrlCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startStreamActivity.requestStream();
    }
}
