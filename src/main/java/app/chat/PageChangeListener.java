/*
 * Keeps the question list adapter's currentPage in step with the ViewPager by storing each newly
 * selected page index.
 */
package app.chat;

import android.support.v4.view.ViewPager;

import com.helpshift.HSQuestionsList;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	public final HSQuestionsList questionsList;

	@Override
	public void onPageSelected(int position) {
		// The position is zero-based, as ViewPager reports it.
		HSQuestionsList.getAdapter(this.questionsList).currentPage = position;
	}

	public PageChangeListener(HSQuestionsList list) {
		super();
		this.questionsList = list;
	}
}
