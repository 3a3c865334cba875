/*
 * A ViewAnimator that moves between its children on horizontal flings, with a slide animation for
 * next and for previous. One GestureDetector sees touches both while they pass toward children and
 * when they reach this view, and its onFling picks the direction. At the first or last child,
 * movement stops unless circular mode is on. Both constructors and onFinishInflate call
 * initialize, but the hasInitialized flag makes its work run only once.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import com.lanrarex.android.R;

public class SwipSwitcher extends ViewAnimator {
	private static final String TAG = "SwipSwitcher";
	/**
	 * Minimum horizontal distance, in pixels, between the down and up points for a fling to count.
	 */
	private static final int MAJOR_MOVE = 60;

	private Animation pushLeftIn;
	private Animation pushLeftOut;
	private Animation pushRightIn;
	private Animation pushRightOut;

	private GestureDetector gestureDetector;

	private boolean isCircleEnabled;
	private boolean hasInitialized;

	public SwipSwitcher(Context ctx, AttributeSet set) {
		super(ctx, set);
		initialize();
	}

	public SwipSwitcher(Context ctx) {
		super(ctx);
		initialize();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initialize();
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			int dx = (int) (e2.getX() - e1.getX());
			boolean result = false;
			// Example: dx -80 with velocityX -1200 and velocityY 300 passes both tests and, being
			// leftward, shows the next child.
			if (Math.abs(dx) > MAJOR_MOVE
					&& Math.abs(velocityX) > Math.abs(velocityY)) {
				if (velocityX > 0) {
					showPreviousWithAnimation();
				} else {
					showNextWithAnimation();
				}
				result = true;
			}
			return result;
		}
	};

	private void initialize() {
		if (!hasInitialized) {
			Log.d(TAG, "SwipSwitcher initialize().");
			Context ctx = getContext();
			pushRightIn = AnimationUtils.loadAnimation(ctx, R.anim.push_right_in);
			pushRightOut = AnimationUtils.loadAnimation(ctx, R.anim.push_right_out);
			pushLeftOut = AnimationUtils.loadAnimation(ctx, R.anim.push_left_out);
			pushLeftIn = AnimationUtils.loadAnimation(ctx, R.anim.push_left_in);

			gestureDetector = new GestureDetector(ctx, gestureListener);

			hasInitialized = true;
		}
	}

	public void showNextWithAnimation() {
		// Without circular mode, next is blocked on the last child; with 3 children at index 2,
		// nothing happens.
		if (isCircleEnabled || (getDisplayedChild() != (getChildCount() - 1))) {
			setInAnimation(pushLeftIn);
			setOutAnimation(pushLeftOut);
			showNext();
		}
	}

	public void showPreviousWithAnimation() {
		if (isCircleEnabled || getDisplayedChild() != 0) {
			setInAnimation(pushRightIn);
			setOutAnimation(pushRightOut);
			showPrevious();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Always consuming the event keeps the rest of the gesture coming to this view, so the
		// detector sees the whole fling.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children keep their touches until the detector reports a qualifying fling, and then this
		// view takes the gesture.
		return gestureDetector.onTouchEvent(ev);
	}

	public boolean isCircleEnabled() {
		return isCircleEnabled;
	}

	public void setCircleEnabled(boolean isCircleEnabled) {
		this.isCircleEnabled = isCircleEnabled;
	}
}
