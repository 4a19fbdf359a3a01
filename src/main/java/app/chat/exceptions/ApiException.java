package app.chat.exceptions;

/**
 * A desk call that could not be made with the data at hand.
 */
public class ApiException extends Exception {
    /**
     * Carries only a message; no cause is attached.
     */
    public ApiException(String message) {
        super(message);
    }
}
