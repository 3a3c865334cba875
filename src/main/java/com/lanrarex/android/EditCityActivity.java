/*
 * Lists provinces from a resource array. A tap opens SelectCityActivity with the province's index
 * and name, plus a MY_LOCATION flag telling whether the current location or the hometown is being
 * edited. The same flag, read from the launching intent, picks the screen title. Two broadcast
 * receivers are registered in onCreate and unregistered in onDestroy. Either one closes this
 * screen when an INTENT_SELECT_CITY or INTENT_HOMETOWN broadcast arrives.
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

public class EditCityActivity extends FoxflyListActivity {

	private Adapter adapter = new Adapter();
	private List<String> provinceList = new ArrayList<String>();
	/**
	 * True when the current location is being edited, false for the hometown; it defaults to true
	 * when the extra is missing.
	 */
	private boolean isLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(citySelectedReceiver, new IntentFilter(
				"INTENT_SELECT_CITY"));
		registerReceiver(homeTownReceiver, new IntentFilter(
				"INTENT_HOMETOWN"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the two registrations in onCreate, so neither receiver stays registered after
		// the activity is destroyed.
		unregisterReceiver(citySelectedReceiver);
		unregisterReceiver(homeTownReceiver);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Appends the given names; each name's list index becomes its PROVINCE_ID in onListItemClick.
	 */
	private void setProvincesName(String... provinceName) {
		for (String province : provinceName)
			provinceList.add(province);
	}

	private BroadcastReceiver citySelectedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast that matches the filter closes this list, whatever the intent carries.
			finish();
		}

	};

	private BroadcastReceiver homeTownReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	@Override
	protected String getActivityTitle() {
		return isLocation ? getString(R.string.edit_city)
				: getString(R.string.edit_hometown);
	}

	@Override
	protected void ensureUi() {
		// Read before super.ensureUi(), so getActivityTitle already sees the right flag if the
		// base class asks for the title during that call.
		isLocation = getIntent().getBooleanExtra("MY_LOCATION", true);
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setProvincesName(ResourceUtil.getStringArray(R.array.province_item));
		setListAdapter(adapter);
	}

	@Override
	protected int getLayout() {
		return R.layout.edit_city_activity;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, SelectCityActivity.class);

		// The row position doubles as the province ID, so it depends on the order of the
		// province_item array.
		intent.putExtra("PROVINCE_ID", position);
		intent.putExtra("USER_PROVINCE", provinceList
				.get(position));
		intent.putExtra("MY_LOCATION", isLocation);
		startActivity(intent);

	}

	private class Adapter extends FoxflyAdapter<String> {

		@Override
		public String getItem(int position) {
			return provinceList.get(position);
		}

		@Override
		public int getCount() {
			return provinceList == null ? 0 : provinceList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem1Holder holder;
			// Reuses a recycled row and its tagged holder when one is given; otherwise it creates
			// a new holder.
			if (convertView == null) {
				holder = new FoxflyListItem1Holder(EditCityActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem1Holder) convertView.getTag();
			}

			holder.icon.setVisibility(View.GONE);
			holder.textView.setText(provinceList.get(position));
			return convertView;
		}

	}
}
