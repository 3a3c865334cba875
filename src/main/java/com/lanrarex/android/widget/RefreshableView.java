/*
 * Hosts a refresh row as child 0 above its content and moves it by its top margin, from
 * -refreshHeight (hidden) to 0 (fully shown) or further. onInterceptTouchEvent takes over a
 * downward drag past the touch slop, but only while the content is at its top and no refresh is
 * running. onTouchEvent then maps the drag onto the margin, and on release it either starts the
 * refresh or hides the row again. setPulled is the single writer of the margin and keeps the
 * indicator, spinner and hint in step with it.
 */
package com.lanrarex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrarex.android.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * A vertical layout that can be pulled down while its content is at the top: a refresh row
 * (layout refresh_top_item) hidden above the content comes into view, and letting go once it is
 * fully shown calls the RefreshListener. The row stays until finishRefresh.
 */
public class RefreshableView extends LinearLayout {
	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	/** The row follows the finger at half its speed. */
	private static final int RATIO = 2;

	private final View refreshView;
	private final View indicator;
	private final ProgressBar progressBar;
	private final TextView refreshHint;
	private final TextView refreshTime;
	/**
	 * Measured once, without limits; it is the row's fixed height and, negated, the margin that
	 * hides it.
	 */
	private final int refreshHeight;
	private final int touchSlop;
	private RefreshListener refreshListener;
	private float downY;
	private boolean refreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshView = View.inflate(context, R.layout.refresh_top_item, null);
		indicator = refreshView.findViewById(R.id.indicator);
		progressBar = (ProgressBar) refreshView.findViewById(R.id.pb);
		refreshHint = (TextView) refreshView.findViewById(R.id.refresh_hint);
		refreshTime = (TextView) refreshView.findViewById(R.id.refresh_time);
		refreshView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		refreshHeight = refreshView.getMeasuredHeight();
		// Added in the constructor, before the layout's own children are inflated into it. The row
		// therefore stays child 0 and the first declared child becomes child 1, the one
		// isContentAtTop checks.
		addView(refreshView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
		setPulled(-refreshHeight);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void finishRefresh() {
		// Cleared before setPulled so the hidden row switches back to the indicator and the pull
		// hint.
		refreshing = false;
		refreshTime.setText(getContext().getString(R.string.refresh_at_format,
				DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date())));
		setPulled(-refreshHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// downY is taken here because, once a move is intercepted, onTouchEvent never sees
			// this gesture's down event.
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// With a 16 px slop, a finger 20 px below downY is taken over if the content is at its
			// top. Upward or sideways moves and moves during a refresh stay with the child.
			return !refreshing && event.getY() - downY > touchSlop && isContentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!refreshing) {
					// With an 80 px row, a 100 px drag gives 50 - 80 = -30, so 50 px show. A 160
					// px drag gives 0, and the hint turns to relax. An upward drag is clamped at
					// -80 so the row never hides further than fully.
					setPulled(Math.max(-refreshHeight, (int) (event.getY() - downY) / RATIO - refreshHeight));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (refreshing) {
					break;
				}
				// A margin of 0 or more means the row was fully shown at release. refreshing is
				// set before setPulled(0) so the row shows the spinner and refreshing text.
				if (((LayoutParams) refreshView.getLayoutParams()).topMargin >= 0) {
					refreshing = true;
					setPulled(0);
					if (refreshListener != null) {
						refreshListener.onRefresh(this);
					}
				} else {
					setPulled(-refreshHeight);
				}
				break;
		}
		// Claims every event it gets, including a down that no child handled, so a drag started on
		// an empty area can also pull the row.
		return true;
	}

	private void setPulled(int topMargin) {
		LayoutParams params = (LayoutParams) refreshView.getLayoutParams();
		params.topMargin = topMargin;
		refreshView.setLayoutParams(params);
		indicator.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		refreshHint.setText(refreshing ? R.string.refreshing
				: topMargin >= 0 ? R.string.relax_to_refresh : R.string.pull_to_refresh);
	}

	private boolean isContentAtTop() {
		View content = getChildAt(1);
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			// A list with no rows counts as at its top. Otherwise its first visible position must
			// be 0 and that row's top must not be scrolled above the list's top edge.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
		}
		// Any other content is at its top when unscrolled; a layout with only the refresh row
		// counts as at its top.
		return content == null || content.getScrollY() == 0;
	}
}
