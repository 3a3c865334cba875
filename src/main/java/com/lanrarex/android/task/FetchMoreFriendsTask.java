/*
 * Loads one page of friends from the user-friend provider by page index. It refreshes through the
 * service the entries whose IDs TextUtil.getBaseFriendIds returns, then reads the same page again
 * so getMoreFriends returns the updated data.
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
public class FetchMoreFriendsTask extends FoxflyTask<Context> {

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param pageIndex
     *            页索引
     */
    public FetchMoreFriendsTask(Context context, int pageIndex) {
        super(context);
        this.pageIndex = pageIndex;
    }

    @Override
    protected void onExecute() throws FoxflyException {

        // The page index is passed unchanged to the provider.
        List<IdentityInfo> identitylist1 = Application.getUserFriendProvider().getFriends(pageIndex);

        // 基础名片ID集合
        List<Integer> baseFriendIds = TextUtil.getBaseFriendIds(identitylist1);
        // With nothing to refresh, the first page read is used directly and no network request is
        // made.
        if (!baseFriendIds.isEmpty()) {
            // 更新名片
            Application.getUserFriendProvider().updateFriends(Application.getServiceProvider().getUserIdentity(TextUtil.getDelimiterSeperatedString(",", baseFriendIds)));
            // This re-read picks up the identity data just stored by updateFriends.
            friends = Application.getUserFriendProvider().getFriends(pageIndex);
        } else {
            friends = identitylist1;
        }
    }

    public List<IdentityInfo> getMoreFriends() {
        return friends;
    }

    private int pageIndex;

    private List<IdentityInfo> friends;
}
