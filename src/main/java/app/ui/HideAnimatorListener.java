/*
 * After an animation ends, sets the view to GONE when hide is true and VISIBLE when it is false.
 * This is the reverse of ShowAnimatorListener's flag.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideAnimatorListener extends AnimatorListenerAdapter {
    public final View view;
    public final boolean hide;

    public HideAnimatorListener(View view, boolean hide) {
        this.view = view;
        this.hide = hide;
    }

    @Override public void onAnimationEnd(Animator animation) {
        this.view.setVisibility(this.hide ? View.GONE : View.VISIBLE);
    }
}
