/*
 * Horizontally scrolling tab strip kept in step with a ViewPager. setViewPager builds one tab per
 * adapter page inside tabStrip and replaces the pager's page-change listener with
 * TabPageChangeListener. That listener copies the pager's position and fractional offset into
 * tabStrip, redraws it, scrolls the strip, and forwards each callback to pageChangeListener. Tab
 * clicks switch pages; clicking the current tab scrolls its list to the top. tabLayoutRes,
 * tabTextViewId, distributeEvenly and tabContentDescriptions are read only inside setViewPager, so
 * they must be set before it is called.
 */
package com.velnedex.ui;

import android.support.v4.view.PagerAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui2.SlidingTabIndicator;

import com.velnedex.LocationActivity;
import com.velnedex.R;

public class SlidingTabLayout extends HorizontalScrollView {
	
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}
	
	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Finds the clicked tab's index by identity among tabStrip's children.
			for(int i = 0; i < tabStrip.getChildCount(); ++i)
				if(view == tabStrip.getChildAt(i)) {
					if(viewPager.getCurrentItem() == i) {
						// Assumes the adapter is a LocationPagerAdapter; pages whose view has no
						// listview are left alone.
						LocationActivity.LocationPagerAdapter adapter = (LocationActivity.LocationPagerAdapter)viewPager.getAdapter();
						ListView listView = (ListView)adapter.getPage(i).getView().findViewById(R.id.listview);
						if(listView != null)
							AppUtils.scrollToPosition(listView, 0);
					}
					else
						viewPager.setCurrentItem(i);
					break;
				}
		}
	}
	
	private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Last state from onPageScrollStateChanged; it starts at 0, which equals
		 * SCROLL_STATE_IDLE.
		 */
		public int scrollState;
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			int tabStripChildCount = tabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount))
				return;
			
			tabStrip.selectedIndex = position;
			tabStrip.positionOffset = positionOffset;
						
			tabStrip.invalidate();
	
			View selectedTitle = tabStrip.getChildAt(position);
			// Extra scroll while between pages, e.g. positionOffset 0.5 on a 200 px tab gives 100
			// px.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			scrollToTab(position, extraOffset);
	
			if (pageChangeListener != null)
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		
		@Override
		public void onPageSelected(int position) {
			// Only when idle, as from a non-animated setCurrentItem; during a drag or settle
			// onPageScrolled already moves the indicator, and repositioning here would make it
			// jump.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.selectedIndex = position;
				tabStrip.positionOffset = 0f;
				tabStrip.invalidate();
				scrollToTab(position, 0);
			}
			
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				// Exactly one tab, the selected one, is marked selected.
				tabStrip.getChildAt(i).setSelected(position == i);
			}
	
			if (pageChangeListener != null)
				pageChangeListener.onPageSelected(position);
		}
	
		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			if (pageChangeListener != null)
				pageChangeListener.onPageScrollStateChanged(state);
		}
		
	}
	
	public final SlidingTabIndicator tabStrip;
	public int titleOffset;
	public int tabLayoutRes;
	public int tabTextViewId;
	public boolean distributeEvenly;
	public ViewPager viewPager;
	public ViewPager.OnPageChangeListener pageChangeListener;
	public SparseArray<String> tabContentDescriptions = new SparseArray<String>();
	
	public SlidingTabLayout(Context context) {
		this(context, null);
	}
	
	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);
		
		// 24 dp converted to pixels, e.g. 48 px at density 2.0.
		titleOffset = (int) (24 * getResources().getDisplayMetrics().density);
		
		tabStrip = new SlidingTabIndicator(context);
		// tabStrip is the scroll view's single child; setFillViewport stretches it to at least the
		// view's width.
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.customizer = tabColorizer;
		tabStrip.invalidate();
	}
	
	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}
	
	/**
	 * Clears any custom colorizer and stores the given colors in tabStrip.defaultColors.
	 */
	public void setSelectedIndicatorColors(int ... colors) {
		tabStrip.customizer = null;
		tabStrip.defaultColors.setIndicatorColors(colors);
		tabStrip.invalidate();
	}
	
	/**
	 * setViewPager takes over the pager's own listener, so outside code registers here to keep
	 * receiving the callbacks.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}
	
	public void setViewPager(ViewPager viewPager) {
		// Clearing first lets setViewPager be called again without duplicating tabs.
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new TabPageChangeListener());
			PagerAdapter adapter = viewPager.getAdapter();
			TabClickListener tabClickListener = new TabClickListener();
			
			for(int i = 0; i < adapter.getCount(); ++i) {
				View tabView = null;
				TextView titleView = null;
				
				if(tabLayoutRes != 0) {
					// Inflating with tabStrip as parent but not attached gives the view
					// LinearLayout params, which the distributeEvenly cast relies on.
					tabView = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabStrip, false);
					titleView = tabView.findViewById(tabTextViewId);
				}
				
				if(tabView == null)
					tabView = createDefaultTabView(getContext());
				
				// With no separate title id, a tab that is itself a TextView serves as the title.
				if(titleView == null && TextView.class.isInstance(tabView))
					titleView = (TextView)tabView;
				
				if(distributeEvenly) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
					// Zero width with weight 1 makes all tabs share the strip's width equally.
					lp.width = 0;
					lp.weight = 1;
				}
				
				titleView.setText(adapter.getPageTitle(i));
				tabView.setOnClickListener(tabClickListener);
				// Descriptions are looked up by page index.
				String desc = tabContentDescriptions.get(i, null);
				if(desc != null)
					tabView.setContentDescription(desc);
				
				tabStrip.addView(tabView);
				if(i == viewPager.getCurrentItem())
					tabView.setSelected(true);
			}
		}
	}
	
	public TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		TypedValue outValue = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
		textView.setBackgroundResource(outValue.resourceId);
		
		// 16 dp of padding on every side, e.g. 48 px at density 3.0.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		
		return textView;
	}
	
	/**
	 * Does nothing for an empty strip or an index outside it.
	 */
	public final void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount))
			return;
	
		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			// Every tab except the first at rest is shifted right by titleOffset, so part of the
			// preceding tab stays visible. For example, a tab at left 300 with offset 100 and
			// titleOffset 48 scrolls to 352; tab 0 at rest scrolls to 0.
			if ((tabIndex > 0) || (positionOffset > 0)) {
				// If we're not at the first child and are mid-scroll, make sure
				// we obey the offset
				targetScrollX -= titleOffset;
			}
			scrollTo(targetScrollX, 0);
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Brings the current page's tab into view whenever the view is attached.
		if(viewPager != null)
			scrollToTab(viewPager.getCurrentItem(), 0);
	}
	
}
