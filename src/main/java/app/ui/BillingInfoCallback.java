/*
 * Fills in a billing details screen from the card info the API returns. On success it shows the
 * card's first six and last four digits with a brand icon, then flips to the details view. A 404
 * flips to the entry view instead, and onComplete hides the progress view.
 */
package app.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.velnedex.BillingDetails;
import com.velnedex.R;

import org.json.JSONObject;

public class BillingInfoCallback extends ApiClient.ApiCallback {
    public final BillingDetails details;

    public BillingInfoCallback(BillingDetails details, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);

        this.details = details;
    }

    @Override public void onComplete() {
        BillingDetails.getProgressView(details).setVisibility(View.GONE);
    }

    @Override
    public void onHttpError(int code, JSONObject response) {
        // Only status 404 changes the display here.
        if (code == 404) {
            String message = "404 - " + response.optString("error");
            // The child is found by view rather than by a fixed index, so reordering the flipper's
            // children in the layout does not break the switch.
            BillingDetails.getFlipper(details).setDisplayedChild(
                    BillingDetails.getFlipper(details).indexOfChild(BillingDetails.getEntryView(details)));
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
        String message = "Got billing info: " + result;
        // set up the details section
        String firstSix = result.optString("first_six");
        String lastFour = result.optString("last_four");
        String cardType = result.optString("card_type");
        // Example: first_six 123456 and last_four 7890 show as "123456 ... 7890".
        BillingDetails.getCardNumberView(details).setText(firstSix + " ... " + lastFour);
        // Visa, American Express and Discover must match exactly, while Master is a prefix test
        // that also matches longer names such as MasterCard. Any other type, including an absent
        // one, gets the unknown-card icon.
        if (TextUtils.equals(cardType, "Visa")) {
            // The icon goes on the left at its intrinsic size; the three nulls leave the top,
            // right and bottom drawables empty.
            BillingDetails.getCardNumberView(details).setCompoundDrawablesWithIntrinsicBounds(details.getResources().getDrawable(R.drawable.visa),
                    null, null, null);
        } else if (TextUtils.equals(cardType, "American Express")) {
            BillingDetails.getCardNumberView(details).setCompoundDrawablesWithIntrinsicBounds(details.getResources().getDrawable(R.drawable.amex),
                    null, null, null);
        } else if (TextUtils.equals(cardType, "Discover")) {
            BillingDetails.getCardNumberView(details).setCompoundDrawablesWithIntrinsicBounds(details.getResources().getDrawable(R.drawable.discover),
                    null, null, null);
        } else if (cardType.startsWith("Master")) {
            BillingDetails.getCardNumberView(details).setCompoundDrawablesWithIntrinsicBounds(details.getResources().getDrawable(R.drawable.master_card),
                    null, null, null);
        } else {
            BillingDetails.getCardNumberView(details).setCompoundDrawablesWithIntrinsicBounds(details.getResources().getDrawable(R.drawable.unknown_cc),
                    null, null, null);
        }

        // The flipper switches last, after the number and icon are already in place.
        BillingDetails.getFlipper(details).setDisplayedChild(
                BillingDetails.getFlipper(details).indexOfChild(BillingDetails.getDetailsView(details)));
    }
}
