/*
 * Builds the list rows from the fixed COUNTRY_CODES table by splitting each entry on its colon
 * into a name column and a "+"-prefixed code column, then returns the raw table entry of the
 * tapped row to the caller.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick the country code of a phone number. Returns RESULT_OK with COUNTRY_CODE as
 * "<code>:<country>", e.g. "86:China".
 */
public class CountryCodeActivity extends FoxflyListActivity {

	/**
	 * List positions index this array directly, so its order is the order shown. Codes may repeat,
	 * as "1" does for the United States and Canada.
	 */
	private static final String[] COUNTRY_CODES = { "86:China", "852:Hong Kong", "853:Macau",
			"886:Taiwan", "1:United States", "1:Canada", "44:United Kingdom", "81:Japan",
			"82:South Korea", "65:Singapore", "61:Australia", "49:Germany", "33:France" };

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String countryCode : COUNTRY_CODES) {
			// For example "852:Hong Kong" splits into ["852", "Hong Kong"], giving the row name
			// "Hong Kong" and the code "+852".
			String[] parts = countryCode.split(":");
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", parts[1]);
			row.put("code", "+" + parts[0]);
			rows.add(row);
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.list_item_countrycode, new String[] {
				"name", "code" }, new int[] { R.id.country_name, R.id.country_code }));
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent data = new Intent();
		// One row was built per entry, in order, so the position is the array index; the caller
		// gets the raw "852:Hong Kong" form, not the "+852" shown in the row.
		data.putExtra("COUNTRY_CODE", COUNTRY_CODES[position]);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected int getLayout() {
		return R.layout.countrycode_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.country_code_title);
	}
}
