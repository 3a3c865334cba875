/*
 * Lists the user's friends who are not yet in the phone address book, one page at a time, lets the
 * user tick them, and imports the ticked ones as contacts. onRefresh scans pages starting at
 * pageIndex, refreshing each page's identity data from the service before it filters out names
 * already imported, and onRefreshOk hands the result to the private Adapter. The checkedSets
 * selection is shared by the row checkboxes, the select-all button and the import task, and the
 * clicked flag tracks which label the select-all button shows. When an import empties the list, or
 * when the next-batch button is pressed, fetchMoreUnSavedFriends loads the following page in a
 * background task registered with taskManager, so onDestroy can cancel it.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.task.BatchImport2ContactTask;
import com.lanrarex.android.task.FetchMoreFriendsTask1;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItemUserHolderForChecked;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BatchConnectionsToSaveActivity extends RefreshableFoxflyListActivity {
	private Adapter adapter;
	private TaskManager taskManager = new TaskManager();
	/**
	 * Selected rows. Membership relies on IdentityInfo equality, and this same set object is what
	 * gets handed to the import task.
	 */
	private HashSet<IdentityInfo> checkedSets = new HashSet<IdentityInfo>();
	private BatchImport2ContactTask import2ContactTask;
	private Button selectAllButton;
	private Button saveButton;
	/**
	 * True while the select-all button reads clear, which is when every listed row is selected; it
	 * decides whether the next press selects all or clears.
	 */
	private boolean clicked;
	private FetchMoreFriendsTask1 fetchMoreFriendsTask;
	/**
	 * Friends on the current page who are not yet imported; imported rows are removed from it in
	 * place.
	 */
	private List<IdentityInfo> resultIdentityInfos;
	/**
	 * Total friend count, read once in onCreate; it bounds how far onRefresh pages.
	 */
	private int allcount;
	/**
	 * Page being shown; fetchMoreUnSavedFriends advances it before its task runs and rolls it back
	 * on failure.
	 */
	private int pageIndex;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new Adapter();
		allcount = Application.getUserFriendProvider().getFriendCount();
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every task registered through taskManager, which covers the import and fetch
		// tasks added in their finally blocks.
		taskManager.cancelAll();
	}

	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		// Restarts scanning at the first page so a refresh never resumes from a page left by an
		// earlier scan or fetch.
		pageIndex = 0;
	}

	@Override
	public void onRefreshOk() {
		setTitleProgressBarVisible(false);
		setRightActionVisible(true);
		if (!Utils.isEmpty(resultIdentityInfos)) {
			adapter.setUsers(resultIdentityInfos);
		} else {
			// No scanned page had anyone left to import, so the next-batch action is disabled and
			// the empty message is shown.
			setRightButtonActionEnabled(false);
			adapter.setUsers(resultIdentityInfos);
			setEmptyView(getEmptyInfo());
		}
		updateListView();
	}

	private void updateListView() {
		ListView listView = getListView();
		// The adapter is attached here, since getAdapter returns null.
		listView.setAdapter(adapter);
	}

	@Override
	protected String getEmptyInfo() {
		return getString(R.string.no_to_save);
	}

	@Override
	protected int getLayout() {
		return R.layout.batch_connections_activity;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		CheckBox cBox = (CheckBox) v.findViewById(R.id.check);
		// Toggling the box fires onCheckedChangeListener, which keeps checkedSets and both buttons
		// in step.
		cBox.setChecked(!cBox.isChecked());
	}

	@Override
	protected ListAdapter getAdapter() {
		return null;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.connections);
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();

		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightButtonAction(R.string.next_batch, onNextBatchClickListener);

		selectAllButton = (Button) findViewById(R.id.select_all);
		selectAllButton.setOnClickListener(onSelectAllClickListener);

		saveButton = (Button) findViewById(R.id.exchange);
		saveButton.setOnClickListener(onSaveClickListener);
		saveButton.setEnabled(false);
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The row's IdentityInfo, stored on the checkbox by getView.
			IdentityInfo item = (IdentityInfo) buttonView.getTag();
			if (isChecked) {
				checkedSets.add(item);
			} else {
				checkedSets.remove(item);
			}

			saveButton.setEnabled(checkedSets.size() > 0);
			// Flips the select-all label once the selection covers the whole list; e.g. with 3
			// rows, checking the third gives 3 == 3 and the button reads clear.
			if (checkedSets.size() == resultIdentityInfos.size()) {
				clicked = true;
				selectAllButton.setText(getString(R.string.clear));
			} else {
				clicked = false;
				selectAllButton.setText(getString(R.string.select_all));
			}
		}
	};

	private View.OnClickListener onSelectAllClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!clicked) {
				clicked = true;
				checkedSets.addAll(resultIdentityInfos);
				selectAllButton.setText(getString(R.string.clear));
			} else {
				clicked = false;
				checkedSets.clear();
				selectAllButton.setText(getString(R.string.select_all));
			}

			// Redraws visible rows so getView re-reads checkedSets; getView detaches the checkbox
			// listener meanwhile, so this does not fire it.
			adapter.notifyDataSetChanged();
			saveButton.setEnabled(checkedSets.size() > 0 ? true : false);
		}
	};

	private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(BatchConnectionsToSaveActivity.this);
			builder.setTitle(R.string.import_contact);
			builder.setMessage(R.string.import_prompt);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Starts a new import only when none is running; confirming again during an
					// import does nothing.
					if (import2ContactTask == null || import2ContactTask.getStatus() != AsyncTask.Status.RUNNING) {
						import2ContactTask = new BatchImport2ContactTask(BatchConnectionsToSaveActivity.this,
																						checkedSets) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();
								WidgetUtil.ToastMessage(BatchConnectionsToSaveActivity.this, R.string.import_ok);
								// Removes the imported people from the list before clearing the
								// set, because removeAll needs the selection.
								resultIdentityInfos.removeAll(checkedSets);
								adapter.notifyDataSetChanged();
								clicked = false;
								checkedSets.clear();
								selectAllButton.setText(getString(R.string.select_all));
								saveButton.setEnabled(false);
								if(resultIdentityInfos.size() == 0 ){
									fetchMoreUnSavedFriends();
								}
							}
						};
						try {
							import2ContactTask.execute();
						} catch (Exception e) {
							return;
						} finally {
							// Runs even when execute throws, so the task is still registered for
							// cancellation in onDestroy.
							taskManager.addTask(import2ContactTask);
						}
					}
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	};

	// Walks pages of 20 friends until one contains friends not yet in the address book.
	@Override
	public void onRefresh() throws FoxflyException {
		// Each pass rebuilds resultIdentityInfos, so if no page yields anyone it ends as an empty
		// list and pageIndex stays one past the last page tried; with allcount 45 pages 0, 1 and 2
		// are tried, and with allcount 0 only page 0.
		do{
			final List<IdentityInfo> localFriends = Application.getUserFriendProvider().getFriends(pageIndex);
			final List<Integer> followers = TextUtil.getBaseFriendIds(localFriends);
			resultIdentityInfos = new ArrayList<IdentityInfo>();
			// When the page has ids, fresh identity data is fetched for them, written back
			// locally, and the page re-read so the filter sees the updated names.
			if (!followers.isEmpty()) {
				final List<IdentityInfo> ids = Application.getServiceProvider().getUserIdentity(
						TextUtil.getDelimiterSeperatedString(",",followers));
				Application.getUserFriendProvider().updateFriends(ids);

				final List<IdentityInfo> identityInfos = Application.getUserFriendProvider().getFriends(pageIndex);
				int siz = identityInfos.size();
				for (int i = 0; i < siz; i++) {
					IdentityInfo identityInfo = identityInfos.get(i);
					// Keeps only people whose full name is not already in the address book.
					if (!AddressBookUtil.isImported(this, identityInfo.getFullName())) {
						resultIdentityInfos.add(identityInfo);
					}
				}

			} else {
				// Without ids, the locally stored page is filtered as it is.
				int siz = localFriends.size();
				for (int i = 0; i < siz; i++) {
					IdentityInfo identityInfo = localFriends.get(i);
					if (!AddressBookUtil.isImported(this, identityInfo.getFullName())) {
						resultIdentityInfos.add(identityInfo);
					}
				}
			}
			if(resultIdentityInfos.size() > 0 ){
				break;
			}else{
				pageIndex++;
			}
		}while(allcount > pageIndex * 20 );
	}

	private class Adapter extends FoxflyAdapter<IdentityInfo> {

		private List<IdentityInfo> connections;

		public void setUsers(List<IdentityInfo> similars) {
			this.connections = similars;
			notifyDataSetChanged();
		}

		public IdentityInfo getItem(int position) {
			return connections.get(position);
		}

		public int getCount() {
			// A null list before the first refresh shows as an empty list.
			return connections == null ? 0 : connections.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItemUserHolderForChecked holder = null;
			// Rows are recycled; a reused view carries its holder as its tag.
			if (convertView == null) {
				holder = new FoxflyListItemUserHolderForChecked(
						BatchConnectionsToSaveActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItemUserHolderForChecked) convertView.getTag();
			}
			IdentityInfo item = connections.get(position);
			// Detaches the listener before setChecked, so restoring a recycled row's state does
			// not add or remove the previous item in checkedSets.
			holder.check.setOnCheckedChangeListener(null);

			String avatar = item.getHeadImageUrl();
			if(avatar!=null){
				// A URL containing sinaimg has /180 replaced by /50, e.g. .../180/a.jpg becomes
				// .../50/a.jpg; any other URL gets ?type=tiny appended, and a null URL is passed
				// on unchanged.
				if(avatar.contains("sinaimg")){
					avatar = avatar.replace("/180", "/50");
				}else{
					avatar+="?type=tiny";
				}
			}
			ImageUtil.setRemoteImage(holder.icon, avatar, 3, false);
			holder.vipIcon.setVisibility(item.isVerified() || item.isTencentWeiboVip() || item.isRenRenVip() ? View.VISIBLE : View.GONE);
			holder.firstLineText.setText(item.getFullName());

			holder.secondLineText.setVisibility(View.GONE);
			holder.layout.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(item.getIam())){
				holder.thirdLineText.setVisibility(View.VISIBLE);
				holder.thirdLineText.setText(item.getIam());
			}else{
				holder.thirdLineText.setVisibility(View.GONE);
			}
			// Each count row is either filled or hidden when its count is zero, so a recycled row
			// never keeps a previous person's numbers.
			if(item.getFollowersCount()==0){
				holder.weiboView.setVisibility(View.GONE);
			}else{
				holder.weiboView.setVisibility(View.VISIBLE); 
				holder.weiboText.setText(String.valueOf(item.getFollowersCount()));
			}
			if(item.getTencentWeiboFansCount() > 0){
				holder.tencentWeiboLayout.setVisibility(View.VISIBLE);
				holder.tencentWeiboTextView.setText(String.valueOf(item.getTencentWeiboFansCount()));;
			}else{
				holder.tencentWeiboLayout.setVisibility(View.GONE);
			}
			if(item.getRenrenFriendsCount() > 0){
				holder.renrenFriendsLayout.setVisibility(View.VISIBLE);
				holder.renrenFriendsTextView.setText(String.valueOf(item.getRenrenFriendsCount()));;
			}else{
				holder.renrenFriendsLayout.setVisibility(View.GONE);
			}
			holder.contactText.setText(String.valueOf(item.getFriendCount()));
			// Checkbox state comes from checkedSets, not from the view, so it survives recycling
			// and select-all.
			boolean checked = checkedSets.contains(item);
			holder.check.setChecked(checked);
			holder.check.setOnCheckedChangeListener(onCheckedChangeListener);
			holder.check.setTag(item);

			return convertView;
		}

	}
	
	private void fetchMoreUnSavedFriends(){
		// Does nothing while a fetch is still running.
		if (fetchMoreFriendsTask == null || fetchMoreFriendsTask.getStatus() != AsyncTask.Status.RUNNING) {
			// Pre-increments pageIndex, e.g. from 2 to 3, and asks the task for that page, bounded
			// by allcount.
			fetchMoreFriendsTask = new FetchMoreFriendsTask1(this,++pageIndex,allcount) {

				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					// Non-empty results replace the list; otherwise the current rows are left as
					// they are, and next-batch is disabled with a no-more message.
					if (!Utils.isEmpty(getResults())) {
						resultIdentityInfos = getResults();
						adapter.setUsers(resultIdentityInfos);
					} else {
						BatchConnectionsToSaveActivity.this.setEmptyView(BatchConnectionsToSaveActivity.this.getString(R.string.have_no_more));
						BatchConnectionsToSaveActivity.this.setRightButtonActionEnabled(false);
					}
					// If the task ends on the page just before the activity's current index,
					// next-batch is disabled; either way pageIndex then takes the task's page.
					if (getPageIndex() == BatchConnectionsToSaveActivity.this.pageIndex - 1) {
						BatchConnectionsToSaveActivity.this.setRightButtonActionEnabled(false);
					}
					BatchConnectionsToSaveActivity.this.pageIndex = getPageIndex();
				}
				@Override
				protected void onExecuteFailed() {
					super.onExecuteFailed();
					// Undoes the pre-increment, so the next attempt asks for the same page again.
					BatchConnectionsToSaveActivity.this.pageIndex--;
				}
			};
			try {
				fetchMoreFriendsTask.execute();
			} catch (Exception e1) {

			} finally {
				taskManager.addTask(fetchMoreFriendsTask);
			}
			// The selection is reset and the list scrolled to the top as soon as the fetch starts,
			// not on success.
			clicked = false;
			checkedSets.clear();
			selectAllButton.setText(getString(R.string.select_all));
			saveButton.setEnabled(false);
			setSelection(0);
		}
		
	}

	private View.OnClickListener onNextBatchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			fetchMoreUnSavedFriends();
		}

	};

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};

}
