/*
 * Shows the pending friend requests in a list and lets the user accept or ignore each one.
 * onRefresh loads the requests from the user request provider into the shared users field, which
 * the inner adapter reads for its rows. Each row's accept and ignore buttons get an
 * OnFriendResponseClickListener, which starts an AcceptFriendTask. When that task finishes, the
 * request is deleted from the provider, a broadcast is sent and the row is removed. The activity
 * closes once no requests remain. An accepted request that the task reports as authenticated also
 * adds the friend and sends a greeting message.
 */
package com.lanrarex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.task.AcceptFriendTask;
import com.lanrarex.android.task.SendMessageTask;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FriendRequestViewHolder;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestActivity extends RefreshableFoxflyListActivity {

  /**
   * Request code that onActivityResult checks; a result is handled only with this code, RESULT_OK
   * and a non-null Intent.
   */
  private static final int FRIEND_ACCPEPT_IGNORE_CODE = 1;

  /**
   * The one adapter returned by getAdapter; it reads the users field on every call, so each
   * reassignment of users must be followed by notifyDataSetChanged.
   */
  private RequestAdaper adaper = new RequestAdaper();
  /**
   * Null until onRefresh runs; getCount treats null as zero rows. removeFriendRequest replaces
   * this list with a filtered copy instead of changing it in place.
   */
  private List<IdentityInfo> users;

  private View.OnClickListener onBackClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      finish();
    }
  };

  private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      refresh();
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    refresh();
  }

  protected ListAdapter getAdapter() {
    return adaper;
  }

  /**
   * Replaces the whole list with the provider's current requests; a FoxflyException is passed on
   * to the caller.
   */
  public void onRefresh() throws FoxflyException {
    users = Application.getUserRequestProvider().getRequestUsers();
  }

  @Override
  protected String getEmptyInfo() {
    return getString(R.string.no_friend_request);
  }

  protected void onListItemClick(ListView l, View v, int position, long id) {
    // The list has no header rows, so position indexes users directly, the same way the adapter's
    // getItem does.
    Intent intent = new Intent(this, ShowUserIdentityActity.class);
    intent.putExtra("IDENTITY_INFO", users.get(position));
    intent.putExtra("IS_ONLY_SHOW_INFO", true);
    startActivity(intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK && requestCode == FRIEND_ACCPEPT_IGNORE_CODE && data != null) {
      // Reads the identity stored under IDENTITY_INFO, then updates the provider and the broadcast
      // count before dropping the row.
      IdentityInfo identityInfo = (IdentityInfo) data.getExtras().getSerializable("IDENTITY_INFO");
      updateFriendRequestCount(identityInfo);
      removeFriendRequest(identityInfo);
    }
  }

  private void updateFriendRequestCount(IdentityInfo identityInfo) {
    // Deletes the request from the provider by user id, then broadcasts so receivers can refresh
    // their request count.
    Application.getUserRequestProvider().deleteRequestUser(identityInfo.getUserId());
    sendBroadcast(new Intent("INTENT_FRIEND_REQUEST"));
  }

  private void doAcceptFriendTask(final Context context, final IdentityInfo userInfo,
      final boolean accept, final boolean isAddFav, final boolean isAddListene) {
    // onExecuteOk is overridden so the list and provider are updated after the task runs, on the
    // accept, ignore and unauthenticated paths alike.
    AcceptFriendTask task = new AcceptFriendTask(context, userInfo, accept, isAddFav, isAddListene) {
      @Override
      protected void onExecuteOk() {
        super.onExecuteOk();
        if (isAuthenticated()) {
          if (accept) {
            // The friend count is raised before the identity is stored and broadcast, so both
            // carry the new count.
            userInfo.setFriendCount(userInfo.getFriendCount() + 1);
            Application.getUserFriendProvider().addFriend(userInfo);
            Intent intent = new Intent("INTENT_FRIEND_ACCEPTED");
            intent.putExtra("IDENTITY_INFO", userInfo);
            FriendRequestActivity.this.sendBroadcast(intent);
            // After an accept, the nice_to string is sent as a first message; only when that send
            // succeeds is it recorded as a conversation, using the task's serial id, and announced
            // by broadcast.
            new SendMessageTask(FriendRequestActivity.this, userInfo.getUserId(),
                FriendRequestActivity.this.getString(R.string.nice_to), null) {
              protected void onExecuteOk() {
                super.onExecuteOk();
                MessageInfo messageInfo = MessageInfo.getSendMessage(
                    FriendRequestActivity.this.getString(R.string.nice_to), getSerialId());
                Application.getConversationProvider().addConversation(userInfo, messageInfo);
                FriendRequestActivity.this.sendBroadcast(new Intent("INTENT_NOTI_NEW_PRIVAE_MESSAGE"));
              }
            }.execute();
          }
        } else {
          WidgetUtil.ToastMessage(FriendRequestActivity.this, R.string.connection_error);
        }
        // Runs on every path, including after the connection-error toast, so the row disappears
        // whether the request was accepted, ignored or failed authentication.
        updateFriendRequestCount(userInfo);
        removeFriendRequest(userInfo);
      }
    };
    task.execute();
  }

  private void removeFriendRequest(IdentityInfo userInfo) {
    // Example: with one request left, accepting it leaves size 0 and the activity finishes.
    users = removeIdentity(users, userInfo);
    adaper.notifyDataSetChanged();
    if (users.size() == 0) {
      finish();
    }
  }

  /**
   * Builds a new list with every item whose identity id differs from user's; all matches are
   * dropped and the input list is left unchanged.
   */
  private List<IdentityInfo> removeIdentity(List<IdentityInfo> users, IdentityInfo user) {
    List<IdentityInfo> result = new ArrayList<IdentityInfo>();
    for (IdentityInfo item : users) {
      if (user.getIdentityId() != item.getIdentityId()) {
        result.add(item);
      }
    }
    return result;
  }

  @Override
  protected String getActivityTitle() {
    return getString(R.string.invitations);
  }

  @Override
  protected void ensureUi() {
    super.ensureUi();
    setLeftAction(R.drawable.title_back_action, this.onBackClickListener);
    setRightAction(R.drawable.title_refresh_action, this.onRefreshClickListener);
  }

  /**
   * A new listener is made per button on each bind, holding that row's identity and whether it is
   * the accept or the ignore button.
   */
  private class OnFriendResponseClickListener implements View.OnClickListener {
    private boolean accept;
    private IdentityInfo userInfo;
    private Context context;

    public OnFriendResponseClickListener(Context context, IdentityInfo userInfo, boolean accept) {
      this.context = context;
      this.userInfo = userInfo;
      this.accept = accept;
    }

    public void onClick(View v) {
      // state 3: the current identity is frozen
      if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
        WidgetUtil.ToastMessage(FriendRequestActivity.this, R.string.frozen_tip);
      } else {
        // The sharing flags from preferences are passed only when accepting and both sides have an
        // SNS account, or both have a Tencent Weibo openid. Example: accepting when only the
        // requester has an SNS account takes the else branch with false, false.
        if (accept
            && (!TextUtils.isEmpty(userInfo.getSnsAccount()) && !TextUtils.isEmpty(PreferencesUtil.getSnsAccount())
                || (!TextUtils.isEmpty(userInfo.getTencentWeiboOpenid()) && !TextUtils
                    .isEmpty(PreferencesUtil.getTencentWeiboOpenId())))) {
          doAcceptFriendTask(context, userInfo, true, PreferencesUtil.isSinaAddFav(),
              PreferencesUtil.isTencentWeiboAddListener());
        } else {
          // Used for ignore, and for accept when neither account pair matches; no favorite or
          // listener option is sent.
          doAcceptFriendTask(context, userInfo, accept, false, false);
        }
      }
    }
  }

  /**
   * Adapter over the activity's users field. getCount returns 0 while users is null, so getItem
   * and getView are not reached with a null list.
   */
  private class RequestAdaper extends FoxflyAdapter<IdentityInfo> {

    @Override
    public IdentityInfo getItem(int position) {
      return users.get(position);
    }

    @Override
    public int getCount() {
      return users == null ? 0 : users.size();
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      FriendRequestViewHolder holder = null;
      // A new holder builds the row view; a recycled view gives back its holder through its tag.
      if (convertView == null) {
        holder = new FriendRequestViewHolder(FriendRequestActivity.this);
        convertView = holder.view;
      } else {
        holder = (FriendRequestViewHolder) convertView.getTag();
      }
      IdentityInfo userInfo = getItem(position);
      String requestMsg = userInfo.getRequestMsg();

      ImageUtil.setRemoteImage(holder.icon, userInfo.getHeadImageUrl(), 3, false);
      holder.vipIcon.setVisibility(userInfo.isVerified() ? View.VISIBLE : View.GONE);
      holder.nameText.setText(userInfo.getFullName());
      holder.descText.setText(R.string.friend_request_text);
      // The note row is hidden when the message is empty, so a recycled row does not keep showing
      // an earlier request's note.
      if (!TextUtils.isEmpty(requestMsg)) {
        holder.personalNoteView.setVisibility(View.VISIBLE);
        holder.statusText.setText(requestMsg.trim());
      } else {
        holder.personalNoteView.setVisibility(View.GONE);
      }

      holder.acceptButton.setText(R.string.exchange);

      // Listeners are set again on each bind so a recycled row acts on the identity it now shows.
      holder.acceptButton
          .setOnClickListener(new OnFriendResponseClickListener(FriendRequestActivity.this,
              userInfo, true));
      holder.ignoreButton
          .setOnClickListener(new OnFriendResponseClickListener(FriendRequestActivity.this,
              userInfo, false));

      return convertView;
    }

  }
}
