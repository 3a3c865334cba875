/*
 * Shows the recommended entries for one entity type and returns the chosen name, or a typed custom
 * value, as SELECT_CONTENT. TYPE_STRING selects always-go, skill or favourite. onCreate starts a
 * refresh; onRefresh fills the DataUtil cache for entityTypeId when it is empty. onRefreshOk hands
 * the cached list to the adapter, wraps it in a one-section SeparatedListAdapter and shows the
 * filter view. Typing rebuilds filterInfos from the cache. When nothing matches, a tip row offers
 * the typed text itself as the result.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItemWithoutImageHolder;
import com.lanrarex.android.widget.SeparatedListAdapter;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RecommendInfo;
import com.lanrarex.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectMoreActivity extends RefreshableFoxflyListActivity{
	/**
	 * After updateFilterInfo the adapter holds this same list object, so clearing it also empties
	 * the adapter's data until it is refilled.
	 */
	private List<RecommendInfo> filterInfos = new ArrayList<RecommendInfo>();
	private String filterTip;
	private Adapter adapter;
	private boolean skill;
	private int entityTypeId;
	private boolean alwaysgo;
	private boolean favourite;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter=new Adapter();
		refresh();
	}
	
	private EditText filterEdit;
	private TextView filterResulttext;
	private LinearLayout filterTipView;
	private LinearLayout filterView;
	private SeparatedListAdapter listAdapter;
	
	private String typeString;

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener onFilterTipViewClickListener  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Returns the trimmed filter text that updateFilterInfo copied into this view, a value
			// that matched none of the listed entries.
			intent.putExtra("SELECT_CONTENT", filterResulttext.getText());
			setResult(RESULT_OK,intent);
			finish();
		}
	};
	private TextView filterTiptext;
	
	protected void ensureUi() {
		typeString=getIntent().getStringExtra("TYPE_STRING");
		// Maps the requested type to its entity type id, title flag and tip label. These are set
		// before super.ensureUi, so any overridden method the base class calls during it already
		// sees them.
		if ("alwaysgo".equals(typeString)) {
			alwaysgo = true;
			entityTypeId=7;
			filterTip= getString(R.string.always_go);
		}
		else if ("skill".equals(typeString)) {
			skill=true;
			entityTypeId=5;
			filterTip=getString(R.string.skill);
		}
		else if ("favourite".equals(typeString)) {
			favourite=true;
			entityTypeId=6;
			filterTip=getString(R.string.favourite);
		}
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		
		listAdapter=new SeparatedListAdapter(this);
		filterView=(LinearLayout)findViewById(R.id.filter_view);
		filterEdit=(EditText)findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(filterChangedWatcher);
		filterTipView=(LinearLayout)findViewById(R.id.filter_tip_view);
		filterTipView.setOnClickListener(onFilterTipViewClickListener );
		filterTiptext=(TextView)findViewById(R.id.filter_tip_text);
		filterResulttext=(TextView)findViewById(R.id.filter_result_text);
		// The tip label is the add string, the type label and a colon.
		filterTiptext.setText(getString(R.string.add)+filterTip+":");
		
	}
	
	private void updateListView(){
		ListView listView=getListView();
		// The section header under R.string.option takes list position 0, which shifts every entry
		// down by one.
		listAdapter.addSection(R.string.option, adapter);
		listView.setAdapter(listAdapter);
	}

	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		// position 0 is the section header
		if (TextUtils.isEmpty(filterEdit.getText().toString().trim())) {
			// An empty filter means the rows show the full cached list, so the name is read from
			// it; tapping position 3 returns cached entry 2.
			intent.putExtra("SELECT_CONTENT", DataUtil.getRecommendedInfo(entityTypeId).get(position-1).getName());
		}else {
			intent.putExtra("SELECT_CONTENT", filterInfos.get(position-1).getName());
		}
		setResult(RESULT_OK,intent);
		finish();
		
	}
	
	protected int getLayout() {
		return R.layout.select_more_activity;
	}


	@Override
	protected String getActivityTitle() {
		int titleResId=0;
		if(alwaysgo) {
			titleResId=R.string.select_alwaysgo;
		}else if (favourite) {
			titleResId=R.string.select_interest;
		}else if (skill) {
			titleResId=R.string.select_skill;
		}
		return getString(titleResId);
	}
	
	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		// The filter is hidden while loading and shown again in onRefreshOk once the cache holds
		// data.
		filterView.setVisibility(View.GONE);
	}
	@Override
	protected String getEmptyInfo() {
		return getString(R.string.result_is_empty);
	}
	@Override
	public void onRefresh() throws FoxflyException {
		// The service provider is asked only when DataUtil holds no list for this type; later
		// refreshes reuse the cached list.
		if (DataUtil.getRecommendedInfo(entityTypeId)==null) {
			DataUtil.setRecommendedInfo(entityTypeId,Application.getServiceProvider().getInfos(entityTypeId));
		}
	}
	
	@Override
	public void onRefreshOk() {
		// setInfos must precede updateListView, because getCount reads infoMationList, which is
		// null until set.
		adapter.setInfos(DataUtil.getRecommendedInfo(entityTypeId));
		updateListView();
		super.onRefreshOk();
		filterView.setVisibility(View.VISIBLE);
	}
	@Override
	protected ListAdapter getAdapter() {
		return listAdapter;
	}
	
	private TextWatcher filterChangedWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			updateFilterInfo();

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}

	};
	private void updateFilterInfo() {
		filterInfos.clear();
		String filterString = filterEdit.getText().toString().trim().toUpperCase();
		if (!TextUtils.isEmpty(filterString)) {
			List<RecommendInfo>recommendInfos=DataUtil.getRecommendedInfo(entityTypeId);
			for (RecommendInfo info : recommendInfos) {
				// Substring test of getAlphaString of each name against getAlphaString of the
				// upper-cased filter.
				if (TextUtil.getAlphaString(info.getName()).contains(TextUtil.getAlphaString(filterString))) {
					filterInfos.add(info);
				}
			}
			// With no match the tip row appears showing the trimmed input in its typed case, so "
			// Kayak " shows "Kayak".
			if (filterInfos.size()==0) {
				filterTipView.setVisibility(View.VISIBLE);
				filterResulttext.setText(filterEdit.getText().toString().trim());
			}else {
				filterTipView.setVisibility(View.GONE);
			}
		}
		else {
			filterTipView.setVisibility(View.GONE);
			// A blank filter restores the whole cached list.
			filterInfos.addAll(DataUtil.getRecommendedInfo(entityTypeId));
		}
		adapter.setInfos(filterInfos);
	}
	private class Adapter extends FoxflyAdapter<RecommendInfo>  {
		public List<RecommendInfo> infoMationList;

		public void setInfos(List<RecommendInfo> fanInfos) {
			this.infoMationList = fanInfos;
			notifyDataSetChanged();
		}

		public int getCount() {
			return infoMationList.size();
		}

		public RecommendInfo getItem(int position) {
			return infoMationList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItemWithoutImageHolder holder = null;
			if (convertView == null) {
				holder = new FoxflyListItemWithoutImageHolder(SelectMoreActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItemWithoutImageHolder) convertView.getTag();
			}
			holder.textView.setText(infoMationList.get(position).getName());
			return convertView;
		}
	}
}
