/*
 * Compound view holding an arm state and showing it as status text, action text and a thumb icon
 * on its SlideButton. SlideButton drives it through the static helpers. On release it reads the
 * swipe-start state, writes the flipped value straight into the state field, then calls
 * handleSlideComplete. That call either hands the change to an ArmStateListener or re-applies the
 * state to refresh the views.
 */
package com.velnedex.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui2.SlideButtonListener;
import app.ui2.SlideToArmSeekListener;

import com.velnedex.R;

public class SlideToArmView extends RelativeLayout {
	public interface ArmStateListener {
		void onStateChanged();
	}
	
	public enum ArmState {
		ARMED,
		DISARMED,
		SNOOZED
	}
	
	public ArmState state = ArmState.DISARMED;
	/**
	 * Baseline the flip is computed from; set through writeStateAtSwipeStart.
	 */
	public ArmState stateAtSwipeStart = ArmState.DISARMED;
	public LayoutInflater inflater;
	public TextView statusText, actionText;
	public SlideButton slideButton;
	public ArmStateListener armStateListener;
	
	public SlideToArmView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The inflater must be set before initViews, which uses it, in every constructor.
		inflater = LayoutInflater.from(context);
		initViews();
	}

	public SlideToArmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		initViews();
	}
	
	public SlideToArmView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		initViews();
	}
	
	public void initViews() {
		// The layout must contain statustext, actiontext and a SlideButton with id slidebutton, or
		// the lookups and cast below fail.
		inflater.inflate(R.layout.slide_to_arm, this, true);
		
		statusText = (TextView)findViewById(R.id.statustext);
		actionText = (TextView)findViewById(R.id.actiontext);
		
		slideButton = (SlideButton)findViewById(R.id.slidebutton);
		slideButton.setSlideButtonListener(new SlideButtonListener(this));
		slideButton.setOnSeekBarChangeListener(new SlideToArmSeekListener(this));
	}
	
	public ArmState getState() {
		return state;
	}
	
	public ArmState getStateAtSwipeStart() {
		return stateAtSwipeStart;
	}
	
	public void setArmStateChangeListener(ArmStateListener listener) {
		armStateListener = listener;
	}
	
	/**
	 * The field is assigned before the views are updated. Every call ends by animating the slider
	 * back to zero and releasing the parent lock.
	 */
	public void setState(ArmState param) {
		state = param;
		int drawableId;
		switch(state) {
		case ARMED:
			statusText.setText(R.string.armed);
			actionText.setText(R.string.slide_to_disarm);
			drawableId = R.drawable.rounded_lock;
			break;
			
		case DISARMED:
			statusText.setText(R.string.disarmed);
			actionText.setText(R.string.slide_to_arm);
			drawableId = R.drawable.rounded_unlock;
			break;
			
		case SNOOZED:
			statusText.setText(R.string.snoozed);
			actionText.setText(R.string.slide_to_arm);
			drawableId = R.drawable.rounded_snooze;
			break;
		
		default:
			return;
		}
		Drawable d = getResources().getDrawable(drawableId);
		// The thumb gets bounds at its intrinsic size, because SlideButton hit-tests touches
		// against these bounds.
		d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));
		slideButton.setThumb(d);
		slideButton.resetSlide();
	}
	
	/**
	 * The caller has already written the new value into state. With a listener set, the listener
	 * is only notified; otherwise setState(state) refreshes texts and thumb and resets the slider.
	 */
	public static void handleSlideComplete(SlideToArmView sta) {
		if(sta.armStateListener != null)
			sta.armStateListener.onStateChanged();
		else
			sta.setState(sta.state);
	}
	
	public static ArmState readSwipeStartState(SlideToArmView sta) {
		return sta.stateAtSwipeStart;
	}
	
	/**
	 * Returns the stored value so the write can be used inside an expression.
	 */
	public static ArmState writeStateAtSwipeStart(SlideToArmView sta, ArmState value) {
		sta.stateAtSwipeStart = value;
		return value;
	}
}
