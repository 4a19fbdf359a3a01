/*
 * Lists the questions of one FAQ section and lets the user search them from an action-bar search
 * item. onCreate reads the arguments, onCreateView builds the adapters and footer, and
 * onViewCreated starts loading through an AppSettings instance using the constructor's two
 * handlers. applySection fills the browse rows for a section. Opening search swaps in a second
 * adapter over results that performSearch refills and setResults narrows to the current section;
 * closing swaps back. Viewed sections and finished queries are logged as "b" and "s" events.
 */
package app.chat;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.helpshift.HSQuestion;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.app.ListFragment;

import app.chat.adapter.SearchResultAdapter;
import app.reminder.ToastHelper;
import app.chat.search.SearchViewHelper;
import app.chat.ui.SearchMenuCompat;
import app.support.util.CoreUtils;

public final class SearchFragment extends ListFragment implements SearchMenuCompat.SearchQueryListener, SearchMenuCompat.MenuExpandListener, SearchObserver {
    public SupportActivity activity;
    public ArrayAdapter listAdapter;
    public ListView listView;
    public SearchViewHelper menuController;
    public AppSettings searchManager;
    public MenuItem searchMenuItem;
    public ArrayAdapter searchAdapter;
    public String language;
    public Handler statusHandler;
    public Handler dataHandler;
    public View footerView;
    /**
     * Read from the SEARCH_FOOTER flag in onCreate, and only when arguments exist; it picks the
     * footer layout and whether the footer is a selectable row.
     */
    public boolean showSearchFooter;
    public String query;
    /**
     * Last non-empty text typed in the search box; it is logged as a finished search when the box
     * is cleared.
     */
    public String pendingQuery;
    /**
     * Last query written to the event log, so trackSearchText never logs the same text twice in a
     * row.
     */
    public String lastTrackedQuery;
    /**
     * sectionPublishId comes from the arguments and drives loading; parentSectionPublishId is set
     * from the applied section and scopes search results.
     */
    public String sectionPublishId;
    public String parentSectionPublishId;
    public String selectedSectionId;
    /**
     * Set from the "decomp" argument; it gates the search menu, the touch listener, the footer
     * button, the action-bar title and the filtered load.
     */
    public Boolean decomp;
    public boolean isSearchMode;
    /**
     * Set once the section id has been logged; only applySection consults it, so onResume and
     * setUserVisibleHint can log the same id again.
     */
    public boolean idSentToTracker;
    public boolean userVisible;
    public TagFilter tagFilter;
    /**
     * The browse adapter wraps items and the search adapter wraps searchResults, so both lists are
     * cleared and refilled in place rather than replaced.
     */
    public ArrayList<FaqItem> items;
    public ArrayList<FaqItem> searchResults;

    public SearchFragment() {
        this.items = new ArrayList<>();
        this.searchResults = new ArrayList<>();
        this.pendingQuery = "";
        this.decomp = false;
        this.isSearchMode = false;
        this.idSentToTracker = false;
        this.dataHandler = new DataLoadHandler(this);
        this.statusHandler = new SearchStatusHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppSettings.observers != null) {
            AppSettings.observers.remove(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the section id as a "b" event on every resume in decomp mode or while visible,
        // without checking idSentToTracker.
        if (this.decomp || this.userVisible) {
            if (this.selectedSectionId != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", this.selectedSectionId);
                    EventLogger.logEvent("b", object);
                    this.idSentToTracker = true;
                } catch (JSONException ignored) {
                }
            }
        }

        // With the action-bar feature on, the bar is hidden during search and shown otherwise,
        // which restores the right state after a resume.
        if (FeatureFlags.isEnabled(FeatureFlags.Feature.ACTION_BAR)) {
            this.activity.setActionBarVisible(!this.isSearchMode);
        }

    }

    public final void setResults(ArrayList<FaqItem> results) {
        // The footer is hidden only when there are results and the footer feature is off; with no
        // results it is always shown.
        if (results.size() != 0 && !this.showSearchFooter) {
            this.footerView.setVisibility(View.GONE);
        } else {
            this.footerView.setVisibility(View.VISIBLE);
        }

        this.searchResults.clear();

        // Keeps only items from the current parent section: with parentSectionPublishId "12",
        // results from sections "12", "7" and "12" leave two rows.
        for (int i = 0; i < results.size(); ++i) {
            FaqItem item = results.get(i);
            if (item.sectionPublishId.equals(this.parentSectionPublishId)) {
                this.searchResults.add(item);
            }
        }

        this.searchAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQuerySubmit(String text) {
        return false;
    }

    @Override
    public boolean onQueryChange(String newText) {
        // Clearing the box counts as finishing a search: the previous non-empty text is logged,
        // and the empty query then falls back to the section list.
        if (newText.length() == 0) {
            this.trackSearchText(this.pendingQuery);
        } else {
            this.pendingQuery = newText;
        }

        this.performSearch(newText);
        return false;
    }

    @Override
    public boolean onSearchOpen() {
        this.lastTrackedQuery = "";
        this.pendingQuery = "";
        // A selectable footer is added only when none is attached and the footer feature is on;
        // otherwise a non-selectable footer is added with its divider turned off.
        if (this.listView.getFooterViewsCount() == 0 && this.showSearchFooter) {
            this.listView.addFooterView(this.footerView);
        } else {
            this.listView.addFooterView(this.footerView, null, false);
            this.listView.setFooterDividersEnabled(false);
        }

        // Search results start as the section's own items, so the list is filled before anything
        // is typed.
        this.refreshSectionItems();
        this.setListAdapter(this.searchAdapter);
        this.searchAdapter.notifyDataSetChanged();
        this.isSearchMode = true;
        this.activity.setActionBarVisible(false);
        this.menuController.setLogo(CoreUtils.getAppLogoResId(this.getActivity()));
        return true;
    }

    @Override
    public boolean onSearchClose() {
        this.recordSearchQuery();
        if (this.listView.getFooterViewsCount() != 0) {
            this.listView.removeFooterView(this.footerView);
        }

        this.setListAdapter(this.listAdapter);
        this.listAdapter.notifyDataSetChanged();
        this.isSearchMode = false;
        if (FeatureFlags.isEnabled(FeatureFlags.Feature.ACTION_BAR)) {
            this.activity.setActionBarVisible(true);
        }

        return true;
    }

    public void performSearch(String query) {
        this.query = query.trim();
        // CJK queries are searched even when shorter than three characters
        boolean shortQueryAllowed = this.language.equals("zh") || this.language.equals("ja") || this.language.equals("ko");
        // Example: "wifi" runs a full search; "ab" shows the section list unless the language is
        // zh, ja or ko; "" always shows the section list.
        if (this.query.length() != 0 && (this.query.length() >= 3 || shortQueryAllowed)) {
            this.setResults(this.searchManager.searchItems(this.query, FaqSearch.Type.FULL_SEARCH, this.tagFilter));
        } else {
            this.setResults(this.searchManager.getSectionItems(this.parentSectionPublishId, this.tagFilter));
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.userVisible = isVisibleToUser;
        if (isVisibleToUser && this.selectedSectionId != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", this.selectedSectionId);
                EventLogger.logEvent("b", object);
                this.idSentToTracker = true;
            } catch (JSONException e) {
                e.toString();
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only in decomp mode is searchMenuItem assigned, tinted, given a hint and given this
        // fragment as its query and expand listener; otherwise it stays null.
        if (this.decomp) {
            this.searchMenuItem = menu.findItem(ViewIds.searchMenuItem);
            CoreUtils.tintDrawable(this.activity, this.searchMenuItem.getIcon(), ActionBarStyleIds.tintColor);
            this.menuController.setQueryHint(this.searchMenuItem, this.getResources().getString(ResourceIds.searchHint));
            this.menuController.setQueryListener(this.searchMenuItem, this);
            this.menuController.setExpandListener(this.searchMenuItem, this);
            this.searchManager.refreshSearch();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = this.getArguments();
        // Without arguments every setting keeps its default: a null section id, footer off, decomp
        // off and no tag filter.
        if (arguments != null) {
            this.sectionPublishId = arguments.getString("sectionPublishId");
            if (this.sectionPublishId == null) {
                this.sectionPublishId = "";
            }

            this.showSearchFooter = FeatureFlags.isEnabled(FeatureFlags.Feature.SEARCH_FOOTER);
            // This also sets the static EventLogger flag, and nothing in this class resets it to
            // false.
            if (arguments.getBoolean("decomp")) {
                EventLogger.decomp = true;
                this.decomp = true;
            }

            this.tagFilter = (TagFilter) arguments.getSerializable("withTagsMatching");
        }

    }

    @Override
    public void onListItemClick(ListView view, View v, int pos, long id) {
        ArrayList<FaqItem> dataSource;
        // In search mode the query is logged before a result opens, and pos indexes searchResults
        // instead of the browse rows.
        if (this.isSearchMode) {
            this.recordSearchQuery();
            dataSource = this.searchResults;
        } else {
            dataSource = this.items;
        }

        // The search footer, a selectable row below the results, opens nothing.
        if (pos >= dataSource.size()) {
            return;
        }
        FaqItem entry = dataSource.get(pos);
        if (!entry.type.equals("empty_status")) {
            Intent intent = new Intent(this.activity, HSQuestion.class);
            intent.putExtra("questionPublishId", entry.publishId);
            intent.putExtra("decomp", this.decomp);
            intent.putExtra("showInFullScreen", CoreUtils.isFullScreen(this.activity));
            intent.putExtra("searchTerms", entry.searchTerms);
            // Host extras are copied after the question's own, so a host extra with the same key
            // overwrites them; "isRoot" is removed afterwards.
            intent.putExtras(this.getActivity().getIntent().getExtras());
            intent.removeExtra("isRoot");
            this.getActivity().startActivityForResult(intent, 1);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.listView = this.getListView();
        if (this.decomp) {
            this.listView.setOnTouchListener(new SearchTouchListener(this));
            if (this.showSearchFooter) {
                ((Button) this.footerView.findViewById(ViewIds.footerButton)).setOnClickListener(new SearchFooterClickListener(this));
            }

            this.setHasOptionsMenu(true);
        }

        // The observer list is static and shared, and it is created lazily; onDestroy() removes this
        // fragment again.
        if (AppSettings.observers == null) {
            AppSettings.observers = new ArrayList<>();
        }

        AppSettings.observers.add(this);
        if (this.decomp) {
            // Decomp mode loads with the tag filter and otherwise the unfiltered loader is used;
            // both receive the same two handlers.
            this.searchManager.startLoading(this.sectionPublishId, this.dataHandler, this.statusHandler, this.tagFilter);
        } else {
            this.searchManager.startLoadingUnfiltered(this.sectionPublishId, this.dataHandler, this.statusHandler);
        }

        ColorDrawable divider = new ColorDrawable(CoreUtils.getThemeColor(this.activity, ActionBarStyleIds.divider));
        this.listView.setDivider(divider);
        this.listView.setDividerHeight(1);
    }

    public final void applySection(SectionItem sectionItem) {
        // Items are fetched for sectionPublishId from the arguments, not for the passed section's
        // own publishId.
        ArrayList items = this.searchManager.getSectionItems(this.sectionPublishId, this.tagFilter);
        if (this.decomp && sectionItem != null) {
            this.activity.getActionBarHelper().setTitle(sectionItem.title);
        }

        // A missing section shows a 404 error toast and leaves the existing rows untouched.
        if (sectionItem == null) {
            ToastHelper.showErrorToast(404, null, this.activity);
        } else {
            this.items.clear();
            this.selectedSectionId = sectionItem.id;
            this.parentSectionPublishId = sectionItem.publishId;
            // From here the section id is logged at most once, and only while the fragment is
            // visible to the user.
            if (this.getUserVisibleHint() && this.selectedSectionId != null && !this.idSentToTracker) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("id", this.selectedSectionId);
                    EventLogger.logEvent("b", params);
                    this.idSentToTracker = true;
                } catch (JSONException ex) {
                    ex.toString();
                }
            }

            for (int i = 0; i < items.size(); ++i) {
                FaqItem entry = (FaqItem) items.get(i);
                this.items.add(entry);
            }

            if (this.items.size() == 0) {
                this.items.add(new FaqItem(this.getResources().getString(ResourceIds.noResults), "0", "empty_status"));
            }

            this.listAdapter.notifyDataSetChanged();
        }

    }

    public static MenuItem getSearchMenuItem(SearchFragment fragment) {
        return fragment.searchMenuItem;
    }

    public static void applySection(SearchFragment fragment, SectionItem sectionItem) {
        fragment.applySection(sectionItem);
    }

    public static SearchViewHelper getMenuController(SearchFragment fragment) {
        return fragment.menuController;
    }

    public static void recordSearchQuery(SearchFragment fragment) {
        fragment.recordSearchQuery();
    }

    public static SupportActivity getHost(SearchFragment fragment) {
        return fragment.activity;
    }

    public static String getQuery(SearchFragment fragment) {
        return fragment.query;
    }

    public static String getPendingQuery(SearchFragment fragment) {
        return fragment.pendingQuery;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs after onCreate, so showSearchFooter is already known when the footer layout is
        // chosen; the host must be a SupportActivity for the cast to succeed.
        this.activity = (SupportActivity) this.getActivity();
        this.menuController = this.activity.getActionBarHelper();
        this.searchManager = new AppSettings(this.activity);
        int layoutId;
        if (this.showSearchFooter) {
            layoutId = LayoutIds.searchFooterWithButton;
        } else {
            layoutId = LayoutIds.searchFooter;
        }

        this.footerView = inflater.inflate(layoutId, null, false);
        this.listAdapter = new ArrayAdapter<>(this.activity, LayoutIds.searchResultItem, this.items);
        this.searchAdapter = new SearchResultAdapter(this.activity, LayoutIds.searchResultItem, this.searchResults);
        this.setListAdapter(this.listAdapter);
        this.language = Locale.getDefault().getLanguage();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public final void trackSearchText(String text) {
        // Logs only non-blank text that differs from the last tracked query: typing "wifi",
        // clearing the box and then closing search logs "wifi" once.
        if (!TextUtils.isEmpty(text.trim()) && !text.equals(this.lastTrackedQuery)) {
            JSONObject object = new JSONObject();

            try {
                object.put("s", text);
            } catch (JSONException e) {
            }

            EventLogger.logEvent("s", object);
            this.lastTrackedQuery = text;
        }

    }

    public void refreshSectionItems() {
        this.setResults(this.searchManager.getSectionItems(this.parentSectionPublishId, this.tagFilter));
    }

    public final void recordSearchQuery() {
        // Marks the host intent with "search_performed", then logs the trimmed text of the search
        // item.
        this.getActivity().getIntent().putExtra("search_performed", true);
        this.trackSearchText(this.menuController.getQuery(this.searchMenuItem).toString().trim());
    }
}
