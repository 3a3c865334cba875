/*
 * Shows the first level of a two-step industry picker, filled from the first_industry string
 * array. Tapping the last entry broadcasts INTENT_SELECT_INDUSTRY with that name and closes.
 * Tapping any other entry opens SelectIndustry2ndStepActivity with its position and name. From
 * onCreate to onDestroy a receiver for the same action finishes this activity, so a choice made in
 * the second step also closes this one.
 */
package com.lanrarex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem1Holder;

import java.util.ArrayList;
import java.util.List;

public class SelectIndustry1stStepActivity extends FoxflyListActivity {

	private Adapter adapter = new Adapter();
	/**
	 * Positions match the array resource's order, and the second step uses the position as an
	 * index.
	 */
	private List<String> firstIndustry = new ArrayList<String>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.registerReceiver(this.industrySelectReceiver, new IntentFilter(
				"INTENT_SELECT_INDUSTRY"));
	}

	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.industrySelectReceiver);
	}

	private void setFirstIndustryName(String... industrys) {
		// Appends without clearing, so each call adds the whole array again.
		for (String industry : industrys) {
			this.firstIndustry.add(industry);
		}

	}

	protected String getActivityTitle() {
		return this.getString(R.string.select_industry);
	}

	protected void ensureUi() {
		super.ensureUi();
		this.setLeftAction(R.drawable.title_back_action,
				this.onBackClickListener);
		// The list is filled before the adapter is set, so the first layout already has every
		// entry.
		this.setFirstIndustryName(ResourceUtil
				.getStringArray(R.array.first_industry));
		this.setListAdapter(this.adapter);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	private BroadcastReceiver industrySelectReceiver = new BroadcastReceiver() {

		// Any INTENT_SELECT_INDUSTRY broadcast finishes this step, including one sent by the
		// second step.
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	protected int getLayout() {
		return R.layout.edit_city_activity;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The last entry has no second level. For example, with 10 entries, position 9 is sent as
		// the final choice.
		if (position == this.adapter.getCount() - 1) {
			Intent i = new Intent("INTENT_SELECT_INDUSTRY");
			// The extra key ends with a space, and the second step reads exactly the same key.
			i.putExtra("USER_INDUSTRY ", this.firstIndustry.get(position));
			this.sendBroadcast(i);
			this.finish();
		} else {
			Intent intent = new Intent(this,
					SelectIndustry2ndStepActivity.class);
			// The second step uses this position as the index into TextUtil.SECONDINDUSTRY.
			intent.putExtra("INDUSTRY_ID", position);
			intent.putExtra("USER_INDUSTRY ", this.firstIndustry.get(position));
			this.startActivity(intent);
		}

	}

	private class Adapter extends FoxflyAdapter<String> {

		public String getItem(int position) {
			return SelectIndustry1stStepActivity.this.firstIndustry
					.get(position);
		}

		public int getCount() {
			return SelectIndustry1stStepActivity.this.firstIndustry == null ? 0
					: SelectIndustry1stStepActivity.this.firstIndustry.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem1Holder holder;
			if (convertView == null) {
				holder = new FoxflyListItem1Holder(
						SelectIndustry1stStepActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem1Holder) convertView.getTag();
			}

			// Rows show text only, so the holder's icon is hidden.
			holder.icon.setVisibility(View.GONE);
			holder.textView
					.setText(SelectIndustry1stStepActivity.this.firstIndustry
							.get(position));
			return convertView;
		}
	}
}
