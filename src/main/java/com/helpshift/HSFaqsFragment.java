/*
 * Lists FAQ sections, or search results while the search item is expanded, in one list whose
 * adapter wraps the rows field. onCreate reads the tag filter and builds the two handlers, and
 * onCreateView creates the settings object and the adapter. onViewCreated then asks for the
 * sections, whose results come back through those handlers. Opening search snapshots the shown
 * rows into sectionRows, each query change replaces rows with matches, and closing search logs the
 * query and restores the snapshot. Tapping a section or a question opens its own screen with the
 * current intent extras.
 */
package com.helpshift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velnedex.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.AppSettings;
import app.chat.EventLogger;
import app.chat.FaqItem;
import app.chat.FaqSearch;
import app.chat.FaqTouchListener;
import app.chat.FaqsResultHandler;
import app.chat.FaqsStatusHandler;
import app.chat.LayoutIds;
import app.chat.ResourceIds;
import app.chat.SupportActivity;
import app.chat.TagFilter;
import app.chat.adapter.SearchResultAdapter;
import app.chat.search.SearchViewHelper;
import app.chat.ui.SearchMenuCompat;
import app.support.util.CoreUtils;

/**
 * The FAQ start screen: the list of sections (or the questions, when there is only one section),
 * and the search over all FAQs from the search item.
 */
public class HSFaqsFragment extends ListFragment implements SearchMenuCompat.SearchQueryListener, SearchMenuCompat.MenuExpandListener {
    /**
     * Set in onCreateView and null until then.
     */
    public AppSettings data;
    /**
     * This is the list the adapter shows. showRows refills it in place, so the adapter keeps the
     * same list.
     */
    public ArrayList<FaqItem> rows = new ArrayList<>();
    /**
     * A copy of rows taken when search opens, shown again when the query is too short or search
     * closes.
     */
    public ArrayList<FaqItem> sectionRows = new ArrayList<>();
    public BaseAdapter adapter;
    public MenuItem searchMenuItem;
    public SearchViewHelper searchHelper;
    public TagFilter tagFilter;
    public Handler resultHandler;
    public Handler statusHandler;
    /**
     * True between onSearchOpen and onSearchClose; onResume uses it to keep the action bar hidden
     * during a search.
     */
    public boolean searching;
    /**
     * Holds the trimmed current query. trackSearch logs it only when it is non-empty, and closing
     * search resets it.
     */
    public String query = "";
    /**
     * The default locale's language, read in onCreateView and used to decide the minimum query
     * length.
     */
    public String language;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.tagFilter = (TagFilter) getArguments().getSerializable("withTagsMatching");
        }
        this.resultHandler = new FaqsResultHandler(this);
        this.statusHandler = new FaqsStatusHandler(this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.data = new AppSettings(getActivity());
        // The adapter wraps rows itself, which is why rows is never reassigned.
        this.adapter = new SearchResultAdapter(getActivity(), LayoutIds.searchResultItem, this.rows);
        setListAdapter(this.adapter);
        this.language = Locale.getDefault().getLanguage();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnTouchListener(new FaqTouchListener(this));
        // This needs data from onCreateView, which runs before onViewCreated.
        this.data.getSections(this.resultHandler, this.statusHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SupportActivity) getActivity()).setActionBarVisible(!this.searching);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reads the search item from the menu passed in and makes this fragment its query and
        // expand listener; refreshSearch runs each time the menu is built.
        this.searchMenuItem = menu.findItem(R.id.hs__action_search);
        this.searchHelper = ((SupportActivity) getActivity()).getActionBarHelper();
        this.searchHelper.setQueryHint(this.searchMenuItem, getResources().getString(ResourceIds.searchHint));
        this.searchHelper.setQueryListener(this.searchMenuItem, this);
        this.searchHelper.setExpandListener(this.searchMenuItem, this);
        this.data.refreshSearch();
    }

    @Override
    public boolean onQuerySubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryChange(String newText) {
        performSearch(newText);
        return false;
    }

    /**
     * Opening the search keeps the section rows to show again when it closes.
     */
    @Override
    public boolean onSearchOpen() {
        this.searching = true;
        // A copy is needed because showRows clears and refills rows as the results change.
        this.sectionRows = new ArrayList<>(this.rows);
        ((SupportActivity) getActivity()).setActionBarVisible(false);
        return true;
    }

    @Override
    public boolean onSearchClose() {
        // Logged before the query is cleared, because trackSearch reads it.
        trackSearch();
        this.searching = false;
        this.query = "";
        showRows(this.sectionRows);
        ((SupportActivity) getActivity()).setActionBarVisible(true);
        return true;
    }

    /**
     * Searches all FAQs once the trimmed query has at least 3 characters (any length in zh, ja
     * and ko); shorter queries show the sections again.
     */
    public void performSearch(String text) {
        this.query = text.trim();
        // For example, "ab" in English has length 2 and shows the sections, while a two-character
        // query in Japanese is searched.
        boolean shortQueryAllowed = this.language.equals("zh") || this.language.equals("ja") || this.language.equals("ko");
        if (this.query.length() == 0 || (this.query.length() < 3 && !shortQueryAllowed)) {
            showRows(this.sectionRows);
            return;
        }
        ArrayList<FaqItem> results = this.data.searchItems(this.query, FaqSearch.Type.FULL_SEARCH, this.tagFilter);
        if (results.size() == 0) {
            // A single placeholder row of type empty_status, which onListItemClick ignores because
            // it is neither a section nor a question.
            results.add(new FaqItem(getResources().getString(ResourceIds.noResults), "0", "empty_status"));
        }
        showRows(results);
    }

    public void showRows(ArrayList<FaqItem> items) {
        this.rows.clear();
        this.rows.addAll(items);
        this.adapter.notifyDataSetChanged();
    }

    public void trackSearch() {
        if (!TextUtils.isEmpty(this.query)) {
            getActivity().getIntent().putExtra("search_performed", true);
            try {
                JSONObject object = new JSONObject();
                object.put("s", this.query);
                EventLogger.logEvent("s", object);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        FaqItem item = this.rows.get(position);
        Intent intent;
        if (item.type.equals("section")) {
            intent = new Intent(getActivity(), HSQuestionsList.class);
        } else if (item.type.equals("question")) {
            if (this.searching) {
                // Runs before the extras are copied below, so the question screen receives
                // search_performed, which HSQuestionFragment.isFromSearch reads.
                trackSearch();
            }
            intent = new Intent(getActivity(), HSQuestion.class);
        } else {
            return;
        }
        intent.putExtras(getActivity().getIntent().getExtras());
        // isRoot arrives with the copied extras, so it is removed here.
        intent.removeExtra("isRoot");
        intent.putExtra("showInFullScreen", CoreUtils.isFullScreen(getActivity()));
        if (item.type.equals("section")) {
            intent.putExtra("sectionPublishId", item.publishId);
        } else {
            intent.putExtra("questionPublishId", item.publishId);
            intent.putExtra("searchTerms", item.searchTerms);
        }
        // Started from the activity rather than the fragment, so the result goes to the activity's
        // onActivityResult with request code 1.
        getActivity().startActivityForResult(intent, 1);
    }

    public static MenuItem getSearchMenuItem(HSFaqsFragment fragment) {
        return fragment.searchMenuItem;
    }

    public static SearchViewHelper getSearchHelper(HSFaqsFragment fragment) {
        return fragment.searchHelper;
    }

    /**
     * The section rows (the list shown while not searching).
     */
    public static ArrayList<FaqItem> getSectionRows(HSFaqsFragment fragment) {
        // While searching, rows holds the results, so the snapshot is returned instead.
        return fragment.searching ? fragment.sectionRows : fragment.rows;
    }

    public static BaseAdapter getAdapter(HSFaqsFragment fragment) {
        return fragment.adapter;
    }

    public static Context getContext(HSFaqsFragment fragment) {
        return fragment.getActivity();
    }

    public static TagFilter getTagFilter(HSFaqsFragment fragment) {
        return fragment.tagFilter;
    }

    public static AppSettings getData(HSFaqsFragment fragment) {
        return fragment.data;
    }
}
