/*
 * Loads locally stored friends for a given ID list, refreshes through the service the entries
 * whose IDs TextUtil.getBaseFriendIds returns, and re-reads the list for getMoreFriends. It
 * follows the same read, refresh and re-read steps as the keyword variant.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

/**
 * 获取更多好友
 */
public class FetchMoreFriendsForBatchMatchTask extends FoxflyTask<Context> {

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param ids
     *            需要获取的好友ID
     */
    public FetchMoreFriendsForBatchMatchTask(Context context, List<Integer> ids) {
        super(context);
        this.ids = ids;
    }

    @Override
    protected void onExecute() throws FoxflyException {

        // The first read serves both as the fallback result and as input for picking IDs to
        // refresh.
        List<IdentityInfo> identitylist1 = Application.getUserFriendProvider().getFriends(ids);

        // 基础名片ID集合
        List<Integer> baseFriendIds = TextUtil.getBaseFriendIds(identitylist1);
        // An empty pick list skips both the service call and the second read.
        if (!baseFriendIds.isEmpty()) {
            // 更新名片
            Application.getUserFriendProvider().updateFriends(
                    Application.getServiceProvider().getUserIdentity(
                            TextUtil.getDelimiterSeperatedString(",", baseFriendIds)));

            // The second read is required because updateFriends writes to the provider rather than
            // returning the refreshed entries.
            friends = Application.getUserFriendProvider().getFriends(ids);
        } else {
            friends = identitylist1;
        }
    }

    public List<IdentityInfo> getMoreFriends() {
        return friends;
    }

    private List<Integer> ids;
    private List<IdentityInfo> friends;
}
