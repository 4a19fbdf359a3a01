package app.chat;

/**
 * Runnable that asks the manager's API client to sync pending work each time it runs.
 */
public class ConversationPollRunnable implements Runnable {
    public final ConversationManager ch;

	@Override
	public void run() {
		this.ch.apiClient.syncPending();
	}

	public ConversationPollRunnable(ConversationManager conversationManager) {
		this.ch = conversationManager;
	}
}
