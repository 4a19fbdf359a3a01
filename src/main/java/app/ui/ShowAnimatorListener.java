/*
 * After an animation ends, sets the view to VISIBLE when show is true and GONE when it is false.
 * This is the reverse of HideAnimatorListener's flag.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ShowAnimatorListener extends AnimatorListenerAdapter{
    public final View view;
    public final boolean show;

    public ShowAnimatorListener(View view, boolean show) {
        this.view = view;
        this.show = show;
    }

    @Override public void onAnimationEnd(Animator animation) {
        this.view.setVisibility(this.show ? View.VISIBLE : View.GONE);
    }
}
