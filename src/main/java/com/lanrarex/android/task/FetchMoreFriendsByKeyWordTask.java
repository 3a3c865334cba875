/*
 * Reads the friends for a supplied ID list from the user-friend provider and asks the service for
 * fresh identity data on the IDs that TextUtil.getBaseFriendIds picks out. It stores that data
 * through updateFriends and then re-reads the same IDs, so the returned list reflects the update.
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
public class FetchMoreFriendsByKeyWordTask extends FoxflyTask<Context> {

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param subList
     *            需要获取的好友ID
     */
    public FetchMoreFriendsByKeyWordTask(Context context, List<Integer> subList) {
        super(context);
        this.subList = subList;
    }

    @Override
    protected void onExecute() throws FoxflyException {

        // This first read also decides which IDs need refreshing.
        List<IdentityInfo> identitylist1 = Application.getUserFriendProvider().getFriends(subList);

        // 基础名片ID集合
        List<Integer> baseFriendIds = TextUtil.getBaseFriendIds(identitylist1);
        // When no IDs are picked out, the first read is returned as is and no service call is
        // made; otherwise the picked IDs are sent to getUserIdentity as one comma-delimited
        // string.
        if (!baseFriendIds.isEmpty()) {
            // 更新名片
            Application.getUserFriendProvider().updateFriends(
                    Application.getServiceProvider().getUserIdentity(
                            TextUtil.getDelimiterSeperatedString(",", baseFriendIds)));

            // Reads again after updateFriends so the entries carry the data just fetched.
            friends = Application.getUserFriendProvider().getFriends(subList);
        } else {
            friends = identitylist1;
        }
    }

    public List<IdentityInfo> getMoreFriendsByKeyWord() {
        return friends;
    }

    private List<Integer> subList;
    private List<IdentityInfo> friends;
}
