/*
 * Feeds the sections pager: each page is a new SearchFragment built from the shared extras plus
 * its section's publish id, and each title comes from the same section list.
 */
package app.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The sections pager of HSQuestionsList: one question list per section; currentPage is the page shown.
 */
public class SectionPagerAdapter extends FragmentStatePagerAdapter {
    public final ArrayList<SectionItem> sections;
    public final Bundle extras;
    public int currentPage;

    public SectionPagerAdapter(FragmentManager manager, ArrayList<SectionItem> sections, Bundle extras) {
        super(manager);
        this.sections = sections;
        this.extras = extras;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putAll(this.extras);
        // The extras are copied first, so these two keys override any host keys with the same
        // names; the pages set "decomp" false, while SupportActivity sets it true for its own top
        // fragment.
        args.putString("sectionPublishId", this.sections.get(position).publishId);
        args.putBoolean("decomp", false);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return this.sections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.sections.get(position).title;
    }
}
