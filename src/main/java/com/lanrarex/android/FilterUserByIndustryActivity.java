/*
 * Shows a checkable list of industries loaded from the service provider for the radius passed in,
 * and returns the checked ones as "SELECT_INDUSTRY". The checked set starts from the caller's
 * "SELECT_INDUSTRY" list, changes with each checkbox and can be emptied by Clear. Both Done and
 * the Back key return it with RESULT_OK. onCreate reads "RADIUS" before calling refresh(), because
 * onRefresh queries with that value.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;

import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem1CheckedHolder;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IndustryInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FilterUserByIndustryActivity extends RefreshableFoxflyListActivity {
	/**
	 * Matching rows to checked items relies on IndustryInfo's equals and hashCode, because checked
	 * items arrive from the intent while the rows come from onRefresh.
	 */
	private HashSet<IndustryInfo> checkedSets = new HashSet<IndustryInfo>();
	private List<IndustryInfo> industries;
	private Adapter adapter = new Adapter();
	private int radius;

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
		// 20000 is used when the caller passes no radius.
		radius = getIntent().getIntExtra("RADIUS", 20000);
		refresh();
	}

	@Override
	public void onRefresh() throws FoxflyException {
		// Replaces the whole list; the adapter shows no rows while it is null.
		industries = Application.getServiceProvider().getIndustryInfo(radius);
	}

	@Override
	protected ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void ensureUi() {
		List<IndustryInfo> selectIndustryInfos = (List) getIntent().getSerializableExtra("SELECT_INDUSTRY");
		if (selectIndustryInfos != null) {
			checkedSets.addAll(selectIndustryInfos);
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
		// getIndustries builds a new ArrayList, so this cast always holds.
		intent.putExtra("SELECT_INDUSTRY", (ArrayList<IndustryInfo>) getIndustries());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.select_industry);
	}

	private View.OnClickListener onClearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clearCheckedSets();
		}
	};

	private void clearCheckedSets() {
		checkedSets.clear();
		// Redraws the rows so each checkbox shows unchecked.
		adapter.notifyDataSetChanged();
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			IndustryInfo item = (IndustryInfo) buttonView.getTag();
			if (isChecked) {
				checkedSets.add(item);
			} else {
				checkedSets.remove(item);
			}
		}
	};

	private List<IndustryInfo> getIndustries() {
		List<IndustryInfo> result = new ArrayList<IndustryInfo>();
		// The copy follows the set's iteration order, so the returned industries have no fixed
		// order.
		for (IndustryInfo item : checkedSets) {
			result.add(item);
		}
		return result;
	}

	private class Adapter extends FoxflyAdapter<IndustryInfo> {

		@Override
		public int getCount() {
			return industries != null ? industries.size() : 0;
		}

		@Override
		public IndustryInfo getItem(int position) {
			return industries.get(position);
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
				holder = new FoxflyListItem1CheckedHolder(FilterUserByIndustryActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem1CheckedHolder) convertView.getTag();
			}
			IndustryInfo industry = industries.get(p);
			// Detached before setChecked: a recycled row's tag still holds its previous industry,
			// which the listener would otherwise add or remove.
			holder.check.setOnCheckedChangeListener(null);
			holder.text1.setText(industry.getIndustry());
			boolean checked = checkedSets.contains(industry);
			if (checkedSets.isEmpty()) {
				checked = false;
			}
			holder.check.setChecked(checked);
			holder.check.setOnCheckedChangeListener(onCheckedChangeListener);
			// Tagged after the state is set, so the user's later toggles update this row's
			// industry.
			holder.check.setTag(industry);
			return convertView;
		}
	}
}
