/*
 * Drives the in-app help's FAQ screens end to end against a Desk server started for each test.
 * Each screen is opened from the intent an entry point starts: a SignupActivity button or the
 * HelpCenter calls. Those help activities are built through open, which records their controllers
 * so stopDesk can pause them. Checks go through waitFor, which idles the main looper until the
 * desk's answers have been applied to the fragment in hs__fragment_holder.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.helpshift.HSFaqsFragment;
import com.helpshift.HSQuestion;
import com.helpshift.HSQuestionFragment;
import com.helpshift.HSQuestionsList;
import com.velnedex.R;
import com.velnedex.SignupActivity;
import com.velnedex.stub.Desk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.chat.net.DeskClient;

/** The FAQ jobs of the in-app help, from their entries, against the desk stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpFaqTest {
    private Desk desk;
    /**
     * Every help activity opened in the test, in order; stopDesk pauses each one.
     */
    private final List<ActivityController<? extends SupportActivity>> opened = new ArrayList<>();

    @Before
    public void startDesk() throws Exception {
        desk = new Desk();
        DeskClient.baseUrl = desk.url();
    }

    @After
    public void stopDesk() {
        // Paused, the help screens stop their poll threads, which would outlive the test.
        for (ActivityController<? extends SupportActivity> controller : opened) {
            controller.pause();
        }
        // Stopped only after the pauses, so no poll thread is left calling a desk that has gone.
        desk.stop();
    }

    /** Runs the main looper until the desk's replies have been handled. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms of real time, about 5 s, before the final assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Runs only the tasks already due: the looper clock does not move here, so no delayed
            // poll comes round.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T> T fragment(SupportActivity activity) {
        // The cast is unchecked, so the caller's assignment picks the fragment type and fails
        // there if it is wrong.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.hs__fragment_holder);
    }

    private SupportActivity open(Class<? extends SupportActivity> type, Intent intent) {
        // setup() runs create, start and resume, so the fragment exists on return.
        ActivityController<? extends SupportActivity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private SupportActivity openAllFaqs() throws Exception {
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        // Only starts the help activity's intent, which is then taken from the signup screen's
        // shadow.
        c.g.HelpCenter.showFaqs(signup, new HashMap<Object, Object>());
        SupportActivity help = open(SupportActivity.class, shadowOf(signup).getNextStartedActivity());
        HSFaqsFragment faqs = fragment(help);
        // The full listing holds 6 rows once the desk's FAQ sections have arrived.
        waitFor(() -> faqs.rows.size() == 6);
        return help;
    }

    @Test
    public void privacyLinkOpensItsSectionWithContactUsOff() throws Exception {
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        signup.findViewById(R.id.privacy).performClick();
        Intent intent = shadowOf(signup).getNextStartedActivity();
        // The privacy button opens the help at section "13".
        assertEquals("13", intent.getStringExtra("sectionPublishId"));
        SupportActivity help = open(SupportActivity.class, intent);
        SearchFragment section = fragment(help);
        waitFor(() -> section.items.size() == 1);
        assertEquals("Privacy policy", section.items.get(0).title);
        assertEquals("Privacy", help.getTitle().toString());
        assertFalse(FeatureFlags.isEnabled(FeatureFlags.Feature.ACTION_BAR));
        // Opened this way, the help hides its contact-us action.
        assertFalse(help.conversationItem.isVisible());
    }

    @Test
    public void knowledgeBaseShowsSectionsAndASectionItsQuestions() throws Exception {
        SupportActivity help = openAllFaqs();
        HSFaqsFragment faqs = fragment(help);
        assertEquals("section", faqs.rows.get(1).type);
        // Row 1 is a section, so clicking it starts the questions list rather than a single FAQ.
        faqs.onListItemClick(faqs.getListView(), null, 1, 0);
        Intent intent = shadowOf(help).getNextStartedActivity();
        HSQuestionsList list = (HSQuestionsList) open(HSQuestionsList.class, intent);
        assertEquals(6, list.adapter.getCount());
        // The pager opens at the clicked section, page 1 of the 6.
        assertEquals(1, list.pager.getCurrentItem());
        assertEquals("Alarms and events", list.adapter.getPageTitle(1));
    }

    @Test
    public void searchFindsFaqsFromThreeCharacters() throws Exception {
        HSFaqsFragment faqs = fragment(openAllFaqs());
        faqs.onSearchOpen();
        faqs.performSearch("alarm");
        assertEquals("Why did my alarm go off?", faqs.rows.get(0).title);
        // "al" has 2 characters, so no search runs and the rows fall back to the full 6-row
        // listing, which starts with a section.
        faqs.performSearch("al");
        assertEquals(6, faqs.rows.size());
        assertEquals("section", faqs.rows.get(0).type);
    }

    @Test
    public void searchThatFindsNothingShowsTheNoResultsRow() throws Exception {
        HSFaqsFragment faqs = fragment(openAllFaqs());
        faqs.onSearchOpen();
        faqs.performSearch("zzzz");
        assertEquals(1, faqs.rows.size());
        // A search with no match yields a single empty_status row instead of an empty list.
        assertEquals("empty_status", faqs.rows.get(0).type);
    }

    @Test
    public void tappingTheSearchFooterRowOfASectionOpensNothing() throws Exception {
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        c.g.HelpCenter.showFaqSection(signup, "13", new HashMap<Object, Object>());
        SupportActivity help = open(SupportActivity.class, shadowOf(signup).getNextStartedActivity());
        SearchFragment section = fragment(help);
        waitFor(() -> section.items.size() == 1);
        section.onSearchOpen();
        section.performSearch("privacy");
        // The footer sits just after the last result, so its position equals the number of
        // results.
        section.getListView().performItemClick(section.footerView, section.searchResults.size(), 0);
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    private HSQuestionFragment readFaq(String publishId) throws Exception {
        SupportActivity help = openAllFaqs();
        // Copies the help screen's extras so the question screen opens with the same options, then
        // names the FAQ to show.
        Intent intent = new Intent(help, HSQuestion.class).putExtras(help.getIntent())
                .putExtra("questionPublishId", publishId);
        HSQuestionFragment question = fragment(open(HSQuestion.class, intent));
        // Waits both for the answer to be rendered and for the loaded question, not an earlier
        // one, to be the one shown.
        waitFor(() -> question.rendered && question.question.id.equals("f3"));
        return question;
    }

    @Test
    public void readingAFaqShowsItsAnswer() throws Exception {
        HSQuestionFragment question = readFaq("31");
        assertEquals("Why did my alarm go off?", question.question.title);
        assertEquals(View.VISIBLE, question.feedbackButtons.getVisibility());
    }

    @Test
    public void helpfulAndUnhelpfulAreSentToTheDesk() throws Exception {
        HSQuestionFragment question = readFaq("31");
        question.getView().findViewById(R.id.hs__action_faq_helpful).performClick();
        // Each click sends one mark, which the desk collects in order.
        waitFor(() -> desk.marks.size() == 1);
        assertTrue(desk.marks.get(0).optBoolean("helpful"));
        assertEquals(View.VISIBLE, question.helpfulText.getVisibility());

        // A fresh help and question screen, so the second vote is not refused as already cast.
        question = readFaq("31");
        question.getView().findViewById(R.id.hs__action_faq_unhelpful).performClick();
        waitFor(() -> desk.marks.size() == 2);
        assertFalse(desk.marks.get(1).optBoolean("helpful"));
        // An unhelpful vote offers contact us instead of the thank-you text.
        assertEquals(View.VISIBLE, question.contactUsContainer.getVisibility());
    }
}
