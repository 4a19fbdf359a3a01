package app.chat;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the loaded section (or null) and shows its questions.
 */
public class DataLoadHandler extends Handler {
    public final SearchFragment fragment;

    public DataLoadHandler(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // message.obj may be null; the cast lets null through to applySection.
        SearchFragment.applySection(this.fragment, (SectionItem) message.obj);
    }
}
