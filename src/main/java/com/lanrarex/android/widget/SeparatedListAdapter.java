/*
 * Flattens an insertion-ordered map of titled adapters into one list in which each section takes
 * its adapter's count plus one header position. getItem, getItemViewType and getView walk the
 * sections in the same order, subtracting each section's size from the position until it falls
 * inside one; position 0 within a section is its header. One observer is registered on every
 * section adapter and forwards its changes, so a change in any section refreshes the whole list.
 */
package com.lanrarex.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrarex.android.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of sections, each a title row (list_header) followed by the rows of its adapter. A
 * section is known by its title: adding a title again replaces that section's adapter in place.
 * Title rows can't be clicked and their item is the title.
 */
public class SeparatedListAdapter extends BaseAdapter {
	private static final int TYPE_SECTION_HEADER = 0;

	private final Context context;
	private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private final DataSetObserver sectionObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public SeparatedListAdapter(Context context) {
		this.context = context;
	}

	public void addSection(int title, Adapter adapter) {
		addSection(context.getString(title), adapter);
	}

	public void addSection(String title, Adapter adapter) {
		Adapter old = sections.put(title, adapter);
		if (old != null) {
			// The replaced adapter stops forwarding its changes. Unregistering first also lets the
			// same adapter be added again under its own title: an observable built on
			// DataSetObservable, as in BaseAdapter, throws IllegalStateException on a second
			// registration.
			old.unregisterDataSetObserver(sectionObserver);
		}
		adapter.registerDataSetObserver(sectionObserver);
		notifyDataSetChanged();
	}

	public void clear() {
		for (Adapter adapter : sections.values()) {
			adapter.unregisterDataSetObserver(sectionObserver);
		}
		sections.clear();
		// Called even when there were no sections, so attached lists always redraw.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections.values()) {
			// Sections of 3 and 0 rows give 4 + 1 = 5: an empty section still shows its header.
			count += adapter.getCount() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (Map.Entry<String, Adapter> section : sections.entrySet()) {
			int size = section.getValue().getCount() + 1;
			if (position == 0) {
				return section.getKey();
			}
			if (position < size) {
				return section.getValue().getItem(position - 1);
			}
			position -= size;
		}
		// A position past the last section gives null rather than an exception.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is shared by all headers, and each section adds as many types as its adapter
		// declares.
		int count = 1;
		for (Adapter adapter : sections.values()) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Each section's own types follow those of the sections before it.
		int typeOffset = 1;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				int type = adapter.getItemViewType(position - 1);
				// With section A declaring 2 types and B 1, A's rows map to types 1 and 2 and B's
				// to 3. A negative type such as IGNORE_ITEM_VIEW_TYPE passes through unshifted, so
				// the list still won't recycle that row.
				return type < 0 ? type : typeOffset + type;
			}
			position -= size;
			typeOffset += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because header rows are disabled; isEnabled decides row by row.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Map.Entry<String, Adapter> section : sections.entrySet()) {
			int size = section.getValue().getCount() + 1;
			if (position == 0) {
				// Type 0 views come only from this branch, so a recycled view handed in here is
				// always an earlier header and can be retitled.
				View header = convertView != null ? convertView
						: View.inflate(context, R.layout.list_header, null);
				((TextView) header.findViewById(R.id.list_header_title)).setText(section.getKey());
				return header;
			}
			if (position < size) {
				// The section's adapter gets its local position; the type offsets keep convertView
				// to views of that adapter's own types.
				return section.getValue().getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
