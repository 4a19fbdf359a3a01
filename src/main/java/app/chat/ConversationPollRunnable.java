/*
 * Runs one syncPending call on the manager's apiClient each time it is executed.
 */
package app.chat;

public class ConversationPollRunnable implements Runnable {
    public final ConversationManager manager;

	@Override
	public void run() {
		this.manager.apiClient.syncPending();
	}

	public ConversationPollRunnable(ConversationManager conversationManager) {
		this.manager = conversationManager;
	}
}
