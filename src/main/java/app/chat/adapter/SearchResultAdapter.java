/*
 * Draws each search result as its FAQ title, with a background highlight over every occurrence of
 * each search term, matched against the lowercased title.
 */
package app.chat.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import app.chat.FaqItem;

import com.velnedex.R;

/**
 * Search result rows: the FAQ title with the matched search terms highlighted.
 */
public class SearchResultAdapter extends ArrayAdapter<FaqItem> {

    public SearchResultAdapter(Context context, int layoutId, List<FaqItem> items) {
        super(context, layoutId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        FaqItem item = getItem(position);
        SpannableString text = new SpannableString(item.title);
        if (item.searchTerms != null) {
            // Matching runs on a lowercased copy while the spans go on the original text, so a
            // term with uppercase letters never matches.
            String title = item.title.toLowerCase(Locale.getDefault());
            int color = getContext().getResources().getColor(R.color.hs__search_highlight);
            for (String term : item.searchTerms) {
                // An empty term is skipped because indexOf("") matches at the same start again and
                // again, and the loop would never end.
                int start = term.length() == 0 ? -1 : title.indexOf(term);
                while (start >= 0) {
                    text.setSpan(new BackgroundColorSpan(color), start, start + term.length(), 0);
                    // Searching resumes after the previous match, so overlapping occurrences are
                    // not both marked: "aa" in "aaa" highlights only offsets 0 to 2.
                    start = title.indexOf(term, start + term.length());
                }
            }
        }
        view.setText(text);
        return view;
    }
}
