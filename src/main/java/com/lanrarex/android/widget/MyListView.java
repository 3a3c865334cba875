/*
 * Turns vertical drags at the top of the list into a four-state pull-to-refresh head. onTouchEvent
 * notes where a pull starts once the owner-reported first visible row is 0. It then turns the
 * finger's travel into a state and the head's top padding, and on release it either starts a
 * refresh through the listener or collapses the head. changeHeaderView is the one place that maps
 * the state onto the arrow, spinner, text and hidden padding. Every event is still passed on to
 * ListView afterwards, so ordinary scrolling keeps working.
 */
package com.lanrarex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrarex.android.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * A ListView with pull to refresh: pulled down from its first row far enough, the head row (layout
 * head) says "release", and letting go then calls the OnRefreshListener and shows the head as
 * refreshing until onRefreshComplete. The owner reports the first visible row with
 * setFirstItemIndex, since it keeps the list's scroll listener.
 */
public class MyListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** The head follows the finger at a third of its speed. */
	private static final int RATIO = 3;
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private final View headView;
	private final ImageView arrowImageView;
	private final ProgressBar progressBar;
	private final TextView tipsTextView;
	private final TextView lastUpdatedTextView;
	/**
	 * Measured once, without limits, in the constructor; it is both the pull needed to reach
	 * release state and the negative top padding that hides the head.
	 */
	private final int headContentHeight;
	private int state = DONE;
	/**
	 * Starts at 0, so until the owner calls setFirstItemIndex any touch counts as being at the
	 * top.
	 */
	private int firstItemIndex;
	/**
	 * Set from the start of a pull until the finger lifts; startY means nothing while it is false.
	 */
	private boolean recording;
	private float startY;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = View.inflate(context, R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// Added as not selectable, so the head row can't be clicked or selected like a data row.
		addHeaderView(headView, null, false);
		changeHeaderView();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setFirstItemIndex(int firstItemIndex) {
		this.firstItemIndex = firstItemIndex;
	}

	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText(getContext().getString(R.string.refresh_at_format,
				DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date())));
		changeHeaderView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0) {
					recording = true;
					startY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// If the finger went down while the list was scrolled, the pull starts at the
				// first move seen at the top. The user can scroll back to row 0 and carry on into
				// a pull without lifting the finger.
				if (!recording && firstItemIndex == 0) {
					recording = true;
					startY = event.getY();
				}
				// While refreshing, moves are ignored, so the head stays at padding 0 until
				// onRefreshComplete.
				if (recording && state != REFRESHING) {
					// With a 60 px head, a finger 150 px below startY gives pull 50:
					// PULL_TO_REFRESH, padding -10, so 50 px of head show. From 180 px, pull
					// reaches 60: RELEASE_TO_REFRESH at padding 0. Moving back above startY gives
					// pull ≤ 0 and DONE.
					int pull = (int) (event.getY() - startY) / RATIO;
					state = pull >= headContentHeight ? RELEASE_TO_REFRESH
							: pull > 0 ? PULL_TO_REFRESH : DONE;
					changeHeaderView();
					// For DONE, changeHeaderView has already set the hiding padding, and writing
					// pull - height here would show part of the head again.
					if (state != DONE) {
						headView.setPadding(0, pull - headContentHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// ACTION_CANCEL is handled like a release, so a cancelled gesture past the
				// threshold still starts a refresh.
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderView();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderView();
				}
				// Cleared on every release so the next gesture takes a fresh startY.
				recording = false;
				break;
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderView() {
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		// The arrow is turned half a turn only in release state and turned back in all other
		// states.
		arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		switch (state) {
			case RELEASE_TO_REFRESH:
				tipsTextView.setText(R.string.pull_to_refresh_release_label);
				break;
			case REFRESHING:
				tipsTextView.setText(R.string.refreshing);
				headView.setPadding(0, 0, 0, 0);
				break;
			case DONE:
				headView.setPadding(0, -headContentHeight, 0, 0);
				// fall through: a hidden head reads "pull" for the next pull
			default:
				tipsTextView.setText(R.string.pull_to_refresh_pull_label);
				break;
		}
	}
}
