/*
 * Rebuilds an FAQ fragment's rows when a message carrying loaded sections arrives. The sections
 * are narrowed by the fragment's tag filter. A single remaining section is expanded into question
 * rows; otherwise each non-empty section becomes one section row. An empty outcome becomes one
 * "empty_status" row before the adapter redraws.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import com.helpshift.HSFaqsFragment;

import java.util.ArrayList;

public class FaqsResultHandler extends Handler {
    public final HSFaqsFragment fragment;

    public FaqsResultHandler(HSFaqsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // message.obj must be an ArrayList of sections.
        ArrayList sectionData = (ArrayList) message.obj;
        ArrayList sections = HSFaqsFragment.getData(fragment).filterSections(sectionData, HSFaqsFragment.getTagFilter(fragment));
        // The rows are cleared first, so each message replaces the list instead of appending to
        // it.
        HSFaqsFragment.getSectionRows(fragment).clear();

        ArrayList list;
        FaqItem item;
        int i;
        // a single section is shown directly as its list of questions
        if (sections.size() == 1) {
            // Example: if filtering leaves one section with 4 questions, 4 "question" rows result;
            // three sections, one of them empty, give 2 "section" rows.
            list = HSFaqsFragment.getData(fragment).getSectionItems(((SectionItem) sections.get(0)).publishId, HSFaqsFragment.getTagFilter(fragment));

            for (i = 0; i < list.size(); ++i) {
                FaqItem question = (FaqItem) list.get(i);
                HSFaqsFragment.getSectionRows(fragment).add(new FaqItem(question.title, question.publishId, "question"));
            }
        } else {
            for (i = 0; i < sections.size(); ++i) {
                SectionItem section = (SectionItem) sections.get(i);
                if (!HSFaqsFragment.getData(fragment).isSectionEmpty(section, HSFaqsFragment.getTagFilter(fragment))) {
                    item = new FaqItem(section.title, section.publishId, "section");
                    HSFaqsFragment.getSectionRows(fragment).add(item);
                }
            }
        }

        if (HSFaqsFragment.getSectionRows(fragment).size() == 0) {
            list = HSFaqsFragment.getSectionRows(fragment);
            String title = fragment.getResources().getString(ResourceIds.noResults);
            // The placeholder publish id "0" and the type "empty_status" mark the no-results row.
            item = new FaqItem(title, "0", "empty_status");
            list.add(item);
        }

        // The list is switched to shown only while the fragment is resumed; the adapter is
        // notified either way.
        if (fragment.isResumed()) {
            fragment.setListShown(true);
        }

        HSFaqsFragment.getAdapter(fragment).notifyDataSetChanged();
    }
}
