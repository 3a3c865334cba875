/*
 * Lets the user pick tip types as a filter and hands the picks back to the caller. Tip types come
 * from a shared DataUtil cache, which is filled from the service provider only when it is empty,
 * and the inner adapter shows them one per checkbox row. The caller's current selection arrives in
 * the SELECTED_TIPTYPE extra and is kept in checkedSets, where the row checkboxes add and remove
 * entries. Done, hardware Back or doBack returns the set under the same key with RESULT_OK and
 * finishes. Clear empties the set and redraws the rows.
 */
package com.lanrarex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;

import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem1CheckedHolder;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.TipTypeInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FilterUserByTypeActivity extends RefreshableFoxflyListActivity {
	/**
	 * Current selection, read by the adapter to draw check marks and changed by the checkbox
	 * listener. Matching an item from the intent to a row relies on TipTypeInfo's equals and
	 * hashCode, as with any HashSet.
	 */
	private HashSet<TipTypeInfo> checkedSets = new HashSet<TipTypeInfo>();
	/**
	 * Null until onRefresh runs; the adapter treats null as an empty list.
	 */
	private List<TipTypeInfo> tipTypes;
	private Adapter adapter = new Adapter();

	/**
	 * Back is consumed and returns the result; any other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
		}
		// Returning true for Back consumes the key, so the default Back handling does not run on
		// top of doBack.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refresh();
	}

	@Override
	public void onRefresh() throws FoxflyException {
		// Only the first load calls the service provider; later openings reuse the cached list
		// from DataUtil.
		if(DataUtil.getTipTypes() == null){
			DataUtil.setTipTypes(Application.getServiceProvider()
				.getTipTypes());
		}
		tipTypes = DataUtil.getTipTypes();
	}
	
	@Override
	protected ListAdapter getAdapter() {
		return adapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void ensureUi() {
		// Same key that doBack writes, so a caller can pass the previous result back in to
		// preselect rows; an absent extra leaves the set empty.
		List<TipTypeInfo> selecTipTypeInfos = (List<TipTypeInfo>) getIntent().getSerializableExtra("SELECTED_TIPTYPE");
		if (selecTipTypeInfos != null) {
			checkedSets.addAll(selecTipTypeInfos);
		}
		super.ensureUi();
		this.setLeftButtonAction(R.string.done, onBackClickListener);
		this.setRightButtonAction(R.string.clear, onClearClickListener);
	}
	
	private View.OnClickListener onBackClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			doBack();
		}
	};
	
	private View.OnClickListener onClearClickListener = new View.OnClickListener(){
		public void onClick(View view) {
			clearCheckedSets();
		}
	};
	
	public void doBack(){
		Intent intent = new Intent();
		// Copied into an ArrayList so the receiver can cast the extra to a List, as ensureUi does;
		// the order follows the hash set, not the row order.
		intent.putExtra("SELECTED_TIPTYPE", new ArrayList<TipTypeInfo>(checkedSets));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.select_type);
	}
	
	private void clearCheckedSets(){
		this.checkedSets.clear();
		// Makes the visible rows redraw; getView then finds an empty set and unchecks every box.
		this.adapter.notifyDataSetChanged();
	}

	private class Adapter extends FoxflyAdapter<TipTypeInfo> {
		public int getCount() {
			// Zero rows while tipTypes is still null, so getItem and getView are only asked for
			// positions inside a loaded list.
			return tipTypes != null ? tipTypes.size() : 0;
		}

		public TipTypeInfo getItem(int position) {
			return tipTypes.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem1CheckedHolder holder = null;
			if (convertView == null) {
				holder = new FoxflyListItem1CheckedHolder(
						FilterUserByTypeActivity.this);
				convertView = holder.view;
			} else {
				// Recycled rows carry their holder as the view tag.
				holder = (FoxflyListItem1CheckedHolder) convertView.getTag();
			}

			TipTypeInfo tipTypeInfo = tipTypes.get(position);

			// Detach before setChecked: on a recycled row the old listener would fire while the
			// tag still points at the previous item, and would add or remove that item from
			// checkedSets.
			holder.check.setOnCheckedChangeListener(null);
			// Only the exact locale string zh-CN shows the Chinese name; every other locale gets
			// the English one.
			if(ApplicationUtil.getCurrentLocale().equals("zh-CN")){
				holder.text1.setText(tipTypeInfo.getType());
			}else{
				holder.text1.setText(tipTypeInfo.getTypeEn());
			}
			boolean checked = checkedSets.contains(tipTypeInfo);
			if (checkedSets.isEmpty()) {
				checked = false;
			}
			holder.check.setChecked(checked);
			holder.check
					.setOnCheckedChangeListener(onCheckedChangeListener);
			// The tag is reset on every bind so the listener acts on the item now shown in this
			// row.
			holder.check.setTag(tipTypeInfo);

			return convertView;
		}
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The item comes from the tag set in getView. Adding an item already present or
			// removing an absent one leaves the set unchanged.
			TipTypeInfo item = (TipTypeInfo) buttonView.getTag();
			if (isChecked) {
				checkedSets.add(item);
			} else {
				checkedSets.remove(item);
			}
		}
	};
}
