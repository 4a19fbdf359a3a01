/*
 * Hosts the help screens. onCreate sets up the storage and the search helper, and adds the first
 * fragment only on a fresh start. Each onResume starts an IssuePollThread with this activity. The
 * static setHandler and setIssues let other code store a Handler and set the issue count, and
 * onPause quits that handler's looper and clears it. The badge shows issueCount and is hidden at
 * zero; it is drawn once the menu exists and again on each setIssues.
 */
package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.helpshift.HSConversation;
import com.helpshift.HSFaqsFragment;
import com.velnedex.R;

import java.util.ArrayList;

import app.chat.search.SearchViewHelper;
import app.support.util.CoreUtils;

/**
 * The help screens' host: it shows the FAQ sections (or one section, when opened with
 * "sectionPublishId"), the search item and the contact-us item with the number of the user's
 * conversations as its badge, which a polling thread keeps up to date while the screen is shown.
 */
public class SupportActivity extends AppCompatActivity {
    public Handler handler;
    public IssueListSource issueLoader;
    public SearchViewHelper actionBarHelper;
    public MenuItem conversationItem;
    public TextView badgeView;
    public boolean conversationItemVisible = true;
    public boolean showSearch = true;
    public int issueCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreUtils.applyFullScreenFlags(this);
        setContentView(R.layout.hs__support_activity);
        this.actionBarHelper = new SearchViewHelper(this);
        this.issueLoader = new IssueListSource(this);
        // The up arrow shows unless the intent marks this screen as the root; pressing it finishes
        // the activity.
        if (getSupportActionBar() != null && !getIntent().getBooleanExtra("isRoot", false)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // This runs only on a fresh start; after recreation the fragment manager restores the
        // earlier fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.hs__fragment_holder, fragment).commit();
            }
        }
    }

    /**
     * The fragment shown: one section's questions, or all sections.
     */
    public Fragment createFragment() {
        Bundle args = new Bundle();
        args.putAll(getIntent().getExtras());
        args.putBoolean("decomp", true);
        Fragment fragment;
        // With "sectionPublishId" the single-section list is shown directly; otherwise the
        // sections overview is shown.
        if (getIntent().hasExtra("sectionPublishId")) {
            fragment = new SearchFragment();
        } else {
            fragment = new HSFaqsFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread starts on every resume; the looper of whatever handler was stored is quit
        // in onPause.
        new Thread(new IssuePollThread(this)).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // handler stays null until setHandler runs, so a pause before that has nothing to stop.
        if (this.handler != null) {
            this.handler.getLooper().quit();
            this.handler = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hs__support, menu);
        menu.findItem(R.id.hs__action_search).setVisible(this.showSearch);
        this.conversationItem = menu.findItem(R.id.hs__action_add_conversation);
        View actionView = this.conversationItem.getActionView();
        // The item uses a custom action view, so taps reach this listener and not
        // onOptionsItemSelected.
        actionView.setOnClickListener(new RefreshClickListener(this));
        this.badgeView = (TextView) actionView.findViewById(R.id.hs__notification_badge);
        // The badge view exists only from here on, so a count set earlier through setIssues is
        // shown now.
        updateBadge();
        // Reapplies any visibility that was requested before the menu existed.
        setActionBarVisible(this.conversationItemVisible);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows or hides the contact-us item; it never shows when contact-us is off for the action bar.
     */
    public void setActionBarVisible(boolean visible) {
        this.conversationItemVisible = visible;
        if (this.conversationItem != null) {
            // With visible true but the ACTION_BAR feature off, the item stays hidden; the
            // requested state is still saved for the next menu build.
            this.conversationItem.setVisible(visible && FeatureFlags.isEnabled(FeatureFlags.Feature.ACTION_BAR));
        }
    }

    public SearchViewHelper getActionBarHelper() {
        return this.actionBarHelper;
    }

    public void updateBadge() {
        if (this.badgeView != null) {
            this.badgeView.setText(String.valueOf(this.issueCount));
            // A count of 0 hides the badge; a count of 3 shows "3".
            this.badgeView.setVisibility(this.issueCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the conversation screen, as the contact-us item does.
     */
    public void openConversation() {
        Intent intent = new Intent(this, HSConversation.class);
        intent.putExtra("showInFullScreen", CoreUtils.isFullScreen(this));
        // The extras are copied after the full-screen flag, so a host extra of that name overrides
        // it.
        intent.putExtras(getIntent().getExtras());
        intent.removeExtra("isRoot");
        startActivityForResult(intent, 1);
    }

    public static Handler getHandler(SupportActivity activity) {
        return activity.handler;
    }

    public static void setHandler(SupportActivity activity, Handler handler) {
        activity.handler = handler;
    }

    public static IssueListSource getIssueLoader(SupportActivity activity) {
        return activity.issueLoader;
    }

    public static void setIssues(SupportActivity activity, ArrayList issues) {
        // A null list counts as zero, which hides the badge.
        activity.issueCount = issues == null ? 0 : issues.size();
        activity.updateBadge();
    }

    /**
     * Despite the name, this opens the conversation screen instead of reloading anything.
     */
    public static void refresh(SupportActivity activity) {
        activity.openConversation();
    }
}
