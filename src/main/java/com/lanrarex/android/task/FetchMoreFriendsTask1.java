/*
 * Walks the friend pages from a starting index until it finds a page holding friends whose full
 * name AddressBookUtil.isImported reports as not yet imported. Each page is first refreshed the
 * same way as in FetchMoreFriendsTask. The scan wraps back to page 0 once when it runs past the
 * end, which is computed as allcount with 20 friends per page. The matches and the page they came
 * from are exposed through getResults and getPageIndex.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取更多未导入通讯录的好友
 */
public class FetchMoreFriendsTask1 extends FoxflyBusyTask<Context> {

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param pageIndex
     *            起始页索引
     * @param alllength
     *            好友总数
     */
    public FetchMoreFriendsTask1(Context context, int pageIndex, int alllength) {
        super(context, R.string.waiting);
        this.context = context;
        this.pageIndex = pageIndex;
        this.allcount = alllength;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        // A new list on every run, so earlier executions leave nothing behind.
        resultIdentityInfos = new ArrayList<IdentityInfo>();
        // code counts wrap-arounds to page 0; only one is allowed, which bounds the scan.
        int code = 0;
        do {
            // Same read, refresh and re-read steps as FetchMoreFriendsTask, repeated for each page
            // visited.
            List<IdentityInfo> identitylist1 = Application.getUserFriendProvider().getFriends(pageIndex);

            List<IdentityInfo> friends = null;
            // 基础名片ID集合
            List<Integer> baseFriendIds = TextUtil.getBaseFriendIds(identitylist1);

            if (!baseFriendIds.isEmpty()) {

                // 更新名片
                Application.getUserFriendProvider().updateFriends(Application.getServiceProvider().getUserIdentity(TextUtil.getDelimiterSeperatedString(",", baseFriendIds)));

                // 更新好友列表中的名片数据
                friends = Application.getUserFriendProvider().getFriends(pageIndex);
            } else {
                friends = identitylist1;
            }

            int siz = friends.size();
            for (int i = 0; i < siz; i++) {

                IdentityInfo identityInfo = friends.get(i);
                // Entries are checked against the address book by full name, not by ID.
                String Company = identityInfo.getFullName();
                boolean bo = AddressBookUtil.isImported(context, Company);
                if (bo == false) {
                    resultIdentityInfos.add(identityInfo);
                }
            }

            // Stops at the first page with any match; pageIndex is not advanced, so getPageIndex
            // reports the page the results came from.
            if (resultIdentityInfos.size() > 0) {
                break;
            }
            pageIndex++;
            // 到达末页后从第一页再查一轮
            if (allcount <= pageIndex * 20 && code < 1) {
                code++;
                pageIndex = 0;
            }
        } while (allcount > pageIndex * 20);

    }

    public List<IdentityInfo> getResults() {
        return resultIdentityInfos;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    private List<IdentityInfo> resultIdentityInfos;
    private int pageIndex;
    private Context context;
    private int allcount;
}
