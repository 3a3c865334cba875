/*
 * Fetches the users matched by a shake within the given time range through the getNearbyUsers
 * overload that takes only that value. On success it copies the user list out of the response.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.NearbyUserInfo;

import java.util.List;

/**
 * 获取摇一摇结果
 */
public class FetchShakeResultTask extends FoxflyBusyTask<Context> {

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param withIntheTime
     *            摇一摇的时间范围
     */
    public FetchShakeResultTask(Context context, int withIntheTime) {
        super(context, R.string.waiting);
        this.withIntheTime = withIntheTime;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        // This single-argument overload is separate from the paged, filtered one used by
        // FetchNearbyUsersTask.
        nearbyUserInfo = Application.getServiceProvider().getNearbyUsers(withIntheTime);
    }
    
    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        // Skipped on failure, which leaves getShakeResultUsers returning null.
        users = nearbyUserInfo.getUsers();
    }

    public List<IdentityInfo> getShakeResultUsers() {
        return users;
    }

    private int withIntheTime;
    private List<IdentityInfo> users;
    private NearbyUserInfo nearbyUserInfo;
}
