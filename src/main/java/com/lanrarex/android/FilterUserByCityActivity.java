/*
 * Shows a checkable list of the names in R.array.province_item and returns the checked names as
 * "SELECTED_CITY". The checked set starts from the caller's list, changes with each checkbox and
 * can be emptied by Clear. Both the Done button and the Back key return the set with RESULT_OK.
 * onCreate calls refresh(), whose onRefresh loads the names the adapter shows.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;

import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem1CheckedHolder;
import com.lanrarex.error.FoxflyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FilterUserByCityActivity extends RefreshableFoxflyListActivity {
	/**
	 * Keyed by the name string itself, so duplicate names in the array would share one checked
	 * state.
	 */
	private HashSet<String> checkedSets = new HashSet<String>();
	private Adapter adapter = new Adapter();
	private String[] provinceList;

	/**
	 * Back returns the selection as RESULT_OK. Other keys are passed on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the names; until onRefresh has run, the list has no rows.
		refresh();
	}

	@Override
	public void onRefresh() throws FoxflyException {
		provinceList = ResourceUtil.getStringArray(R.array.province_item);
	}

	@Override
	protected ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void ensureUi() {
		List<String> selectList = getIntent().getStringArrayListExtra("SELECTED_CITY");
		if (selectList != null) {
			// Names from the caller that are not in the province array stay in the set and are
			// returned unchanged.
			checkedSets.addAll(selectList);
		}
		super.ensureUi();
		setLeftButtonAction(R.string.done, onBackClickListener);
		setRightButtonAction(R.string.clear, onClearClickListener);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doBack();
		}
	};

	public void doBack() {
		Intent intent = new Intent();
		// The set is copied into a new ArrayList, so the returned names have no fixed order.
		intent.putExtra("SELECTED_CITY", new ArrayList<String>(checkedSets));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.select_city);
	}

	private View.OnClickListener onClearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clearCheckedSets();
		}
	};

	private void clearCheckedSets() {
		checkedSets.clear();
		// Redraws the rows so every checkbox shows unchecked.
		adapter.notifyDataSetChanged();
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag holds the row's name, which getView sets after the checked state.
			String item = (String) buttonView.getTag();
			if (isChecked) {
				checkedSets.add(item);
			} else {
				checkedSets.remove(item);
			}
		}
	};

	private class Adapter extends FoxflyAdapter<String> {

		@Override
		public int getCount() {
			return provinceList != null ? provinceList.length : 0;
		}

		@Override
		public String getItem(int position) {
			return provinceList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int p = position;
			FoxflyListItem1CheckedHolder holder;
			if (convertView == null) {
				holder = new FoxflyListItem1CheckedHolder(FilterUserByCityActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem1CheckedHolder) convertView.getTag();
			}
			String city = provinceList[p];
			// The listener is detached before setChecked, because a recycled row still carries the
			// previous name in its tag and would otherwise add or remove that name.
			holder.check.setOnCheckedChangeListener(null);
			holder.text1.setText(city);
			boolean checked = checkedSets.contains(city);
			if (checkedSets.isEmpty()) {
				checked = false;
			}
			holder.check.setChecked(checked);
			holder.check.setOnCheckedChangeListener(onCheckedChangeListener);
			// Set after setChecked, so the user's next toggle on this row updates this row's name.
			holder.check.setTag(city);
			return convertView;
		}
	}
}
