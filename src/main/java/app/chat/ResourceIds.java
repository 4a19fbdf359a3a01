/*
 * Holds the string resource ids for the help screens' search texts and error messages.
 */
package app.chat;

import com.velnedex.R;

/**
 * String ids of the help screens.
 */
public class ResourceIds {
    /**
     * These ids are not final, so they can be reassigned at run time to point at other strings.
     */
    public static int noResults = R.string.hs__search_footer,
            searchHint = R.string.hs__search_hint,
            serverErrorMessage = R.string.hs__server_error,
            noConnectionMessage = R.string.hs__no_connection,
            refreshErrorMessage = R.string.hs__refresh_error,
            startConversationErrorMessage = R.string.hs__start_conversation_error,
            sendingFeedbackErrorMessage = R.string.hs__sending_feedback_error,
            sendFeedbackMessageErrorMessage = R.string.hs__send_feedback_message_error,
            networkErrorMessage = R.string.hs__network_error;
}
