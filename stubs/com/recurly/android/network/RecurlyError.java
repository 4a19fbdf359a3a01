package com.recurly.android.network;

/**
 * Stand-in for the card-billing SDK's RecurlyError (not served): the reason a card could not be
 * tokenised.
 */
public class RecurlyError {
    public final String message;

    public RecurlyError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
