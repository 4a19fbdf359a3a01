package com.helpshift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import app.chat.ChatComposer;
import app.chat.ChatController;
import app.chat.IssueListSource;
import app.chat.ViewIds;
import app.support.util.CoreUtils;

import com.velnedex.R;

/**
 * The conversation screen: the new-issue form when asked for one (extra "newConversation") or
 * when there is no open conversation, else the thread of the active conversation.
 */
public class HSConversation extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            // Only intents that carry extras get the full-screen handling.
            CoreUtils.applyFullScreenFlags(this);
        }
        setContentView(R.layout.hs__conversation);
        // On recreation the fragment manager restores the shown fragment, so adding one again
        // would stack a second.
        if (savedInstanceState != null) {
            return;
        }
        String activeIssue = new IssueListSource(this).getActiveIssue();
        // Missing extras become an empty Bundle, so getBoolean and setArguments still work.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // A null or empty active issue counts as having no open conversation.
        if (extras.getBoolean("newConversation", false) || TextUtils.isEmpty(activeIssue)) {
            Fragment form = new ChatController();
            form.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentHolder, form).commit();
        } else {
            showConversation(activeIssue);
        }
    }

    /**
     * Shows the thread of the given conversation in place of whatever is shown.
     */
    public void showConversation(String issueId) {
        // replace removes the new-issue form. commitAllowingStateLoss does not throw after state
        // is saved, but the change can be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.fragmentHolder, ChatComposer.newInstance(issueId, getIntent().getExtras()))
                .commitAllowingStateLoss();
    }
}
