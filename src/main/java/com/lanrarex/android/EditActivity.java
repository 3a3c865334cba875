/*
 * Edits one profile attribute, chosen by the TYPE_STRING extra, and hands the result back to the
 * caller through setResult. The single-value types (industry, company, userposition, school,
 * hiscompany) return one string as CONTENT and finish. It can come from the recommendation list,
 * the suggestion drop-down, the "add typed word" tip, or the text box. The tag types (alwaysgo,
 * skill, favourite) collect several tags in editTagInfos, which the grid displays. The pending
 * changes are kept in newAddList (new names) and deleteList (server ids), and the done button
 * sends them with UpdateUserDetailInfoTask. Every keystroke can start a FetchLenovoInfoTask whose
 * results fill the AutoCompleteTextView drop-down.
 */
package com.lanrarex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.android.task.FetchLenovoInfoTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UpdateUserDetailInfoTask;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.DialogUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.EditTagItemHolder;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItemWithoutImageHolder;
import com.lanrarex.android.widget.SeparatedListAdapter;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.EditTagInfo;
import com.lanrarex.type.Info;
import com.lanrarex.type.RecommendInfo;
import com.lanrarex.type.UserInterestsInfo;
import com.lanrarex.type.UserPlaceInfo;
import com.lanrarex.type.UserSkillInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditActivity extends RefreshableFoxflyListActivity {

	/**
	 * Limit on characters, checked two ways: against the text before a keystroke, and against a
	 * candidate tag name joined with the names of all current tags.
	 */
	private static final int MAX_TEXT_LENGTH = 40;
	/**
	 * Request code for SelectMoreActivity; onActivityResult accepts only results carrying this
	 * code.
	 */
	private static final int REQUEST_ID = 1;

	/**
	 * Holds only the most recent suggestion fetch. Earlier fetches are still registered in
	 * taskManager, so onDestroy can cancel them all.
	 */
	private FetchLenovoInfoTask fetchLenovoInfoTask;

	private SeparatedListAdapter listAdapter;

	private Adapter adapter;

	/**
	 * ensureUi sets at most one of these eight flags from typeString. The rest of the class
	 * branches on them: the five single-value flags against the three tag flags.
	 */
	private boolean industry;
	private boolean alwaysgo;
	private boolean skill;
	private boolean favourite;
	
	private boolean company;
	private boolean userposition;
	private boolean school;
	private boolean hiscompany;

	private AutoCompleteTextView autoCompleteTextView;

	private TextView filterKeywordTextView;

	/**
	 * Initial text passed in as CONTENT; single-value modes prefill the box with it. The text
	 * watcher compares against it both to skip a fetch and to decide when to enable the done
	 * button.
	 */
	private String content;

	// 检索字及提示
	private TextView filterTiptext;
	private TextView filterResulttext;
	private String filterTip;
	private String addOrEdit;

	// 屏幕分辨率
	private String screeenResulution;

	private LinearLayout filterTipView;

	private ImageView addNewImageView;

	private GridView gridView;

	/**
	 * Current tags, shared by reference with the EditTagAdapter that setGridView creates. Entries
	 * with id 0 are unsaved additions. Entries with a nonzero id came from the server or the
	 * caller.
	 */
	private ArrayList<EditTagInfo> editTagInfos = new ArrayList<EditTagInfo>();

	/**
	 * Collects every suggestion task started by the text watcher, so all of them are cancelled
	 * together when the activity is destroyed.
	 */
	private TaskManager taskManager = new TaskManager();

	/**
	 * Tags passed in as OBJECT_LIST. They are copied into editTagInfos once in ensureUi and not
	 * used again.
	 */
	private List<EditTagInfo> cobjs;

	private String typeString;

	private LinearLayout userSelectedLayout;

	/**
	 * Names added since the last successful save; created lazily and reset to null by
	 * sendResultBroadCast.
	 */
	private List<String> newAddList;

	/**
	 * Server ids of saved tags the user removed since the last save; created lazily on the first
	 * removal and reset to null by sendResultBroadCast.
	 */
	private List<Integer> deleteList;

	private HashMap<String, Object> map;

	/**
	 * Category id for recommendations: 9 for industry, 2 for company and hiscompany, 3 for
	 * position, 4 for school. It stays 0 for the tag types, so onRefresh skips the recommendation
	 * fetch for them.
	 */
	private int entityTypeId;

	/**
	 * Identity whose details UpdateUserDetailInfoTask updates; defaults to 0 when the IDENTITY_ID
	 * extra is absent.
	 */
	private int identityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new Adapter();
	}

	@Override
	protected void ensureUi() {

		// Extras are read and the type flags set before super.ensureUi() runs, because
		// getActivityTitle and the later setup read those flags.
		Intent intent = getIntent();
		typeString = intent.getStringExtra("TYPE_STRING");
		content = intent.getStringExtra("CONTENT");
		cobjs = (ArrayList<EditTagInfo>) intent
				.getSerializableExtra("OBJECT_LIST");

		// String resource for the keyword label. An unrecognised typeString leaves it 0 with no
		// flag set.
		int tip = 0;

		if ("industry".equals(typeString)) {
			industry = true;
			entityTypeId = 9;
			tip = R.string.my_industry_hint;
		} else if ("alwaysgo".equals(typeString)) {
			alwaysgo = true;
			tip = R.string.always_go;
		} else if ("skill".equals(typeString)) {
			skill = true;
			tip = R.string.skill;
		} else if ("favourite".equals(typeString)) {
			favourite = true;
			tip = R.string.favourite;
		} else if ("company".equals(typeString)) {
			company = true;
			entityTypeId = 2;
			tip = R.string.company;
		} else if ("userposition".equals(typeString)) {
			userposition = true;
			entityTypeId = 3;
			tip = R.string.my_position_hint;
		} else if ("school".equals(typeString)) {
			school = true;
			entityTypeId = 4;
			tip = R.string.school;
		} else if ("hiscompany".equals(typeString)) {
			hiscompany = true;
			entityTypeId = 2;
			tip = R.string.history_job;
		}
		Intent i = getIntent();
		identityId = i.getIntExtra("IDENTITY_ID", 0);
		super.ensureUi();

		this.setLeftAction(R.drawable.title_back_action, onBackClickListener);
		// Single-value modes label the right button OK and tag modes label it Save; both use
		// onDoneActionClick.
		if (industry || company || userposition || school || hiscompany) {
			this.setRightButtonAction(R.string.ok, onDoneActionClick);
		} else {
			this.setRightButtonAction(R.string.save, onDoneActionClick);
		}
		// Starts disabled. For tag modes it is enabled only when the tag list changes; for
		// single-value modes, only when afterTextChanged sees text that differs from content.
		this.setRightButtonActionEnabled(false);

		listAdapter = new SeparatedListAdapter(this);

		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.filter_edit);
		// 设置自动补齐下文字的长度
		autoCompleteTextView.setThreshold(1);
		// The watcher is attached before setText(content) further down, so that prefill also goes
		// through onTextChanged. It does not start a fetch, because the keyword equals content and
		// no fetch exists yet.
		autoCompleteTextView.addTextChangedListener(new OnTextWatch(typeString,
				autoCompleteTextView));
		filterKeywordTextView = (TextView) findViewById(R.id.filter_keyword);
		filterKeywordTextView.setText(getString(tip));

		addNewImageView = (ImageView) findViewById(R.id.add_new_word);
		addNewImageView.setOnClickListener(onAddNewWordClickListener);

		userSelectedLayout = (LinearLayout) findViewById(R.id.selected_content);

		screeenResulution = ApplicationUtil.getScreenResolution();

		filterTipView = (LinearLayout) findViewById(R.id.filter_tip_view);
		filterTipView.setOnClickListener(onFilterTipViewClickListener);

		filterTiptext = (TextView) findViewById(R.id.filter_tip_text);
		filterResulttext = (TextView) findViewById(R.id.filter_result_text);
		
        // Defaults to the edit label; alwaysgo, favourite and skill switch it to the add label for
        // the tip line.
        addOrEdit = getString(R.string.edit);		
		if (alwaysgo) {
			autoCompleteTextView.setHint(R.string.alyways_go_hint);
			filterTip = getString(R.string.always_go);
			addOrEdit = getString(R.string.add);
			// Each type sets its own hint and left/right padding. The two resolution strings from
			// ApplicationUtil get the larger padding values; every other resolution gets the
			// smaller pair.
			if (screeenResulution.equals("480x800")
					|| screeenResulution.equals("480x854")) {
				autoCompleteTextView.setPadding(90, 0, 50, 0);
			} else {
				autoCompleteTextView.setPadding(60, 0, 30, 0);
			}

		} else if (favourite) {
			filterTip = getString(R.string.favourite);
			addOrEdit = getString(R.string.add);
			autoCompleteTextView.setHint(R.string.favourite_hint);
			if (screeenResulution.equals("480x800")
					|| screeenResulution.equals("480x854")) {
				autoCompleteTextView.setPadding(110, 0, 50, 0);
			} else {
				autoCompleteTextView.setPadding(70, 0, 30, 0);
			}

		} else if (industry) {
			filterTip = getString(R.string.my_industry_hint);
			autoCompleteTextView.setHint(R.string.current_industry_hint);
			if (screeenResulution.equals("480x800")
					|| screeenResulution.equals("480x854")) {
				autoCompleteTextView.setPadding(60, 0, 10, 0);
			} else {
				autoCompleteTextView.setPadding(40, 0, 10, 0);
			}

		} else if (skill) {
			filterTip = getString(R.string.skill);
			addOrEdit = getString(R.string.add);
			autoCompleteTextView.setHint(R.string.current_skill_hint);
			if (screeenResulution.equals("480x800")
					|| screeenResulution.equals("480x854")) {
				autoCompleteTextView.setPadding(60, 0, 50, 0);
			} else {
				autoCompleteTextView.setPadding(40, 0, 30, 0);
			}

		} else if (company) {
			filterTip = getString(R.string.company);
			autoCompleteTextView.setHint(R.string.current_company_hint);
			if (screeenResulution.equals("480x800")
					|| screeenResulution.equals("480x854")) {
				autoCompleteTextView.setPadding(60, 0, 10, 0);
			} else {
				autoCompleteTextView.setPadding(40, 0, 10, 0);
			}

		}  else if (hiscompany) {
			filterTip = getString(R.string.history_job);
			autoCompleteTextView.setHint(R.string.history_commpany_hint);
			if (screeenResulution.equals("480x800")
					|| screeenResulution.equals("480x854")) {
				autoCompleteTextView.setPadding(110, 0, 10, 0);
			} else {
				autoCompleteTextView.setPadding(70, 0, 10, 0);
			}
		}
		
		else if (school) {
			filterTip = getString(R.string.school);
			autoCompleteTextView.setHint(R.string.school_hint);
			if (screeenResulution.equals("480x800")
					|| screeenResulution.equals("480x854")) {
				autoCompleteTextView.setPadding(60, 0, 10, 0);
			} else {
				autoCompleteTextView.setPadding(40, 0, 10, 0);
			}

		} else if (userposition) {
			filterTip = getString(R.string.my_position_hint);
			autoCompleteTextView.setHint(R.string.current_position_hint);
			if (screeenResulution.equals("480x800")
					|| screeenResulution.equals("480x854")) {
				autoCompleteTextView.setPadding(60, 0, 10, 0);
			} else {
				autoCompleteTextView.setPadding(40, 0, 10, 0);
			}
		}

		// The tip reads label + type name + ":", and filterResulttext beside it shows the typed
		// keyword. Tapping that view adds or returns the keyword.
		filterTiptext.setText(addOrEdit + filterTip + ":");

		// Tags passed in from the caller are shown at once; with none, no grid is created until
		// the first tag is added.
		if (cobjs != null && cobjs.size() > 0) {
			editTagInfos.addAll(cobjs);
			setGridView();
		}

		// Single-value modes prefill the text with the cursor at its end and hide the button that
		// opens SelectMoreActivity. They then call refresh() to load recommendations. Tag modes
		// skip loading, force the soft keyboard visible, and show the selected-tags area.
		if (industry || company || userposition || school || hiscompany) {
			autoCompleteTextView.setText(content);
			if (!TextUtils.isEmpty(content)) {
				autoCompleteTextView.setSelection(content.length());
			}

			addNewImageView.setVisibility(View.GONE);
			refresh();
		} else {
			setLoadingView(false);

			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			userSelectedLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds the recommendation adapter as a section under the option header and attaches the
	 * separated adapter; onRefreshOk calls it once data is cached.
	 */
	private void updateListView() {
		ListView listView = this.getListView();

		listAdapter.addSection(R.string.option, adapter);

		listView.setAdapter(listAdapter);

	}

	/**
	 * Picks a recommendation from the list. Single-value modes return it as CONTENT. Tag modes add
	 * it as an unsaved tag after the same length and duplicate checks the other add paths use.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		String newWord = "";

		try {
			// The row position minus one indexes the cached recommendation list for entityTypeId,
			// the same list the section adapter displays.
			newWord = DataUtil.getRecommendedInfo(entityTypeId).get(position - 1)
					.getName();
		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}

		if (industry || company || userposition || school || hiscompany) {
			Intent intent = new Intent();
			intent.putExtra("CONTENT", newWord);
			setResult(Activity.RESULT_OK, intent);
			this.finish();

		} else {

			// The length check runs only when tags already exist. For example, with tags "Beijing"
			// and "Shanghai" (15 characters), a 26-character new word makes 41, which is over 40:
			// a toast is shown and nothing is added.
			if (editTagInfos.size() > 0) {
				StringBuilder stringBuilder = new StringBuilder(newWord);
				for (int i = 0; i < editTagInfos.size(); i++) {
					stringBuilder.append(editTagInfos.get(i).getName());
				}
				if (stringBuilder.toString().length() > MAX_TEXT_LENGTH) {
					WidgetUtil.ToastMessage(EditActivity.this,
							R.string.invalid_text_length);
					return;
				}
			}

			// The duplicate test builds an EditTagInfo with id 0, so whether it matches an
			// existing saved tag depends on EditTagInfo.equals.
			if (!editTagInfos.contains(new EditTagInfo(0, newWord))) {
				setRightButtonActionEnabled(true);
				if (newAddList == null) {
					newAddList = new ArrayList<String>();
				}
				newAddList.add(newWord);
				editTagInfos.add(new EditTagInfo(0, newWord));
				setGridView();
			}
		}
	}

	/**
	 * Rebuilds the grid from scratch on every change instead of notifying the adapter. The
	 * layout's old views are removed first, but only when an earlier grid exists.
	 */
	public void setGridView() {
		if (gridView != null) {
			userSelectedLayout.removeAllViews();
		}

		gridView = new GridView(this);
		gridView.setAdapter(new EditTagAdapter(this, editTagInfos));
		gridView.setNumColumns(4);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		gridView.setSelector(R.drawable.repeat_bg);
		gridView.setOnItemClickListener(onGridViewItemClickListener);
		userSelectedLayout.addView(gridView);
	}

	@Override
	protected int getLayout() {
		return R.layout.edit_activity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		taskManager.cancelAll();
	}

	/**
	 * The title follows the same flags as ensureUi. With no flag set, title stays 0.
	 */
	@Override
	protected String getActivityTitle() {
		int title = 0;
		if (alwaysgo) {
			title = R.string.edit_always_go;
		} else if (favourite) {
			title = R.string.edit_favourite;
		} else if (industry) {
			title = R.string.edit_industry;
		} else if (skill) {
			title = R.string.edit_skill;
		} else if (company) {
			title = R.string.edit_company;
		} else if (hiscompany) {
			title = R.string.edit_his_company;
		} else if (school) {
			title = R.string.edit_school;
		}
		else if (userposition) {
			title = R.string.edit_position;
		}
		
		return getString(title);
	}

	// Data

	@Override
	public void onRefresh() throws FoxflyException {

		// Fetches recommendations only for types with a category id, and only when DataUtil has
		// none cached, so later visits reuse the cache.
		if (entityTypeId > 0 && DataUtil.getRecommendedInfo(entityTypeId) == null) {
			DataUtil.setRecommendedInfo(entityTypeId, Application
					.getServiceProvider().getInfos(entityTypeId));
		}
	}

	/**
	 * Reads the list from the DataUtil cache that onRefresh filled, hands it to the section
	 * adapter, and attaches it to the list.
	 */
	@Override
	public void onRefreshOk() {
		super.onRefreshOk();
		adapter.setInfos(DataUtil.getRecommendedInfo(entityTypeId));
		updateListView();
	}

	// Listener

	private OnClickListener onBackClickListener = new OnClickListener() {

		public void onClick(View v) {
			EditActivity.this.finish();
		}
	};

	/**
	 * Shown when a fetch returns no suggestions. Tapping it hides the tip and takes
	 * filterResulttext, the last typed keyword, as the new value.
	 */
	private OnClickListener onFilterTipViewClickListener = new OnClickListener() {

		public void onClick(View v) {

			filterTipView.setVisibility(View.GONE);
			
			String newWord = filterResulttext.getText().toString().trim();
			
			if (industry || company || userposition || school || hiscompany) {

				Intent intent = new Intent();
				intent.putExtra("CONTENT", newWord);
				setResult(Activity.RESULT_OK, intent);
				EditActivity.this.finish();
				
			} else {
				 
				// Unlike onListItemClick, this path checks the length even when no tags exist. So
				// a lone keyword over 40 characters is rejected as well.
				StringBuilder stringBuilder = new StringBuilder(newWord); 
				if (editTagInfos.size() > 0) {
					for (int i = 0; i < editTagInfos.size(); i++) {
						stringBuilder.append(editTagInfos.get(i).getName());
					}
				}
				if (stringBuilder.toString().length() > MAX_TEXT_LENGTH) {
					WidgetUtil.ToastMessage(EditActivity.this,
							R.string.invalid_text_length);
					return;
				}
					
				// Empty keywords and duplicates are ignored silently. On success the box is
				// cleared, the name is queued in newAddList, and the grid is rebuilt.
				if (!TextUtils.isEmpty(newWord)
						&& !editTagInfos.contains(new EditTagInfo(0, newWord))) {
					setRightButtonActionEnabled(true);
					autoCompleteTextView.setText(null);

					if (newAddList == null) {
						newAddList = new ArrayList<String>();
					}

					newAddList.add(newWord);
					EditTagInfo editTagInfo = new EditTagInfo(0, newWord);

					editTagInfos.add(editTagInfo);

					setGridView();
				}
			}
		}
	};

	/**
	 * Opens SelectMoreActivity for the same type; the chosen value comes back in onActivityResult
	 * under REQUEST_ID.
	 */
	private OnClickListener onAddNewWordClickListener = new OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(EditActivity.this,
					SelectMoreActivity.class);
			intent.putExtra("TYPE_STRING", typeString);
			startActivityForResult(intent, REQUEST_ID);
		}
	};

	/**
	 * Removes the tapped tag from the grid. A saved tag (nonzero id) is queued for deletion on the
	 * server. An unsaved one is only dropped from newAddList, so the server never sees it.
	 */
	private OnItemClickListener onGridViewItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			EditTagInfo editTagInfo = (EditTagInfo) gridView.getAdapter().getItem(
					position);

			if (editTagInfo.getId() != 0) {
				if (deleteList == null) {
					deleteList = new ArrayList<Integer>();
				}
				deleteList.add(editTagInfo.getId());
			}

			// Removes one occurrence of the name. Duplicate names cannot be queued, because every
			// add path rejects a name already in editTagInfos.
			if (newAddList != null && newAddList.contains(editTagInfo.getName())) {
				newAddList.remove(editTagInfo.getName());
			}

			editTagInfos.remove(editTagInfo);
			// deleteList is cleared only after a save, so after one saved tag was removed the save
			// button stays enabled until then.
			if (deleteList == null && newAddList.size() == 0) {
				setRightButtonActionEnabled(false);
			} else {

				setRightButtonActionEnabled(true);
			}

			setGridView();
		}
	};

	/**
	 * Single-value modes return the cleaned text immediately. Tag modes send one update request,
	 * and which of three branches builds it depends on whether deletions, additions or both are
	 * pending. With nothing pending the click does nothing.
	 */
	private OnClickListener onDoneActionClick = new OnClickListener() {

		public void onClick(View v) {

			// Full-width commas become ASCII commas, then one trailing comma and one leading comma
			// are stripped. Example: "，Beijing，" becomes ",Beijing," then ",Beijing" then
			// "Beijing". A lone "," becomes "".
			String resultString = autoCompleteTextView.getText().toString()
					.trim();
			if (!TextUtils.isEmpty(resultString)) {
				// 将所有全角逗号"，"都换成","
				resultString = resultString.replace("，", ",");

				if (resultString.endsWith(",")) {
					resultString = resultString.substring(0,
							resultString.length() - 1);
				}
				if (resultString.startsWith(",") && resultString.length() > 1) {
					resultString = resultString.substring(1);
				}
			}

			// Only single-value modes use resultString. Tag modes ignore the text box and send the
			// queued lists.
			if (industry || company || userposition || school || hiscompany) {

				Intent intent = new Intent();
				intent.putExtra("CONTENT", resultString);
				setResult(Activity.RESULT_OK, intent);
				EditActivity.this.finish();

			} else {

				// Both deletions and additions are pending, so one request carries both keys for
				// the current type. The key names differ per type: Skill, Place or Interest ids
				// and names.
				if (deleteList != null && deleteList.size() > 0
						&& newAddList != null && newAddList.size() > 0) {

					// The queued ids and names are joined with the "," delimiter passed to
					// TextUtil. For example, deletions 12 and 15 become one delimited string.
					String deleteString = TextUtil.getDelimiterSeperatedString(
							",", deleteList);
					final String addString = TextUtil
							.getDelimiterSeperatedString(",", newAddList);

					if (skill) {

						map = new HashMap<String, Object>();
						map.put("deleteUserSkillIds", deleteString);
						map.put("newSkills", addString);
						new UpdateUserDetailInfoTask(EditActivity.this, identityId,
								map) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();

								boolean goback = true;
								// Tags are replaced with the server's returned list. The new
								// entries carry real ids, so a later removal of a just-added tag
								// queues a proper deletion.
								editTagInfos.clear();

								DataUtil.setUserDetails(getUserDetailInfo());
								List<UserSkillInfo> userSkillInfos = getUserDetailInfo()
										.getUserSkillInfos();

								int siz = userSkillInfos.size();
								for (int i = 0; i < siz; i++) {
									editTagInfos.add(new EditTagInfo(userSkillInfos
											.get(i).getId(), userSkillInfos.get(i)
											.getName()));
								}

								// When an SNS account is stored, a dialog announces the added
								// names and goback is false. The activity then stays open after
								// the result is set.
								if (!TextUtils.isEmpty(PreferencesUtil
										.getSnsAccount())) {
									goback = false;
									DialogUtil.showDialog(EditActivity.this,
											String.format(
													getString(R.string.update_info),
													"我的技能专长: " + addString),
											null);

								}

								// Sets the result with the refreshed tags and the completion value
								// from the returned identity info, and clears both pending lists.
								sendResultBroadCast(getUserDetailInfo()
										.getIdentityInfo().getInfoCompletion(),
										goback);

							}
						}.execute();

					} else if (alwaysgo) {

						map = new HashMap<String, Object>();
						map.put("deleteUserPlaceIds", deleteString);
						map.put("newPlaces", addString);
						new UpdateUserDetailInfoTask(EditActivity.this, identityId,
								map) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();

								boolean goback = true;
								editTagInfos.clear();

								DataUtil.setUserDetails(getUserDetailInfo());
								List<UserPlaceInfo> userPlaceInfos = getUserDetailInfo()
										.getUserPlaceInfos();

								int siz = userPlaceInfos.size();
								for (int i = 0; i < siz; i++) {
									editTagInfos.add(new EditTagInfo(userPlaceInfos
											.get(i).getId(), userPlaceInfos.get(i)
											.getName()));
								}

								if (!TextUtils.isEmpty(PreferencesUtil
										.getSnsAccount())) {
									goback = false;
									DialogUtil.showDialog(EditActivity.this,
											String.format(
													getString(R.string.update_info),
													"我的常去地: " + addString), null);

								}

								sendResultBroadCast(getUserDetailInfo()
										.getIdentityInfo().getInfoCompletion(),
										goback);

							}
						}.execute();

					} else if (favourite) {

						map = new HashMap<String, Object>();
						map.put("deleteUserInterestIds", deleteString);
						map.put("newInterests", addString);
						new UpdateUserDetailInfoTask(EditActivity.this, identityId,
								map) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();

								boolean goback = true;
								editTagInfos.clear();

								DataUtil.setUserDetails(getUserDetailInfo());
								List<UserInterestsInfo> userInterestsInfos = getUserDetailInfo()
										.getUserInterestsInfos();

								int siz = userInterestsInfos.size();
								for (int i = 0; i < siz; i++) {
									editTagInfos
											.add(new EditTagInfo(userInterestsInfos
													.get(i).getId(),
													userInterestsInfos.get(i)
															.getName()));
								}

								if (!TextUtils.isEmpty(PreferencesUtil
										.getSnsAccount())) {
									goback = false;
									DialogUtil.showDialog(EditActivity.this,
											String.format(
													getString(R.string.update_info),
													"我的兴趣爱好: " + addString), null);

								}

								sendResultBroadCast(getUserDetailInfo()
										.getIdentityInfo().getInfoCompletion(),
										goback);
							}
						}.execute();

					}

				} else if (deleteList != null && deleteList.size() > 0) {

					// Deletion-only requests always pass goback true, so the activity finishes
					// after the result is set with no dialog.
					String deleteString = TextUtil.getDelimiterSeperatedString(
							",", deleteList);

					if (skill) {

						map = new HashMap<String, Object>();
						map.put("deleteUserSkillIds", deleteString);
						new UpdateUserDetailInfoTask(EditActivity.this, identityId,
								map) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();

								editTagInfos.clear();
								DataUtil.setUserDetails(getUserDetailInfo());
								List<UserSkillInfo> userSkillInfos = getUserDetailInfo()
										.getUserSkillInfos();
								int siz = userSkillInfos.size();
								if (siz > 0) {
									for (int i = 0; i < siz; i++) {
										editTagInfos.add(new EditTagInfo(
												userSkillInfos.get(i).getId(),
												userSkillInfos.get(i).getName()));
									}
								}

								sendResultBroadCast(getUserDetailInfo()
										.getIdentityInfo().getInfoCompletion(),
										true);

							}
						}.execute();

					} else if (alwaysgo) {

						map = new HashMap<String, Object>();
						map.put("deleteUserPlaceIds", deleteString);
						new UpdateUserDetailInfoTask(EditActivity.this, identityId,
								map) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();

								editTagInfos.clear();
								DataUtil.setUserDetails(getUserDetailInfo());
								List<UserPlaceInfo> userPlaceInfos = getUserDetailInfo()
										.getUserPlaceInfos();
								int siz = userPlaceInfos.size();
								if (siz > 0) {
									for (int i = 0; i < siz; i++) {
										editTagInfos.add(new EditTagInfo(
												userPlaceInfos.get(i).getId(),
												userPlaceInfos.get(i).getName()));
									}
								}

								sendResultBroadCast(getUserDetailInfo()
										.getIdentityInfo().getInfoCompletion(),
										true);

							}
						}.execute();

					} else if (favourite) {

						map = new HashMap<String, Object>();
						map.put("deleteUserInterestIds", deleteString);
						new UpdateUserDetailInfoTask(EditActivity.this, identityId,
								map) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();

								editTagInfos.clear();

								DataUtil.setUserDetails(getUserDetailInfo());
								List<UserInterestsInfo> userInterestsInfos = getUserDetailInfo()
										.getUserInterestsInfos();
								int siz = userInterestsInfos.size();

								if (siz > 0) {
									for (int i = 0; i < siz; i++) {
										editTagInfos
												.add(new EditTagInfo(userInterestsInfos
														.get(i).getId(),
														userInterestsInfos.get(i)
																.getName()));
									}
								}

								sendResultBroadCast(getUserDetailInfo()
										.getIdentityInfo().getInfoCompletion(),
										true);
							}
						}.execute();

					}

				} else if (newAddList != null && newAddList.size() > 0) {
					// Addition-only requests behave like the combined branch: the tags are
					// replaced from the server, with an optional dialog when an SNS account is
					// stored.
					final String newString = TextUtil
							.getDelimiterSeperatedString(",", newAddList);

					if (skill) {
						map = new HashMap<String, Object>();
						map.put("newSkills", newString);
						new UpdateUserDetailInfoTask(EditActivity.this, identityId,
								map) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();

								boolean goback = true;
								editTagInfos.clear();

								DataUtil.setUserDetails(getUserDetailInfo());
								List<UserSkillInfo> userSkillInfos = getUserDetailInfo()
										.getUserSkillInfos();

								int siz = userSkillInfos.size();
								for (int i = 0; i < siz; i++) {
									editTagInfos.add(new EditTagInfo(userSkillInfos
											.get(i).getId(), userSkillInfos.get(i)
											.getName()));
								}
								if (!TextUtils.isEmpty(PreferencesUtil
										.getSnsAccount())) {
									goback = false;
									DialogUtil.showDialog(EditActivity.this,
											String.format(
													getString(R.string.update_info),
													"我的技能专长: " + newString), null);

								}

								sendResultBroadCast(getUserDetailInfo()
										.getIdentityInfo().getInfoCompletion(),
										goback);

							}
						}.execute();

					} else if (alwaysgo) {

						map = new HashMap<String, Object>();
						map.put("newPlaces", newString);
						new UpdateUserDetailInfoTask(EditActivity.this, identityId,
								map) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();

								boolean goback = true;
								editTagInfos.clear();

								DataUtil.setUserDetails(getUserDetailInfo());
								List<UserPlaceInfo> userPlaceInfos = getUserDetailInfo()
										.getUserPlaceInfos();

								int siz = userPlaceInfos.size();
								for (int i = 0; i < siz; i++) {
									editTagInfos.add(new EditTagInfo(userPlaceInfos
											.get(i).getId(), userPlaceInfos.get(i)
											.getName()));
								}
								if (!TextUtils.isEmpty(PreferencesUtil
										.getSnsAccount())) {
									goback = false;
									DialogUtil.showDialog(EditActivity.this,
											String.format(
													getString(R.string.update_info),
													"我的常去地: " + newString), null);

								}

								sendResultBroadCast(getUserDetailInfo()
										.getIdentityInfo().getInfoCompletion(),
										goback);

							}
						}.execute();

					} else if (favourite) {

						map = new HashMap<String, Object>();
						map.put("newInterests", newString);
						new UpdateUserDetailInfoTask(EditActivity.this, identityId,
								map) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();

								boolean goback = true;
								editTagInfos.clear();

								List<UserInterestsInfo> userInterestsInfos = getUserDetailInfo()
										.getUserInterestsInfos();

								DataUtil.setUserDetails(getUserDetailInfo());

								int siz = userInterestsInfos.size();
								for (int i = 0; i < siz; i++) {
									editTagInfos
											.add(new EditTagInfo(userInterestsInfos
													.get(i).getId(),
													userInterestsInfos.get(i)
															.getName()));
								}
								if (!TextUtils.isEmpty(PreferencesUtil
										.getSnsAccount())) {
									goback = false;
									DialogUtil.showDialog(EditActivity.this,
											String.format(
													getString(R.string.update_info),
													"我的兴趣爱好: " + newString), null);

								}

								sendResultBroadCast(getUserDetailInfo()
										.getIdentityInfo().getInfoCompletion(),
										goback);
							}
						}.execute();

					}

				}
			}
		}
	};

	// 输入文字的Watch监听器
	class OnTextWatch implements TextWatcher {

		/**
		 * State of the suggestion watcher. The adapter and its list are rebuilt for each
		 * successful fetch. text holds the sequence captured in beforeTextChanged, which the
		 * length warning reads.
		 */
		private List<String> adapterInfo;
		private ArrayAdapter<String> adapter;
		private CharSequence text;
		private String type;
		private boolean isEdit = true;
		private AutoCompleteTextView autoCompleteTextView;

		public OnTextWatch(String type,
				AutoCompleteTextView autoCompleteTextView) {
			this.type = type;
			this.autoCompleteTextView = autoCompleteTextView;
		}

		/**
		 * Captures the sequence before the edit so onTextChanged can measure it.
		 */
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			text = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// At 40 or more characters a toast warns about the length. The edit is not blocked,
			// and a fetch still follows.
			if (text.length() >= MAX_TEXT_LENGTH) {
				isEdit = false;
			} else {
				isEdit = true;
			}

			if (!isEdit) {
				WidgetUtil.ToastMessage(EditActivity.this,
						R.string.invalid_text_length);
			}

			// The trimmed text is mirrored into filterResulttext, so the tip view always offers
			// the latest keyword.
			String keyword = autoCompleteTextView.getText().toString().trim();

			filterResulttext.setText(keyword);

			if (!TextUtils.isEmpty(keyword)) {
				// Skips a fetch only when the keyword equals the initial content and no fetch has
				// run yet. Once any fetch exists, every non-empty keyword starts a new one.
				if (!keyword.equals(content) || fetchLenovoInfoTask != null) {
					fetchLenovoInfoTask = new FetchLenovoInfoTask(EditActivity.this,
							type, keyword) {
						@Override
						protected void onExecuteOk() {
							super.onExecuteOk();
							final List<Info> infos = getInfos();
							// With results, the tip hides, the drop-down is filled with the
							// returned names and opened, and a click listener is bound to this
							// adapter.
							if (infos != null && infos.size() > 0) {
								filterTipView.setVisibility(View.GONE);

								adapterInfo = new ArrayList<String>();
								for (int i = 0; i < infos.size(); i++) {
									adapterInfo.add(infos.get(i).getName());
								}

								adapter = new ArrayAdapter<String>(
										EditActivity.this,
										android.R.layout.simple_dropdown_item_1line,
										adapterInfo);
								autoCompleteTextView.setAdapter(adapter);
								autoCompleteTextView.showDropDown();

								autoCompleteTextView
										.setOnItemClickListener(new OnItemClickListener() {
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												// Cancels the latest suggestion fetch, the one the
												// field holds, before acting on the picked name. The
												// pick then follows the same single-value or tag
												// rules as onFilterTipViewClickListener.
												fetchLenovoInfoTask.cancel(true);
												String newWord = adapter
														.getItem(position);
												if (industry || company || userposition || school || hiscompany) {

													Intent intent = new Intent();
													intent.putExtra("CONTENT",
															newWord);
													setResult(Activity.RESULT_OK,
															intent);
													EditActivity.this.finish();

												} else {

													StringBuilder stringBuilder = new StringBuilder(newWord);
													if (editTagInfos.size() > 0) {
														for (int i = 0; i < editTagInfos.size(); i++) {
															stringBuilder.append(editTagInfos.get(i).getName());
														}
													}
													if (stringBuilder.toString().length() > MAX_TEXT_LENGTH) {
														WidgetUtil.ToastMessage(EditActivity.this,
																R.string.invalid_text_length);
														return;
													}
													
													if (!TextUtils
															.isEmpty(newWord)
															&& !editTagInfos
																	.contains(new EditTagInfo(
																			0,
																			newWord))) {

														setRightButtonActionEnabled(true);
														autoCompleteTextView
																.setText(null);

														if (newAddList == null) {
															newAddList = new ArrayList<String>();
														}

														newAddList.add(newWord);
														EditTagInfo editTagInfo = new EditTagInfo(
																0, newWord);

														editTagInfos
																.add(editTagInfo);

														setGridView();
													}
												}
											}
										});
							} else {
								// With no results, this task cancels itself and the "add typed
								// word" tip is shown instead.
								cancel(true);
								filterTipView.setVisibility(View.VISIBLE);

							}

						}
					};

					// If execute throws, the method returns, but the finally block still registers
					// the task, so taskManager tracks every task created here.
					try {
						fetchLenovoInfoTask.execute();
					} catch (Exception e1) {
						return;
					} finally {
						taskManager.addTask(fetchLenovoInfoTask);
					}
				}
			} else {
				// Empty input hides the tip and starts no fetch.
				filterTipView.setVisibility(View.GONE);
			}

		}

		public void afterTextChanged(Editable s) {

			// Runs only in single-value modes, and only ever enables the done button: once the
			// trimmed text differs from a non-empty content, or once non-empty text is typed when
			// content was empty.
			if (industry || company || userposition || school || hiscompany) {
				if (!TextUtils.isEmpty(content)
						&& !content.equals(autoCompleteTextView.getText()
								.toString().trim())) {
					setRightButtonActionEnabled(true);
				} else if (TextUtils.isEmpty(content)
						&& !TextUtils.isEmpty(autoCompleteTextView.getText()
								.toString().trim())) {
					setRightButtonActionEnabled(true);
				}
			}
		}

	}

	/**
	 * Section adapter for cached recommendations. setInfos must be called before the list asks for
	 * its count, because getCount reads the list directly.
	 */
	private class Adapter extends FoxflyAdapter<RecommendInfo> {
		public List<RecommendInfo> infoMationList;

		public void setInfos(List<RecommendInfo> infos) {
			infoMationList = infos;
		}

		@Override
		public int getCount() {
			return infoMationList.size();
		}

		@Override
		public RecommendInfo getItem(int arg0) {
			return infoMationList.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through the holder stored as the view's tag and shows only each item's
		 * name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItemWithoutImageHolder holder;
			if (convertView == null) {
				holder = new FoxflyListItemWithoutImageHolder(EditActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItemWithoutImageHolder) convertView.getTag();
			}
			holder.textView.setText(infoMationList.get(position).getName());

			return convertView;

		}
	}

	/**
	 * Grid adapter over the shared editTagInfos list; each cell shows a tag name through an
	 * EditTagItemHolder reused via the view tag.
	 */
	class EditTagAdapter extends ArrayAdapter<EditTagInfo> {

		private List<EditTagInfo> adapeditTagInfos;

		public EditTagAdapter(Context context, List<EditTagInfo> editTagInfos) {
			super(context, 0, editTagInfos);
			adapeditTagInfos = editTagInfos;
		}

		@Override
		public int getCount() {
			return adapeditTagInfos.size();
		}

		public EditTagInfo getItem(int position) {
			return adapeditTagInfos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EditTagInfo editTagInfo = adapeditTagInfos.get(position);
			EditTagItemHolder holder;
			if (convertView == null) {
				holder = new EditTagItemHolder(EditActivity.this);
				convertView = holder.view;
			} else {
				holder = (EditTagItemHolder) convertView.getTag();
			}
			holder.textView.setText(editTagInfo.getName());
			return convertView;
		}
	}

	/**
	 * Returns the current tags and completion value as the activity result. Both pending lists are
	 * nulled so the next save starts empty. The activity finishes only when goback is true.
	 */
	public void sendResultBroadCast(int infoCompletion, boolean goback) {
		Intent intent = new Intent();
		intent.putExtra("OBJECT_LIST", editTagInfos);
		intent.putExtra("INFO_DONE", infoCompletion);
		setResult(Activity.RESULT_OK, intent);
		newAddList = null;
		deleteList = null;
		if (goback) {
			EditActivity.this.finish();
		}

	}

	@Override
	protected ListAdapter getAdapter() {
		return listAdapter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only a successful result for REQUEST_ID. The returned SELECT_CONTENT goes
		// through the same length check as typed input, including when no tags exist.
		if (resultCode == RESULT_OK && requestCode == REQUEST_ID) {
			String selectContent = data.getStringExtra("SELECT_CONTENT");

			StringBuilder stringBuilder = new StringBuilder(selectContent);
			if (editTagInfos.size() > 0) {
				for (int i = 0; i < editTagInfos.size(); i++) {
					stringBuilder.append(editTagInfos.get(i).getName());
				}
			}
			if (stringBuilder.toString().length() > MAX_TEXT_LENGTH) {
				WidgetUtil.ToastMessage(EditActivity.this,
						R.string.invalid_text_length);
				return;
			}
				
			// Empty or duplicate selections are dropped; otherwise the selection is queued as a
			// new unsaved tag and the grid is rebuilt.
			if (!TextUtils.isEmpty(selectContent)
					&& !editTagInfos.contains(new EditTagInfo(0, selectContent))) {

				setRightButtonActionEnabled(true);
				autoCompleteTextView.setText(null);

				if (newAddList == null) {
					newAddList = new ArrayList<String>();
				}
				newAddList.add(selectContent);

				EditTagInfo editTagInfo = new EditTagInfo(0, selectContent);
				editTagInfos.add(editTagInfo);
				setGridView();
			}
		}
	}
}
