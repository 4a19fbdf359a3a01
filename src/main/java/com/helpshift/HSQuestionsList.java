/*
 * Builds a pager of FAQ sections, keeping only those that pass the tag filter in the
 * "withTagsMatching" extra, and opens it on one page. The adapter's currentPage holds that page:
 * onCreate sets it from the matching "sectionPublishId", then from any saved "page"; the pager
 * starts on it, and onSaveInstanceState stores it again. showSearch is cleared before
 * super.onCreate, so it is already false while the base activity sets itself up.
 */
package com.helpshift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velnedex.R;

import java.util.ArrayList;

import app.chat.AppSettings;
import app.chat.PageChangeListener;
import app.chat.SectionItem;
import app.chat.SectionPagerAdapter;
import app.chat.SupportActivity;
import app.chat.TagFilter;

/**
 * The FAQ sections side by side in a pager, opened on the section given as "sectionPublishId".
 */
public class HSQuestionsList extends SupportActivity {
    public ViewPager pager;
    public SectionPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.showSearch = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs__questions_list);
        AppSettings data = new AppSettings(this);
        TagFilter tagFilter = (TagFilter) getIntent().getSerializableExtra("withTagsMatching");
        ArrayList sections = data.filterSections(data.faqStore.getSections(), tagFilter);
        this.adapter = new SectionPagerAdapter(getSupportFragmentManager(), sections, getIntent().getExtras());
        String publishId = getIntent().getStringExtra("sectionPublishId");
        // The loop does not stop at a match, so if two sections share a publishId the last one
        // wins. With sections [a, b, c] and "b", currentPage becomes 1; with no match or no extra,
        // currentPage keeps the adapter's default.
        for (int i = 0; i < sections.size(); i++) {
            if (((SectionItem) sections.get(i)).publishId.equals(publishId)) {
                this.adapter.currentPage = i;
            }
        }
        if (savedInstanceState != null) {
            // The saved page overrides the requested section when the activity is recreated; the
            // default keeps the matched page if "page" was never stored.
            this.adapter.currentPage = savedInstanceState.getInt("page", this.adapter.currentPage);
        }
        this.pager = (ViewPager) findViewById(R.id.hs__sections_pager);
        this.pager.setAdapter(this.adapter);
        this.pager.addOnPageChangeListener(new PageChangeListener(this));
        this.pager.setCurrentItem(this.adapter.currentPage);
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", this.adapter.currentPage);
    }

    public static SectionPagerAdapter getAdapter(HSQuestionsList list) {
        return list.adapter;
    }
}
