/*
 * Starts the conversation screen from the search footer: it records the query, then passes on the
 * host's extras, the full-screen flag and the query text as the opening message.
 */
package app.chat;

import android.content.Intent;

import android.view.View;

import com.helpshift.HSConversation;

import app.support.util.CoreUtils;

/**
 * The search footer's contact-us button: opens a new conversation with the search text as the
 * message.
 */
public class SearchFooterClickListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public SearchFooterClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SupportActivity host = SearchFragment.getHost(this.fragment);
        SearchFragment.recordSearchQuery(this.fragment);
        Intent intent = new Intent(host, HSConversation.class);
        intent.putExtra("showInFullScreen", CoreUtils.isFullScreen(host));
        intent.putExtra("newConversation", true);
        // The host's extras are copied after the fixed flags, so a host extra with the same key
        // overrides them, while "message" is set afterwards and always wins.
        intent.putExtras(host.getIntent().getExtras());
        intent.putExtra("message", SearchFragment.getQuery(this.fragment));
        intent.removeExtra("isRoot");
        host.startActivityForResult(intent, 1);
    }
}
