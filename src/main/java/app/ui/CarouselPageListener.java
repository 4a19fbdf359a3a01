/*
 * Keeps the carousel dashboard in step with its pager: it acts only on page selection and ignores
 * scroll events.
 */
package app.ui;

import android.support.v4.view.ViewPager;

import com.velnedex.CarouselDashboardActivity;

public class CarouselPageListener implements ViewPager.OnPageChangeListener {
    public final CarouselDashboardActivity activity;

    public CarouselPageListener(CarouselDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    @Override
    public void onPageSelected(int position) {
        CarouselDashboardActivity.setSelectedPage(activity, position);
        // The selected index is stored first. instantiateItem then returns the fragment the
        // adapter holds for that position, and that fragment is activated.
        CarouselDashboardActivity.LocationPageFragment.activate((CarouselDashboardActivity.LocationPageFragment) CarouselDashboardActivity
                .getPagerAdapter(activity).instantiateItem(CarouselDashboardActivity.getPager(activity), position));
    }
}
