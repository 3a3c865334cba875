/*
 * Lets the user pick one industry from a searchable, sorted list and returns it as the activity
 * result. ensureUi builds the sorted master list, fills the visible list and attaches the adapter.
 * Each edit of the filter box rebuilds filterIndustries from the master list. The adapter and
 * click handler both index filterIndustries, so a row position always refers to that list.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem1Holder;
import com.lanrarex.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SelectIndustryActivity extends FoxflyListActivity {

	private Adapter adapter = new Adapter();

	/**
	 * Visible subset of soredIndustries, kept in its sorted order; refilled in place by
	 * updateFilterUser before notifyDataSetChanged.
	 */
	private List<String> filterIndustries = new ArrayList<String>();
	
	/**
	 * Master list, filled and sorted once in ensureUi; filtering only reads it.
	 */
	private List<String> soredIndustries = new ArrayList<String>();
	
	private EditText filterEdit;

	private String userIndustry;

	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		// Returns the tapped row from the filtered list, under the same extra key that ensureUi
		// reads.
		intent.putExtra("USER_INDUSTRY ", filterIndustries.get(position));
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	protected int getLayout() {
		return R.layout.select_industry_activity;
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The refilter is queued on the handler's message queue instead of running inside the
			// text callback.
			handler.post(new Runnable() {

				@Override
				public void run() {
					updateFilterUser();
				}
			});
		}
	};

	private void updateFilterUser() {
		filterIndustries.clear();
		String filterString = filterEdit.getText().toString().trim().toUpperCase();
		if (!TextUtils.isEmpty(filterString)) {
			for (String industry : soredIndustries) {
				// Substring test after both sides go through TextUtil.getAlphaString; only the
				// filter is trimmed and upper-cased first, so typing " it " searches with
				// getAlphaString("IT").
				if (TextUtil.getAlphaString(industry).contains(TextUtil.getAlphaString(filterString))) {
					filterIndustries.add(industry);
				}
			}
		} else {
			// A blank filter shows every industry.
			for (String industry : soredIndustries) {
				filterIndustries.add(industry);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void updateListView() {
		ListView listView = getListView();
		listView.setAdapter(adapter);

		if (!TextUtils.isEmpty(userIndustry)) {
			// Runs right after updateFilterUser, so the index refers to the freshly filled list;
			// indexOf gives -1 when the industry is absent.
			listView.setSelection(filterIndustries.indexOf(userIndustry));
		}
	}

	private class Adapter extends FoxflyAdapter<String> {
		public String getItem(int position) {
			return filterIndustries.get(position);
		}
		public int getCount() {
			return filterIndustries == null? 0: filterIndustries.size();
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem1Holder holder = null;
			if (convertView == null) {
				holder = new FoxflyListItem1Holder(SelectIndustryActivity.this);
				convertView = holder.view;
			} else {
				// A recycled row carries its holder as the view tag, which is cast back here.
				holder = (FoxflyListItem1Holder) convertView.getTag();
			}
			String industry = filterIndustries.get(position);
			holder.icon.setVisibility(View.GONE);
			holder.textView.setText(industry);
			return convertView;
		}
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.select_industry);
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);

		userIndustry = getIntent().getStringExtra("USER_INDUSTRY ");

		filterEdit = (EditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(textWatcher);
		
		// Each int in SECONDINDUSTRY goes through ResourceUtil.getStringArray and all returned
		// strings are appended; duplicates across arrays are kept.
		for (int industries : com.lanrarex.android.util.TextUtil.SECONDINDUSTRY) {
			soredIndustries.addAll(Arrays.asList(com.lanrarex.android.util.ResourceUtil.getStringArray(industries)));
		}
		// Sorting must come before updateFilterUser, since filtering keeps the master list's
		// order.
		Collections.sort(soredIndustries);
		updateFilterUser();
		updateListView();
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
