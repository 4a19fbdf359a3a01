package app.chat;

import android.content.Context;

/**
 * The SDK's stored settings and issues under the name CreatedAtComparator is made with.
 */
public class IssueStorage extends IssueListSource {

    /**
     * Adds nothing to IssueListSource; the context is handed on unchanged.
     */
    public IssueStorage(Context context) {
        super(context);
    }
}
