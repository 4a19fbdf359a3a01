package app.chat;

/**
 * A FAQ list that searches the FAQ data; the open ones are kept in AppSettings.observers.
 */
public interface SearchObserver {
}
