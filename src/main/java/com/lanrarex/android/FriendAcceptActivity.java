/*
 * Lists the identities the service returns for the user id passed in the launching intent, each
 * shown as an accepted friend request row. onCreate reads the id and calls refresh, onRefresh
 * loads the list into users, and the inner adapter draws rows from that same list. Each row's
 * message button carries its row's identity as a tag, so one shared listener can tell which person
 * to open a conversation with.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FriendAcceptViewHolder;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class FriendAcceptActivity extends RefreshableFoxflyListActivity {
	
	/**
	 * Filled by onRefresh and read by both the adapter and onListItemClick, so row positions and
	 * list indexes always match.
	 */
	private List<IdentityInfo> users;
	private AcceptAdaper adaper = new AcceptAdaper();
	/**
	 * Overwritten with the identity of whichever row getView drew last.
	 */
	private IdentityInfo userInfo;
	private int userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing USER_ID extra leaves the id at 0, which is still sent to the service.
		userId = Integer.valueOf(getIntent().getIntExtra("USER_ID", 0));
		refresh();
	}
	
	@Override
	protected ListAdapter getAdapter() {
		return adaper;
	}
	
	@Override
	public void onRefresh() throws FoxflyException {
		// The id is sent as a string; the result replaces the whole list.
		users = Application.getServiceProvider().getUserIdentity(String.valueOf(userId));
	}
	
	
	@Override
	protected String getEmptyInfo() {
		return getString(R.string.no_friend_request);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, ShowUserIdentityActity.class);
		// The position indexes users directly, which works because the adapter's getItem reads the
		// same list.
		intent.putExtra("IDENTITY_INFO", users.get(position));
		// Asks the detail screen to only show the identity.
		intent.putExtra("IS_ONLY_SHOW_INFO", true);
		startActivity(intent);
	}
	
	@Override
	protected String getActivityTitle() {
		return getString(R.string.accepted_friend);
	}
	
	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
	}
	
	/////////////////////////////////////////////////////////////////LISTENER//////////////////////////////////////////////
	
	private View.OnClickListener onSendMessageClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// state 3: frozen identity
			if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
				
				//冻结状态下不能发起聊天
				WidgetUtil.ToastMessage(FriendAcceptActivity.this, R.string.frozen_tip);
			}else {
				// The identity comes from the button tag set in getView, not from a list position.
				// The screen closes once the conversation starts.
				ActivityUtil.startConversationActivity(FriendAcceptActivity.this, (IdentityInfo) v.getTag());
				finish();
			}
						
		};
	};
	
	private View.OnClickListener onOkButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The OK button only closes this screen; it does nothing with the request.
			finish();
		}
	};
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	};
	
	private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			refresh();
		}
	};
	///////////////////////////////////////////////////////////////////////  ADAPTER//////////////////////////////////////////////
	private class AcceptAdaper extends FoxflyAdapter<IdentityInfo> {
		
		@Override
		public IdentityInfo getItem(int position) {
			return users.get(position);
		}
		
		@Override
		public int getCount() {
			// Returns 0 before the first refresh has filled users, so an empty list is drawn
			// instead of failing.
			return users == null ? 0 : users.size();
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendAcceptViewHolder holder;
			if (convertView == null) {
				holder = new FriendAcceptViewHolder(FriendAcceptActivity.this);
				convertView = holder.view;
			}
			
			else {
				// A recycled row already has its holder stored as the view's tag.
				holder = (FriendAcceptViewHolder) convertView.getTag();
			}
			userInfo = getItem(position);
			ImageUtil.setRemoteImage(holder.icon, userInfo.getHeadImageUrl(), 3, false);
			holder.vipIcon.setVisibility(userInfo.isVerified() ? View.VISIBLE : View.GONE);
			holder.nameText.setText(userInfo.getFullName());
			holder.descText.setText(R.string.friend_accept_text);
			// The tag lets the shared listener find this row's identity when the button is
			// pressed.
			holder.sendMessageButton.setTag(userInfo);
			holder.sendMessageButton.setOnClickListener(onSendMessageClickListener);
			holder.okButton.setOnClickListener(onOkButtonClickListener);
			return convertView;
		}
	}
	
}
