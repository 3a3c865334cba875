/*
 * Feeds a list view from a ListDataProvider in batches. While more data may exist, an extra row
 * sits at the end of the list, or at the top in reverse mode. Displaying that row starts the next
 * fetch on a single background thread, then posts back to the handler's thread to append the
 * batch, update hasMore and redraw. A failed fetch turns the extra row into a retry view; clicking
 * it clears the flag and redraws, which starts a new fetch. Subclasses render items through
 * getItemView.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanrarex.android.R;
import com.lanrarex.android.data.ListDataProvider;
import com.lanrarex.android.log.Log;
import com.lanrarex.error.FoxflyException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Abstract adapter for asynchronously loading data in list view.
 */
public abstract class LazyListAdapter<T> extends BaseAdapter {
	private static final int DEFAULT_BATCH_SIZE = 25;
	/**
	 * Provide batches of items in a list.
	 */
	private ListDataProvider<T> provider;
	private int batchSize;
	private boolean isReverse;
	private List<T> data = new ArrayList<T>();
	/**
	 * A single worker thread runs fetches one at a time, in the order they were requested.
	 */
	private ExecutorService executorService = Executors
			.newSingleThreadExecutor();
	private Context context;
	private View retryView;
	private boolean hasMore = true;
	/**
	 * Created while the adapter is built, so it posts to that thread's Looper; fetched batches
	 * change data and hasMore only inside those posts.
	 */
	private Handler notifyHandler = new Handler();
	private boolean retry = false;

	/**
	 * Constructor with default batch size.
	 * 
	 * @param provider
	 */
	public LazyListAdapter(Context context, ListDataProvider<T> provider) {
		this(context, provider, DEFAULT_BATCH_SIZE, false);
	}

	public LazyListAdapter(Context context, ListDataProvider<T> provider,
			boolean isReverse) {
		this(context, provider, DEFAULT_BATCH_SIZE, isReverse);
	}

	public LazyListAdapter(Context context, ListDataProvider<T> provider,
			int batchSize, boolean isReverse) {
		this.context = context;
		this.provider = provider;
		this.batchSize = batchSize;
		this.isReverse = isReverse;
	}

	public LazyListAdapter(Context context, ListDataProvider<T> provider,
			int batchSize) {
		this(context, provider, batchSize, false);
	}

	public void addItems(List<T> items) {
		// Inserts at the front, so in reverse mode these items appear last.
		this.data.addAll(0, items);
	}

	public void addItem(T item) {
		this.data.add(item);
	}

	public void addItem(int position, T item) {
		this.data.add(position, item);
	}

	public void removeItem(T item) {
		data.remove(item);
	}

	public void clear() {
		data.clear();
	}

	protected View createLoadingView() {
		return View.inflate(context, R.layout.busy_loading, null);
	}

	private View createRetryView() {
		retryView = View.inflate(context, R.layout.retry, null);
		LinearLayout layout = (LinearLayout) retryView
				.findViewById(R.id.retry);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				retry = false;
				notifyDataSetChanged();
			}
		});
		return retryView;
	}

	public int getCount() {
		// While more may come, one extra row is counted for the loading or retry view.
		if (hasMore)
			return data.size() + 1;
		else {
			return data.size();
		}
	}

	public T getItem(int position) {
		if (!isReverse()) {
			return position < data.size() ? data.get(position) : null;
		} else {
			// Reverse example: with 3 items, position 0 returns data[2].
			return data.get(data.size() - 1 - position);
		}
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		final int pos;
		boolean needLoad = false;
		if (!isReverse()) {
			needLoad = position == data.size();
			pos = position;
		} else {
			// In reverse mode the extra row is at position 0, so item positions shift down by one.
			// Example: with hasMore and 3 items, position 1 becomes pos 0, which getItem maps to
			// data[2].
			if (getCount() > data.size()) {
				needLoad = position == 0;
				pos = position - 1;
			} else {
				pos = position;
			}
		}
		if (!needLoad) {
			v = this.getItemView(getItem(pos), convertView, parent);
		} else if (retry) {
			if (null == this.retryView) {
				this.retryView = createRetryView();
			}
			v = retryView;
		} else {
			executorService.execute(new Runnable() {
				public void run() {
					List<T> temp = null;
					try {
						temp = provider.getNextBatch(batchSize, false);
						retry = false;
					} catch (Exception e) {
						Log.i("Foxfly", e.getMessage(), e);
						// The return still runs the finally block, so a post is made that redraws
						// without appending, and the retry row appears.
						retry = true;
						return;
					} finally {
						final List<T> temp2 = temp;
						notifyHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (!retry) {
									data.addAll(temp2);
									// A short batch ends paging: with batchSize 25, a batch of 10
									// sets hasMore false and drops the extra row.
									hasMore = temp2.size() == batchSize;
								}
								notifyDataSetChanged();								
							}
						});
					}
				}
			});
			v = this.createLoadingView();
		}
		return v;
	}
	
	public boolean isReverse() {
		return isReverse;
	}
	
	protected abstract View getItemView(T item, View convertView, ViewGroup parent);
	
}
