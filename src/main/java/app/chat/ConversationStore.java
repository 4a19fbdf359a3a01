/*
 * Resolves the conversation record for a user ID through a UserDatabase built from an application
 * context, and offers one lazily built shared instance.
 */
package app.chat;

import android.content.Context;

import app.chat.model.ConversationRecord;
import app.storage.UserDatabase;
import app.support.util.CoreUtils;

import java.util.UUID;

public class ConversationStore {
    public UserDatabase store;

    public ConversationStore(Context appContext) {
        store = new UserDatabase(appContext);
    }

    /**
     * Returns the stored record if found; otherwise returns a new record carrying a fresh random
     * UUID, which this method does not write back to the store.
     */
    public ConversationRecord getOrCreateUser(String userId) {
        ConversationRecord conversation = store.findUser(userId);
        if (conversation == null) {
            conversation = new ConversationRecord(userId);
            conversation.uniqueId = UUID.randomUUID().toString();
        }
        return conversation;
    }

    /**
     * The holder class is loaded on first access, so the shared instance is built then, from
     * whatever CoreUtils.appContext holds at that moment.
     */
    static class SingletonHolder {
        public static final ConversationStore instance = new ConversationStore(CoreUtils.appContext);
    }
}
