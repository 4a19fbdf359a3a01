/*
 * Acts as a Handler callback that deletes data older than the apiClient's last sync time minus one
 * day and one millisecond, whatever message arrives.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import app.support.util.CoreUtils;

public class ConversationTimeHandler implements Handler.Callback {
    public final ConversationManager holder;

	@Override
	public boolean handleMessage(Message msg) {
		// For example, a last sync of 100,000,000 ms gives a cutoff of 13,599,999.
		long deleteUntilTimestamp = CoreUtils.toTimestampMillis(this.holder.apiClient.getLastSyncTime());
		// one day and one millisecond before the last sync time
		this.holder.apiClient.deleteOlderThan(deleteUntilTimestamp - 86400000 - 1);
		// Returning true marks the message as consumed.
		return true;
	}

	public ConversationTimeHandler(ConversationManager conversationManager) {
		super();
		this.holder = conversationManager;
	}
}
