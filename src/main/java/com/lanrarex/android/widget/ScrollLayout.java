/*
 * Lays children out left to right, each at its measured width, and scrolls the whole group
 * sideways to show one at a time. onInterceptTouchEvent takes a gesture once it moves sideways
 * past the touch slop, or at once if a snap is still running. onTouchEvent then drags the scroll
 * directly, kept within the pages. On release it picks a page for snapToScreen, which animates
 * through the Scroller that computeScroll advances frame by frame. curScreen holds the current
 * page, and onMeasure pins the scroll to it whenever no animation runs.
 */
package com.lanrarex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each child one screen wide, swiped horizontally. A swipe ends on the next
 * or previous page when flung fast enough, else on the page that shows most; the PageListener is
 * told when the current page changes.
 */
public class ScrollLayout extends ViewGroup {
	public interface PageListener {
		void page(int page);
	}

	/**
	 * In pixels per second, because the velocity is computed with a 1000 ms unit at release.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private int curScreen;
	private float lastMotionX;
	private boolean dragging;
	private PageListener pageListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public int getCurScreen() {
		return curScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the group's own specs, so with an exact width every page is one
			// group wide, which the page maths below assumes.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		if (scroller.isFinished()) {
			// Re-pins the scroll after a size change, e.g. curScreen 2 at width 480 gives scrollX
			// 960; during an animation the Scroller keeps control.
			scrollTo(curScreen * getMeasuredWidth(), 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
				childLeft += width;
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionX = event.getX();
				// A touch that lands while pages are still moving is taken at once, letting the
				// user catch them mid-snap.
				dragging = !scroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only horizontal travel counts, so vertical drags stay with the children.
				if (Math.abs(event.getX() - lastMotionX) > touchSlop) {
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stopping the animation leaves the pages where they are, and the drag continues
				// from there.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				// When the gesture was intercepted, the down came through onInterceptTouchEvent
				// instead. lastMotionX then still holds the down position at the first move, so
				// the pages jump by the distance already travelled and then follow the finger.
				lastMotionX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// With 3 pages of width 480 this is 960; the max keeps it at 0 when there are no
				// children.
				int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
				// Moving the finger left makes x smaller than lastMotionX, raising scrollX and
				// bringing the next page in.
				int x = getScrollX() + (int) (lastMotionX - event.getX());
				scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
				lastMotionX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = velocityTracker.getXVelocity();
				// A positive velocity means the finger moved right, which goes back a page; flings
				// past the first or last page fall through to the nearest-page rule.
				if (velocityX > SNAP_VELOCITY && curScreen > 0) {
					snapToScreen(curScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
					snapToScreen(curScreen + 1);
				} else if (getWidth() > 0) {
					// Rounds to the nearest page: at width 480, scrollX 250 gives (250 + 240) /
					// 480 = 1 and scrollX 230 gives 0. The width check avoids dividing by zero
					// before layout.
					snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
				}
				// The tracker lives for one gesture; the next event obtains a new one.
				velocityTracker.recycle();
				velocityTracker = null;
				dragging = false;
				break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		// Clamped so any caller's index lands on an existing page; with no children it becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is twice the distance in ms, e.g. 480 px takes 960 ms; invalidate starts
		// the computeScroll calls that run it.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		// The listener hears only real page changes, not snaps back to the same page.
		if (whichScreen != curScreen) {
			curScreen = whichScreen;
			if (pageListener != null) {
				pageListener.page(curScreen);
			}
		}
	}
}
