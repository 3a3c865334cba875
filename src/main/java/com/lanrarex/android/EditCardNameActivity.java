/*
 * Lets the user set a card name by typing it or by tapping a suggestion, and returns the result to
 * the caller as the CARD_NAME extra with RESULT_OK. ensureUi wires the title actions, seeds the
 * field from the incoming CARD_NAME extra and fills recommendCardName. The inner Adapter and
 * onListItemClick both index that list. A TextWatcher enables Save only while the trimmed text is
 * non-empty, and cuts input that grows past MAX_CARD_TITLE_LENGTH characters.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem1Holder;
import com.lanrarex.android.widget.SeparatedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditCardNameActivity extends FoxflyListActivity {

	/**
	 * Suggested names loaded in ensureUi; Adapter rows and onListItemClick both index this list,
	 * so their positions line up one to one.
	 */
	private List<String> recommendCardName = new ArrayList<String>();
	private SeparatedListAdapter listAdapter;
	private EditText cardNameText;
	/**
	 * afterTextChanged drops the last character whenever the length goes above this limit.
	 */
	private final static int MAX_CARD_TITLE_LENGTH = 15;
	private Adapter adapter = new Adapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightButtonAction(R.string.save, onDoneActionClick);

		cardNameText = (EditText) findViewById(R.id.card_name_text);
		String cardnameString = getIntent().getStringExtra("CARD_NAME");
		cardNameText.setText(cardnameString);
		cardNameText.addTextChangedListener(onTextWatcher);

		setCardNames(ResourceUtil.getStringArray(R.array.recommend_card_name));

		listAdapter = new SeparatedListAdapter(this);
		updateListView();

	}

	/**
	 * Appends to recommendCardName instead of replacing it, so each call adds to the existing
	 * suggestions.
	 */
	private void setCardNames(String... cardnames) {
		for (String name : cardnames)
			recommendCardName.add(name);

	}

	private void updateListView() {
		ListView listView = getListView();

		// Adds one titled section around the suggestion adapter; each call adds another section to
		// listAdapter.
		listAdapter.addSection(R.string.cardname_recommend, adapter);

		listView.setAdapter(listAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		// position 0 is the section header
		intent.putExtra("CARD_NAME", recommendCardName.get(position - 1));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected int getLayout() {
		return R.layout.edit_card_name_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.edit_card_name);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener onDoneActionClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Sends back the trimmed text; the watcher disables this action while the trimmed text
			// is empty.
			intent.putExtra("CARD_NAME", cardNameText
					.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private TextWatcher onTextWatcher = new TextWatcher() {

		// Set to false by afterTextChanged when it cuts an over-long entry; onTextChanged then
		// shows the length toast once and resets it to true.
		private boolean isEdit = true;
		private CharSequence text;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Measures the trimmed content, so input made only of spaces counts as empty and
			// disables Save.
			int length = cardNameText.getText().toString().trim().length();
			if (length > 0) {
				setRightButtonActionEnabled(true);
			} else {
				setRightButtonActionEnabled(false);
			}

			if (!isEdit) {

				WidgetUtil.ToastMessage(EditCardNameActivity.this,
						R.string.invalid_card_title_length);
				isEdit = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the sequence given here so afterTextChanged can measure it.
			text = s;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Example: with the limit of 15, a length of 16 gives replace(15, 16), which removes
			// the character at index 15 and leaves 15.
			int len = text.length();
			if (len > MAX_CARD_TITLE_LENGTH) {
				isEdit = false;
				// Changing s passes through the watchers again, so the onTextChanged it raises
				// sees isEdit as false and shows the toast.
				s.replace(len - 1, len, "");
			}
		}
	};

	private class Adapter extends FoxflyAdapter<String> {

		@Override
		public String getItem(int position) {
			return recommendCardName.get(position);
		}

		@Override
		public int getCount() {
			// The null check yields zero rows; the list itself is created when the field is
			// initialized.
			return recommendCardName == null ? 0 : recommendCardName.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FoxflyListItem1Holder holder;
			// Reuses a recycled row and takes its holder from the row's tag; otherwise it builds a
			// new holder and uses its view.
			if (convertView == null) {
				holder = new FoxflyListItem1Holder(EditCardNameActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem1Holder) convertView.getTag();
			}

			String cardName = recommendCardName.get(position);

			// Hides the icon, so each row shows only the suggested name.
			holder.icon.setVisibility(View.GONE);
			holder.textView.setText(cardName);
			return convertView;
		}

	}
}
