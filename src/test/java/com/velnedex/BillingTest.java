/*
 * Drives the subscription flow of one location. subscriptionScreen signs in, creates a location
 * the user owns, opens its settings tab and then the subscription screen, whose section buttons
 * start the plan screens. Each plan change goes through NewSubscription, which may first open
 * BillingDetails to take a card. Results are passed back by hand with returnResult, from the
 * billing screen to the plan screen and from there to the subscription screen. Card acceptance is
 * a static switch. Tests that need success turn it on, and it is turned off after each test, so a
 * test that leaves it alone sees cards declined.
 */
package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.ui.LocationSettingsFragment;

import c.b.CardForm;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Subscriptions: the plan screen, changing plan with billing details first, and the card form. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest extends Harness {

    @After
    public void declineCardsAgain() {
        // This runs even when a test fails partway, so a switch turned on in one test cannot reach
        // the next one.
        c.i.a.g_2.setCardsAccepted(false);
    }

    /** The subscription screen of a signed-in owner's location, opened from the location's settings tab. */
    private SubscriptionDetailActivity subscriptionScreen() throws Exception {
        long user = signIn("Ann", "ann@example.com");
        // The location is created on the server and then added to the app's own list with role
        // owner. The new JSONObject is parsed from the server record's string, so putting "role"
        // does not change the server's record.
        long loc = server.locations.create(server.user(user), "Home").getLong("id");
        app().addLocation(new JSONObject(server.locations.get(loc).toString()).put("role", "owner"));
        LocationActivity location = start(new Intent(app(), LocationActivity.class).putExtra("locId", loc));
        // Page 3 is the settings tab. Its fragment and its subscription preference both appear
        // later, so the wait checks for both before the preference is used.
        location.selectPage(3);
        waitFor(() -> location.pagerAdapter.pages.get(3) != null
                && ((LocationSettingsFragment) location.pagerAdapter.pages.get(3)).subscriptionPreference != null);
        Preference subscription = ((LocationSettingsFragment) location.pagerAdapter.pages.get(3)).subscriptionPreference;
        // The preference's click listener is called directly instead of clicking its row in the
        // list.
        subscription.getOnPreferenceClickListener().onPreferenceClick(subscription);
        SubscriptionDetailActivity detail = next(location);
        // The plan name fills in once the subscription has loaded. Waiting for it keeps the text
        // checks in the tests from reading an empty screen.
        waitFor(() -> detail.planNameView.getText().length() > 0);
        return detail;
    }

    /** Clicks the section button with this text. */
    private static void clickButton(Activity activity, ViewGroup container, String text) {
        // Only direct children of the container are searched, and the text must match in full. If
        // nothing matches, the test fails with the container's text in the message.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + screenText(container));
    }

    /** Fills the card form as a user would. */
    private static void enterCard(BillingDetails billing) {
        type(billing, R.id.fname, "Ann");
        type(billing, R.id.lname, "Lee");
        type(billing, R.id.addr, "1 Main St");
        type(billing, R.id.city, "Springfield");
        type(billing, R.id.phone, "5551234");
        type(billing, R.id.zip, "12345");
        type(billing, R.id.country, "US");
        // The card fields are set straight on the form's own fields rather than found by view id.
        CardForm card = billing.creditCard;
        card.number.setText("4111111111111111");
        card.month.setText("12");
        card.year.setText("2030");
        card.cvv.setText("123");
    }

    @Test
    public void subscriptionScreenShowsThePlanAndItsChoices() throws Exception {
        SubscriptionDetailActivity detail = subscriptionScreen();
        String text = screenText(detail.getWindow().getDecorView());
        // A new location starts on the free plan with one day of history. The choices follow in
        // the order Basic and then Plus, with Basic showing its monthly price.
        assertTrue(text, text.startsWith("Free\nVideo history: 1 day\nChoose a plan\nBasic\n$4.99 per month\nPlus\n"));
    }

    @Test
    public void newPlanAsksForBillingDetailsFirstThenPricesAndConfirms() throws Exception {
        SubscriptionDetailActivity detail = subscriptionScreen();
        long loc = detail.locationId;
        clickButton(detail, detail.sectionsContainer, "Basic");
        NewSubscription sub = next(detail);
        // With no card stored, NewSubscription starts BillingDetails for a result. Waiting for
        // that pending start lets next(sub) pick it up.
        waitFor(() -> shadowOf(sub).peekNextStartedActivityForResult() != null);
        BillingDetails billing = next(sub);
        // When the progress view is gone, loading is over. With no card on file, the flipper must
        // show the entry view and the submit button must read Next.
        waitFor(() -> billing.progressView.getVisibility() == View.GONE);
        assertEquals(billing.entryView, billing.flipper.getCurrentView());
        assertEquals("Next", ((Button) billing.findViewById(R.id.submit)).getText().toString());

        enterCard(billing);
        // Cards are accepted only from this point, after the form is filled, so the submit below
        // succeeds.
        c.i.a.g_2.setCardsAccepted(true);
        billing.findViewById(R.id.submit).performClick();
        waitFor(billing::isFinishing);
        assertEquals(1, shadowOf(billing).getResultCode());
        returnResult(sub, billing);
        waitFor(() -> sub.contentView.getVisibility() == View.VISIBLE);
        // The price of 4.99 plus 0.40 in tax gives the total of 5.39 shown.
        assertEquals("Price: $4.99\nTax: $0.40\nTotal: $5.39",
                sub.planCostView.getText() + "\n" + sub.taxView.getText() + "\n" + sub.totalView.getText());

        sub.findViewById(R.id.confirm).performClick();
        waitFor(sub::isFinishing);
        assertEquals(1, shadowOf(sub).getResultCode());
        returnResult(detail, sub);
        waitFor(() -> screenText(detail.getWindow().getDecorView()).startsWith("Basic\n"));
        // The subscription screen also sets result code 1 for its own opener, and its section now
        // offers Cancel.
        assertEquals(1, shadowOf(detail).getResultCode());
        assertTrue(screenText(detail.sectionsContainer).contains("Cancel"));
    }

    @Test
    public void aDeclinedCardIsReportedAndNothingIsSaved() throws Exception {
        signIn("Ann", "ann@example.com");
        // The billing screen is opened on its own, not from a plan screen, and button_label gives
        // the text of the submit button.
        BillingDetails billing = start(new Intent(app(), BillingDetails.class).putExtra("button_label", "Next"));
        waitFor(() -> billing.progressView.getVisibility() == View.GONE);
        enterCard(billing);
        billing.findViewById(R.id.submit).performClick();

        // The switch is still off here, so the card is declined. The toast is read right after the
        // click with no wait, and the screen stays open.
        assertEquals("Your card was declined.", ShadowToast.getTextOfLatestToast());
        assertFalse(billing.isFinishing());
        // A fresh billing screen still shows the entry view, which shows that the declined attempt
        // saved no card.
        BillingDetails again = start(new Intent(app(), BillingDetails.class));
        waitFor(() -> again.progressView.getVisibility() == View.GONE);
        assertEquals(again.entryView, again.flipper.getCurrentView());
    }

    @Test
    public void withACardOnFileSwitchCancelAndReactivateEndWithResultOne() throws Exception {
        SubscriptionDetailActivity detail = subscriptionScreen();
        c.i.a.g_2.setCardsAccepted(true);
        // A card is put on file first through a standalone billing screen, so the plan screens
        // below do not stop for billing.
        BillingDetails billing = start(new Intent(app(), BillingDetails.class));
        waitFor(() -> billing.progressView.getVisibility() == View.GONE);
        enterCard(billing);
        billing.findViewById(R.id.submit).performClick();
        waitFor(billing::isFinishing);
        BillingDetails onFile = start(new Intent(app(), BillingDetails.class));
        waitFor(() -> onFile.progressView.getVisibility() == View.GONE);
        assertEquals(onFile.detailsView, onFile.flipper.getCurrentView());
        // The stored card is shown by its first six and last four digits, so 4111111111111111 is
        // displayed as 411111 ... 1111.
        assertEquals("411111 ... 1111", onFile.cardNumberView.getText().toString());

        // Plus is the first subscription. Choosing Basic after it changes an existing plan, which
        // sets changeExisting.
        clickButton(detail, detail.sectionsContainer, "Plus");
        NewSubscription create = next(detail);
        waitFor(() -> create.contentView.getVisibility() == View.VISIBLE);
        create.findViewById(R.id.confirm).performClick();
        waitFor(create::isFinishing);
        returnResult(detail, create);
        waitFor(() -> screenText(detail.getWindow().getDecorView()).startsWith("Plus\n"));

        clickButton(detail, detail.sectionsContainer, "Basic");
        NewSubscription change = next(detail);
        assertTrue(change.changeExisting);
        waitFor(() -> change.contentView.getVisibility() == View.VISIBLE);
        change.findViewById(R.id.confirm).performClick();
        waitFor(change::isFinishing);
        assertEquals(1, shadowOf(change).getResultCode());
        returnResult(detail, change);
        waitFor(() -> screenText(detail.getWindow().getDecorView()).startsWith("Basic\n"));

        // Cancel and reactivate swap the section's button. After a cancel, the container offers
        // reactivate and the screen mentions "canceled"; after a reactivate, it offers cancel
        // again.
        clickButton(detail, detail.sectionsContainer, detail.getString(R.string.cancel_subscription));
        NewSubscription cancel = next(detail);
        waitFor(() -> cancel.contentView.getVisibility() == View.VISIBLE);
        cancel.findViewById(R.id.confirm).performClick();
        waitFor(cancel::isFinishing);
        assertEquals(1, shadowOf(cancel).getResultCode());
        returnResult(detail, cancel);
        waitFor(() -> screenText(detail.sectionsContainer).contains(detail.getString(R.string.reactivate_subscription)));
        assertTrue(screenText(detail.getWindow().getDecorView()).contains("canceled"));

        clickButton(detail, detail.sectionsContainer, detail.getString(R.string.reactivate_subscription));
        NewSubscription reactivate = next(detail);
        waitFor(() -> reactivate.contentView.getVisibility() == View.VISIBLE);
        reactivate.findViewById(R.id.confirm).performClick();
        waitFor(reactivate::isFinishing);
        assertEquals(1, shadowOf(reactivate).getResultCode());
        returnResult(detail, reactivate);
        waitFor(() -> screenText(detail.sectionsContainer).contains(detail.getString(R.string.cancel_subscription)));
    }
}
