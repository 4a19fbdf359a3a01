/*
 * Dims the dashboard icon when an animation ends; start and repeat events do nothing.
 */
package app.ui;

import android.graphics.Color;
import android.view.animation.Animation;

import com.velnedex.CarouselDashboardActivity;

public class DimAnimationListener implements Animation.AnimationListener {
    private final CarouselDashboardActivity activity;

    public DimAnimationListener(CarouselDashboardActivity carouselDashboardActivity) {
        this.activity = carouselDashboardActivity;
    }

    @Override public void onAnimationStart(Animation animation) {
    }

    @Override public void onAnimationRepeat(Animation animation) {
    }

    @Override public void onAnimationEnd(Animation animation) {
        // Alpha 255 with red, green and blue all at 170 gives an opaque mid grey tint.
        CarouselDashboardActivity.getIconView(activity).setColorFilter(Color.argb(255, 170, 170, 170));
    }
}
