/*
 * Returns the stored profile for a user id when it is the kind with a remote id; otherwise it
 * builds a new one with a random unique id.
 */
package app.chat;

import android.content.Context;

import app.chat.data.ConversationRecord;

import java.util.UUID;

/**
 * Finds or makes the stored support profile of a local user id.
 */
public class UserManager extends ConversationStore {

    public UserManager(Context context) {
        super(context);
    }

    @Override
    public ConversationRecord getOrCreateUser(String userId) {
        app.chat.model.ConversationRecord found = store.findUser(userId);
        if (found instanceof ConversationRecord) {
            return (ConversationRecord) found;
        }
        // A stored record of the base type is not returned; a fresh record replaces it, and this
        // method does not store it, so repeated calls give different unique ids.
        ConversationRecord record = new ConversationRecord(userId);
        record.uniqueId = UUID.randomUUID().toString();
        return record;
    }
}
