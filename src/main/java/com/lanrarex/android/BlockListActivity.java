/*
 * Shows the blocked users as a paged list with a bottom loading footer and a long-press option to
 * remove a user from the block list. A refresh resets paging and loads the first page of 10. That
 * page's id string is passed to FetchBlockUsersTask, which fills the adapter with user records.
 * Scrolling to the bottom runs FetchMoreBlockListTask for the next page, which chains another
 * FetchBlockUsersTask that appends to the adapter. Every started task is registered with
 * taskManager so onDestroy can cancel them, and pageIndex and canShowMore are shared by these
 * callbacks.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrarex.android.task.DeleteFromBlockListTask;
import com.lanrarex.android.task.FetchBlockUsersTask;
import com.lanrarex.android.task.FetchMoreBlockListTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyListItemUserHolder;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.CommonZazzerFriendInfo;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class BlockListActivity extends UserListActivity implements AbsListView.OnScrollListener{

	private TaskManager taskManager=new TaskManager();
	private CommonZazzerFriendInfo commonZazzerFriendInfo;
	private FetchBlockUsersTask fetchBlockUsersTask;
	private List<IdentityInfo> blockUsers;
	private FetchMoreBlockListTask fetchMoreBlockListTask;
	/**
	 * The last page requested: 0 for the refresh page, raised before each further fetch and
	 * lowered again when that fetch fails or cannot chain its lookup.
	 */
	private int pageIndex;
	/**
	 * Set false once a page or its lookup comes back empty, which stops further loading until the
	 * next refresh resets it.
	 */
	private boolean canShowMore;
	/**
	 * Taken from getAllPageCount of the first page and compared with adapter.getCount() to decide
	 * whether more can load.
	 */
	private int allCount;
	private LinearLayout footView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter.setConnectionFlag(true);
		// Looked up before any scroll callback, since the paging callbacks show and hide it.
		footView=(LinearLayout) findViewById(R.id.foot);
		refresh();
	}
	
	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the tasks registered in taskManager when the activity is destroyed.
		taskManager.cancelAll();
	}
	
	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		pageIndex=0;
		canShowMore=true;
	}
	
	@Override
	public void onRefresh() throws FoxflyException {
		commonZazzerFriendInfo=Application.getServiceProvider().getBlockList(0, 10);
	}
	
	@Override
	public void onRefreshOk() {
		setTitleProgressBarVisible(false);
		setRightActionVisible(true);
		// A null result or empty id leaves nothing to look up, but the list is still bound so the
		// empty view and listeners get set.
		if(commonZazzerFriendInfo==null || Utils.isEmpty(commonZazzerFriendInfo.getFoxId())){
			updateListView();
		}else{
			allCount=commonZazzerFriendInfo.getAllPageCount();
			// Skips starting a second lookup while one is still running.
			if(fetchBlockUsersTask==null || fetchBlockUsersTask.getStatus()!=AsyncTask.Status.RUNNING){
				fetchBlockUsersTask=new FetchBlockUsersTask(this,commonZazzerFriendInfo.getFoxId()){
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						blockUsers=getBlockInfos();
						adapter.setUsers(blockUsers);
						updateListView();
					}
				};
				// The finally block runs even when execute throws and the catch returns, so the
				// task is registered either way.
				try {
					fetchBlockUsersTask.execute();
				} catch (Exception e) {
					return;
				} finally{
					taskManager.addTask(fetchBlockUsersTask);
				}
			}
		}
	}
	
	private void updateListView() {
		ListView list=getListView();
		list.setAdapter(adapter);
		// On a first refresh with no result allCount is still 0, so the empty view is shown.
		if(allCount==0){
			setEmptyView(getEmptyInfo());
		}
		list.setOnScrollListener(this);
		list.setOnItemLongClickListener(onItemLongClick);
	}
	
	@Override
	protected String getEmptyInfo() {
		return getString(R.string.block_empty);
	}

	@Override
	protected int getEmptyImageSrc() {
		return 0;
	}
	
	@Override
	protected int getLayout() {
		return R.layout.connections_activity;
	}

	@Override
	protected List<IdentityInfo> fetchUsers() throws FoxflyException {
		return null;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		IdentityInfo identityInfo=(IdentityInfo)adapter.getUsers().get(position);
		ActivityUtil.startShowUserIdentityActivity(this, identityInfo);
	}


	@Override
	protected String getActivityTitle() {
		return getString(R.string.block_user);
	}
	
	/**
	 * Loads more only when scrolling stops (or state 2 on SDK above 8), paging is still allowed,
	 * not every item is loaded, and the list is at its bottom; e.g. 10 items, first visible 4, 6
	 * visible gives 10, which matches.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 如果是自动加载,可以在这里放置异步加载数据的代码

		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || (ApplicationUtil.getSdkVersion() > 8 && scrollState == 2))
				&& canShowMore && adapter.getCount() != allCount && lastItemPosition == adapter.getCount()) {
			if(fetchMoreBlockListTask==null || fetchMoreBlockListTask.getStatus()!=AsyncTask.Status.RUNNING){
				footView.setVisibility(View.VISIBLE);
				// The pre-increment makes the first further fetch request page 1.
				fetchMoreBlockListTask=new FetchMoreBlockListTask(this,++pageIndex){
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						footView.setVisibility(View.GONE);
						// An empty next page ends paging.
						if(getCommonZazzerFriendInfo()==null || Utils.isEmpty(getCommonZazzerFriendInfo().getFoxId())){
							canShowMore=false;
							return;
						}
						if(fetchBlockUsersTask==null || fetchBlockUsersTask.getStatus()!=AsyncTask.Status.RUNNING){
							fetchBlockUsersTask=new FetchBlockUsersTask(BlockListActivity.this,getCommonZazzerFriendInfo().getFoxId()){
								@Override
								protected void onExecuteOk() {
									super.onExecuteOk();
									// An empty lookup also ends paging; otherwise the records are
									// appended after the loaded ones.
									if(Utils.isEmpty(getBlockInfos())){
										canShowMore=false;
									}else{
										adapter.addItems(getBlockInfos());
									}
								}
							};
							try {
								fetchBlockUsersTask.execute();
							} catch (Exception e) {
								return;
							} finally{
								taskManager.addTask(fetchBlockUsersTask);
							}
						}else{
							// An earlier page's lookup is still running, so this page is
							// requested again on the next scroll.
							--pageIndex;
						}
					}
					@Override
					protected void onExecuteFailed() {
						super.onExecuteFailed();
						// Rolls back so the same page is requested again on the next scroll.
						--pageIndex;
						footView.setVisibility(View.GONE);
					}
				};
				try {
					fetchMoreBlockListTask.execute();
				} catch (Exception e) {
					return;
				} finally{
					taskManager.addTask(fetchMoreBlockListTask);
				}
			}
		}
	}

	private int lastItemPosition;

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible position, so it equals the item count only when the last item
		// is on screen.
		lastItemPosition = firstVisibleItem + visibleItemCount;
	}
	
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The user comes from the row's holder tag rather than from the adapter position.
			FoxflyListItemUserHolder h=(FoxflyListItemUserHolder)view.getTag();
			IdentityInfo identityInfo=h.identityInfo;
			
			new AlertDialog.Builder(BlockListActivity.this).setItems(TextUtil.getCancelBlockOptions(identityInfo), new OnRemoveFriendClicked(identityInfo)).create().show();
			
			return true;
		}
	};
	
	private DeleteFromBlockListTask deleteFromBlockListTask;
	
	private class OnRemoveFriendClicked implements DialogInterface.OnClickListener{
		private IdentityInfo identityInfo;
		public OnRemoveFriendClicked(IdentityInfo identityInfo){
			this.identityInfo=identityInfo;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// state 3: current identity is frozen
			if(Application.getUserIdentityProvider().getCurrentIdentity().getState()==3){
				WidgetUtil.ToastMessage(BlockListActivity.this, R.string.frozen_tip);
				return;
			}
			// Only the first option removes the user; any other choice just closes the dialog.
			if(which==0){
				if( deleteFromBlockListTask==null || deleteFromBlockListTask.getStatus()!=AsyncTask.Status.RUNNING){
					deleteFromBlockListTask=new DeleteFromBlockListTask(BlockListActivity.this, identityInfo.getUserId()){
						@Override
						protected void onExecuteOk() {
							super.onExecuteOk();
							// After the server removes the user, it is taken out of blockUsers and
							// the local block record is cleared before the list redraws.
							blockUsers.remove(identityInfo);
							Application.getBlackUserProvider().cancelBlack(identityInfo.getUserId());
							adapter.notifyDataSetChanged();
							// Shows the empty view once the last user is removed.
							if(adapter.getCount()==0){
								setEmptyView(getEmptyInfo());
							}
						}
					};
					try {
						deleteFromBlockListTask.execute();
					} catch (Exception e) {
						return;
					} finally{
						taskManager.addTask(deleteFromBlockListTask);
					}
				}
			}
		}
		
	}

}
