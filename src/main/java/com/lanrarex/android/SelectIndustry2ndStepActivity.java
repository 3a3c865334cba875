/*
 * Shows the sub-industries for the first-level position passed as INDUSTRY_ID, with the
 * first-level name as the title. Tapping one broadcasts INTENT_SELECT_INDUSTRY with that name and
 * closes; the first step's receiver then closes that step too.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem1Holder;

import java.util.ArrayList;
import java.util.List;

public class SelectIndustry2ndStepActivity extends FoxflyListActivity {

	private Adapter adapter = new Adapter();
	private List<String> secondIndustryList = new ArrayList<String>();
	private String firstIndustry;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void setIndustryNames(String... industrys) {
		for (String industry : industrys) {
			this.secondIndustryList.add(industry);
		}

	}

	protected String getActivityTitle() {
		return this.firstIndustry;
	}

	protected void ensureUi() {
		// A missing INDUSTRY_ID defaults to 0, which selects the first entry of
		// TextUtil.SECONDINDUSTRY.
		int industryId = this.getIntent().getIntExtra("INDUSTRY_ID", 0);
		// firstIndustry is set before super.ensureUi, so a title requested there can already
		// return it.
		this.firstIndustry = this.getIntent().getStringExtra("USER_INDUSTRY ");
		super.ensureUi();
		this.setLeftAction(R.drawable.title_back_action,
				this.onBackClickListener);
		this.setRightActionVisible(false);
		// The position indexes TextUtil.SECONDINDUSTRY to get an array resource id. For example,
		// position 2 loads the array stored at SECONDINDUSTRY[2].
		this.setIndustryNames(ResourceUtil
				.getStringArray(TextUtil.SECONDINDUSTRY[industryId]));
		this.setListAdapter(this.adapter);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	protected int getLayout() {
		return R.layout.edit_city_activity;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent("INTENT_SELECT_INDUSTRY");
		// The sub-industry is sent under the same space-terminated key the first step uses.
		i.putExtra("USER_INDUSTRY ", this.secondIndustryList.get(position));
		this.sendBroadcast(i);
		this.finish();
	}

	private class Adapter extends FoxflyAdapter<String> {

		public String getItem(int position) {
			return SelectIndustry2ndStepActivity.this.secondIndustryList
					.get(position);
		}

		public int getCount() {
			return SelectIndustry2ndStepActivity.this.secondIndustryList == null ? 0
					: SelectIndustry2ndStepActivity.this.secondIndustryList
							.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem1Holder holder;
			if (convertView == null) {
				holder = new FoxflyListItem1Holder(
						SelectIndustry2ndStepActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem1Holder) convertView.getTag();
			}

			// Rows show text only, so the holder's icon is hidden.
			holder.icon.setVisibility(View.GONE);
			holder.textView
					.setText(SelectIndustry2ndStepActivity.this.secondIndustryList
							.get(position));
			return convertView;
		}
	}
}
