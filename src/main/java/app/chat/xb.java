package app.chat;

/**
 * The debug logger under its obfuscated name.
 */
public final class xb {
    public static int a(String tag, String message, Throwable exception) {
        return DebugLogger.debugWithException(tag, message, exception);
    }
}
