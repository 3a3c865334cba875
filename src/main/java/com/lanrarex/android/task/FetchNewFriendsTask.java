/*
 * Asks the service for the identities behind a userId string and hands the list back through
 * getFriends, without touching the local friend provider.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

/**
 * 获取新加好友
 */
public class FetchNewFriendsTask extends FoxflyTask<Context> {

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param userId
     *            用户ID
     */
    public FetchNewFriendsTask(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected void onExecute() throws FoxflyException {

        // userId goes to getUserIdentity unchanged, the same call the friend-refresh tasks feed
        // with a comma-delimited ID list.
        friends = Application.getServiceProvider().getUserIdentity(userId);
    }

    public List<IdentityInfo> getFriends() {
        return friends;
    }

    private List<IdentityInfo> friends;
    private String userId;
}
