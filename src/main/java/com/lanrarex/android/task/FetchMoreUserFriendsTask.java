/*
 * Loads one page of another user's friends, identified by foxId, from the service provider. Both
 * the NearbyUserInfo response and the user list unpacked from it are exposed to callers.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.NearbyUserInfo;

import java.util.List;

public class FetchMoreUserFriendsTask extends FoxflyTask<Context> {
    private int foxId;
    private int pageIndex;
    private List<IdentityInfo> friends;
    private NearbyUserInfo nearbyUserInfo;

    public FetchMoreUserFriendsTask(Context context, int foxId, int pageIndex) {
        super(context);
        this.foxId = foxId;
        this.pageIndex = pageIndex;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        nearbyUserInfo = Application.getServiceProvider().getOtherFriends(foxId, pageIndex);
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();

        // With a null response, friends stays null instead of the method throwing, so callers
        // should null-check both getters.
        if (null != nearbyUserInfo) {
            friends = nearbyUserInfo.getUsers();
        }
    }

    public List<IdentityInfo> getFriends() {
        return friends;
    }

    public NearbyUserInfo getNearbyUserInfo() {
        return nearbyUserInfo;
    }
}
