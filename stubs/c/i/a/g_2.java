package c.i.a;

import com.recurly.android.network.RecurlyError;
import com.recurly.android.network.request.CardPaymentRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the card-billing SDK's client (not served), under the names the app uses:
 * a(request, listener) = getToken, e_2 = the token listener (a(RecurlyError) failed,
 * a(String) token). It is a billing service, so it charges nothing: every card is declined
 * unless a test's own call to {@link #setCardsAccepted} says otherwise. An accepted card gets a
 * token, and the card's summary is kept under that token for the API stand-in to look up.
 */
public class g_2 {

    public interface e_2 {
        void a(RecurlyError error);

        void a(String token);
    }

    private static boolean cardsAccepted;
    private static final Map<String, JSONObject> tokens = new HashMap<>();

    /** Test-side: whether cards are accepted from now on (declined by default). */
    public static synchronized void setCardsAccepted(boolean accepted) {
        cardsAccepted = accepted;
    }

    /** The card summary for a token handed out earlier, or null. */
    public static synchronized JSONObject lookup(String token) {
        return tokens.get(token);
    }

    public void a(CardPaymentRequest request, e_2 listener) {
        String token;
        synchronized (g_2.class) {
            if (!cardsAccepted) {
                token = null;
            } else {
                token = UUID.randomUUID().toString();
                tokens.put(token, summary(request));
            }
        }
        if (token == null) {
            listener.a(new RecurlyError("Your card was declined."));
        } else {
            listener.a(token);
        }
    }

    private static JSONObject summary(CardPaymentRequest request) {
        String number = request.number == null ? "" : request.number.replaceAll("[^0-9]", "");
        JSONObject card = new JSONObject();
        try {
            card.put("first_name", request.firstName);
            card.put("last_name", request.lastName);
            card.put("first_six", number.length() >= 6 ? number.substring(0, 6) : number);
            card.put("last_four", number.length() >= 4 ? number.substring(number.length() - 4) : number);
            card.put("card_type", cardType(number));
            card.put("month", request.month);
            card.put("year", request.year);
            if (request.address != null) {
                card.put("address1", request.address.address1);
                card.put("city", request.address.city);
                card.put("phone", request.address.phone);
                card.put("zip", request.address.zip);
                card.put("country", request.address.country);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return card;
    }

    private static String cardType(String number) {
        if (number.startsWith("4")) {
            return "Visa";
        } else if (number.startsWith("34") || number.startsWith("37")) {
            return "American Express";
        } else if (number.startsWith("6011") || number.startsWith("65")) {
            return "Discover";
        } else if (number.startsWith("5")) {
            return "MasterCard";
        }
        return "Unknown";
    }
}
