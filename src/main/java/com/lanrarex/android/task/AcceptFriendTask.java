/*
 * Answers an XMPP subscription request from the user in identityInfo. With accept true it sends a
 * subscribed presence, adds that user to the roster, and may start two follow-up tasks; with
 * accept false it sends an unsubscribed presence. The connection from Application is kept in a
 * field so onExecuteOk can reset the XMPP timer on it. Without an authenticated connection nothing
 * is sent: isAuthenticated turns false and the notification service is started, which callers can
 * check through isAuthenticated().
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.XMPPUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class AcceptFriendTask extends FoxflyBusyTask<Context> {

    private XMPPConnection connection = null;
    private IdentityInfo identityInfo = null;
    private boolean accept = false;
    private boolean isAddFav = false;
    private boolean isAddListene = false;
    /**
     * Starts true and becomes false only when onExecute finds a null or unauthenticated
     * connection.
     */
    private boolean isAuthenticated = true;

    public AcceptFriendTask(Context context, IdentityInfo identityInfo,
            boolean accept, boolean isAddFav, boolean isAddListene) {
        super(context, R.string.processing_friend_request);
        this.identityInfo = identityInfo;

        this.accept = accept;
        this.isAddFav = isAddFav;
        this.isAddListene = isAddListene;
    }    
    
    @Override
    protected void onExecute() throws FoxflyException {
        connection = Application.getXmppConnection();
        if (connection != null && connection.isAuthenticated()) {
            if (this.accept) {
                Presence accpetResponse = new Presence(Presence.Type.subscribed);
                accpetResponse.setTo(ApplicationUtil
                        .getXmppConnectionUserName(this.identityInfo
                                .getUserId()));
                Roster roster = connection.getRoster();
                /* 如果允许对方加为好友，自己也加对方为好友 */
                try {
                    connection.sendPacket(accpetResponse);
                    roster.createEntry(ApplicationUtil
                            .getXmppConnectionUserName(this.identityInfo
                                    .getUserId()), null, null);
                } catch (Exception e) {
                    // A failure of either the presence send or the roster entry is not rethrown;
                    // it only restarts the notification service, so the follow-up tasks below
                    // still run.
                    Application.getNotificationManager()
                            .startNotificationService();
                }
                // 是否同时添加关注
                if (isAddFav) {
                    // Each follow-up is a separate task started with execute(); this method never
                    // reads its result.
                    new  CreateUserFriendshipTask(getContext(),
                            identityInfo.getSnsAccount()).execute();
                }
                if (isAddListene) {
                    new CreateTencentWeiboFriendshipnotbusyTask(getContext(), identityInfo
                            .getTencentWeiboOpenid()).execute();
                }
            } else {
                Presence kaccpetResponse = new Presence(Presence.Type.unsubscribed);
                kaccpetResponse.setTo(ApplicationUtil
                        .getXmppConnectionUserName(this.identityInfo
                                .getUserId()));
                // This send is not inside a try, so any exception from it is not caught here.
                connection.sendPacket(kaccpetResponse);
            }
        } else {
            isAuthenticated = false;
            Application.getNotificationManager().startNotificationService();
        }
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        // Uses the connection stored by onExecute, which is null if Application returned none.
        XMPPUtil.resetTimer(connection);
        // 删除系统通知栏 新朋友请求
        ApplicationUtil.getNotificationService().cancel(1);

    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }
}
