/*
 * A LinearLayout that reports taps outside one target view. On a touch down, while the target is
 * visible and the touch falls outside it, it calls the listener and intercepts the gesture so
 * children don't receive it.
 */
package com.midenia.milktea_android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class EventLinearLayout extends LinearLayout {

	private View target;
	private ViewClickListener listener;

	public EventLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Compares raw screen coordinates with the target's on-screen position; with strict
	 * comparisons, edge pixels count as outside.
	 */
	private boolean isTouchInside(MotionEvent event, View target){

		final float x = event.getRawX();
		final float y = event.getRawY();
		
		int[] location = new int[2];
		target.getLocationOnScreen(location);
		return (x > location[0] && x < location[0] + target.getWidth() &&
				y > location[1] && y < location[1] + target.getHeight());
	}

	public void setOutsideTouchListener(View target, ViewClickListener listener) {
		this.target = target;
		this.listener = listener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// setOutsideTouchListener must have been called first, since target is dereferenced here.
		if (event.getAction() == MotionEvent.ACTION_DOWN && target.getVisibility() == View.VISIBLE) {
			if (!isTouchInside(event, target)) {
				if (listener != null) {
					listener.onViewClick(target);
				}
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}
}
