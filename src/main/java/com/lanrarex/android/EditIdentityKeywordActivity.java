/*
 * Shows an editor for the describe-keywords text passed in through the launching Intent and
 * returns the trimmed text to the caller on Save. A counter below the field shows how many of 100
 * characters are left. A delete row clears the field after the user confirms in a dialog.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 编辑描述关键词.
 */
public class EditIdentityKeywordActivity extends FoxflyActivity {
	/**
	 * Dialog id handed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_DELETE_CONFIRM = 2;

	private String title;
	private String editValue;
	private EditText editText;
	private TextView textView;
	/**
	 * Budget the remaining-characters counter subtracts the current text length from.
	 */
	private static final int MAX_INFO_LENGTH = 100;
	private LinearLayout deleteTextView;
	private String hint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void ensureUi() {
		// 获取传递来的参数
		Intent intent = getIntent();
		// The extras are read before super.ensureUi() so that title already holds a value if
		// getActivityTitle is called during that call.
		title = intent.getStringExtra("TITLE");
		editValue = intent.getStringExtra("DESCRIBE_KEYWORDS");
		hint = intent.getStringExtra("HINT");
		super.ensureUi();
		// 返回按钮
		setLeftButtonAction(R.string.cancel, onBackClickListener);
		// 保存按钮
		setRightButtonAction(R.string.save, onSaveClickListener);
		editText = (EditText) findViewById(R.id.edit_describe_keyword);
		textView = (TextView) findViewById(R.id.textview_words_length);
		deleteTextView = (LinearLayout) findViewById(R.id.delete_text_view);
		deleteTextView.setOnClickListener(onDeleteClickListener);
		// 显示剩余可输入字数
		editText.addTextChangedListener(onTextWatcher);

		// An existing value is filled in as text, which also fires the watcher and sets the
		// counter. Otherwise the hint is shown and the counter keeps its layout text.
		if (!TextUtils.isEmpty(editValue)) {
			editText.setText(editValue);
		} else {
			editText.setHint(hint);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.edit_identity_keyword_activity;
	}

	@Override
	protected String getActivityTitle() {
		return title;
	}

	private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//将string内的换行符（\n）替换成空格
			Intent intent = new Intent();
			// Trims first and then turns each remaining newline into a space, so "a\nb \n" becomes
			// "a\nb" and then "a b".
			intent.putExtra("DESCRIBE_KEYWORDS",editText.getText()
					.toString().trim().replace("\n", " "));
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private TextWatcher onTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Recomputed on every edit from the whole field, not from the change range. For
			// example, 37 characters shows 63, and more than 100 would show a negative number.
			textView.setText(String.valueOf(MAX_INFO_LENGTH
					- editText.getText().length()));
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 回到上一个页面
			finish();
		}
	};

	private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The confirmation is only shown when there is text to delete.
			if (!TextUtils.isEmpty(editText.getText())) {
				// 删除前弹出确认提示框
				showDialog(DIALOG_DELETE_CONFIRM);
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == DIALOG_DELETE_CONFIRM) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.watch_out);
			builder.setMessage(R.string.delete_text);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							editText.setText(null);
						}
					});
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
