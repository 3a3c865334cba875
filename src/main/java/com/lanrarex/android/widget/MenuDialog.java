/*
 * Shows a small top-anchored popup list of two sort choices, by time and by distance, with a radio
 * button marking the current sortType. The one-argument constructor builds the window and the
 * list. bindEvent must then be called to wire clicks, which broadcast the chosen index and close
 * the dialog. show() and dismiss() keep an optional menu ToggleButton's checked state in step with
 * whether the dialog is open, and record that state in their own flag.
 */
package com.lanrarex.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanrarex.android.R;
import com.lanrarex.android.util.ResourceUtil;

public class MenuDialog extends Dialog {
	private ListView listView;
	/**
	 * Row labels; the index of each label is the sort type value it stands for, 0 for time and 1
	 * for distance.
	 */
	private String[] ITEM;
	private Context context;
	private InfoAdapter adapter;
	private int sortType;
	/**
	 * Held per instance. isShowing() reflects the last show() or
	 * dismiss() made on this instance.
	 */
	private boolean isShowing = false;
	private View view;

	public MenuDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MenuDialog(Context context, int theme) {
		super(context, theme);
	}

	public MenuDialog(Context context) {
		super(context, R.style.Dialog_Theme_Transparent);
		this.context = context;

		ITEM = new String[] { ResourceUtil.getString(R.string.sort_by_time),
				ResourceUtil.getString(R.string.sort_by_distance) };

		setContentView(R.layout.menu_dialog);

		this.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		params.width = ResourceUtil.getPixelDimension(200);
		this.getWindow().setAttributes(params);

		initMenu();
	}

	public MenuDialog(View menuBtn, Context context) {
		this(context);
		this.view = menuBtn;
	}

	private void initMenu() {
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new InfoAdapter();
		listView.setAdapter(adapter);
	}

	public void setSortType(int type) {
		sortType = type;
		// Redraws the rows so the radio button moves to the new sort type.
		adapter.notifyDataSetChanged();
	}

	public int getSortType() {
		return sortType;
	}

	public void setPosition(int x, int y) {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();

		// -1 means leave that coordinate as it is; for example setPosition(-1, 80) keeps x and
		// moves the dialog to y = 80.
		if (x != -1)
			params.x = x;
		if (y != -1)
			params.y = y;
		this.getWindow().setAttributes(params);
	}

	public void bindEvent(final Activity activity) {

		this.setOwnerActivity(activity);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing the already active sort sends nothing, but the dialog closes either
				// way. sortType itself is not changed here, only through setSortType.
				if (position != sortType)
					selectSortType(activity, position);

				dismiss();
			}
		});
	}

	private void selectSortType(Activity activity, int sortType) {

		Intent intent = new Intent("INTENT_SORT_TYPE");
		// The chosen row index goes out as the SORT_TYPE extra of an INTENT_SORT_TYPE broadcast.
		intent.putExtra("SORT_TYPE", sortType);
		activity.sendBroadcast(intent);
	}

	public void dismiss() {
		this.isShowing = false;

		if (view instanceof ToggleButton)
			((ToggleButton) view).setChecked(false);

		super.dismiss();
	}

	public void show() {
		this.isShowing = true;

		if (view instanceof ToggleButton)
			((ToggleButton) view).setChecked(true);

		super.show();
	};

	public boolean isShowing() {
		return this.isShowing;
	}

	class InfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ITEM.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and convertView is ignored.
			View view = View.inflate(context, R.layout.list_item_menu, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			RadioButton btn = (RadioButton) view.findViewById(R.id.radio_btn);
			text.setText(ITEM[position]);
			btn.setChecked(sortType == position);

			return view;
		}
	}
}
