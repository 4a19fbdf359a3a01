/*
 * Turns a seek bar into a slide-to-confirm control. A touch counts only if it starts on the thumb.
 * While the drag lasts, parent views are stopped from stealing the gesture. On release past the
 * threshold, the owning SlideToArmView's state is flipped from its swipe-start state; otherwise
 * the thumb animates back to zero.
 */
package com.velnedex.ui;

import android.support.v7.widget.AppCompatSeekBar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import app.ui2.SlideButtonListener;

public class SlideButton extends AppCompatSeekBar {
	/**
	 * Set through setSlideButtonListener; on release it is cast to SlideButtonListener to reach
	 * the owning view.
	 */
	public SlideListener listener;
	/**
	 * Kept by setThumb so ACTION_DOWN can hit-test against the thumb's bounds.
	 */
	public Drawable thumbDrawable;
	
	public interface SlideListener {
	}
	
	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs, android.support.v7.appcompat.R.attr.seekBarStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        
           case MotionEvent.ACTION_DOWN:
               // Returning false for touches off the thumb leaves the gesture unconsumed, so the
               // rest of it is not delivered here and taps on the track do nothing.
               if(thumbDrawable.getBounds().contains((int)event.getX(), (int)event.getY()))
            	   for(ViewParent vp = getParent(); vp != null; vp = vp.getParent()) {
            		   // Applied to every ancestor, so no scrolling parent intercepts the drag; a
            		   // SwipeRefreshLayout is also disabled until resetSlide re-enables it.
            		   vp.requestDisallowInterceptTouchEvent(true);
            		   if (vp instanceof SwipeRefreshLayout)
            			   ((SwipeRefreshLayout)vp).setEnabled(false);
            	   }
               else
            	   return false;               	
              break;

           case MotionEvent.ACTION_MOVE:
              break;

           case MotionEvent.ACTION_UP:
        	   // A successful slide does not call resetSlide here; the thumb returns only through
        	   // whatever handleSlideComplete triggers.
        	   if(getProgress() > 230) {
        		   // Flip the state relative to the one at swipe start
        		   SlideToArmView view = ((SlideButtonListener) listener).view;
        		   switch (SlideToArmView.readSwipeStartState(view)) {
        		   case ARMED:
        			   view.state = SlideToArmView.ArmState.DISARMED;
        			   break;
        		   case DISARMED:
        		   case SNOOZED:
        			   view.state = SlideToArmView.ArmState.ARMED;
        			   break;
        		   }
        		   SlideToArmView.handleSlideComplete(view);
        	   }
        	   else
        		   resetSlide();
              break;
              
           case MotionEvent.ACTION_CANCEL:
        	   resetSlide();
        	   break;
    
        }
        
        // The superclass still sees every event so the thumb follows the finger, and returning
        // true keeps the gesture here.
        super.onTouchEvent(event);    
        return true;
	}
	
	public void resetSlide() {
		// Animates through the "progress" property back to 0 over 500 ms, decelerating.
		ObjectAnimator anim = ObjectAnimator.ofInt(this, "progress", 0);
		anim.setDuration(500);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.start();
		// Undoes the parent locking done on ACTION_DOWN.
		for(ViewParent vp = getParent(); vp != null; vp = vp.getParent()) {
			vp.requestDisallowInterceptTouchEvent(false);
			if (vp instanceof SwipeRefreshLayout)
				((SwipeRefreshLayout)vp).setEnabled(true);
		}
	}
	
	public void setSlideButtonListener(SlideListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		thumbDrawable = thumb;
	}
}
