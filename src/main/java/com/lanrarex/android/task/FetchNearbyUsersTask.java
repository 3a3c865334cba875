/*
 * Queries nearby users one page at a time. It passes the caller's location, the type, industry and
 * city ID strings, the radius, the sort type and the keyword filter straight to getNearbyUsers.
 * The NearbyUserInfo response is kept, and on success its user list is copied out for
 * getNearbyUsers.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.location.Location;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.NearbyUserInfo;

import java.util.List;

/**
 * 获取附近的狐友
 */
public class FetchNearbyUsersTask extends FoxflyTask<Context> {

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param pageIndex
     *            起始页索引
     */
    public FetchNearbyUsersTask(Context context, int pageIndex, Location location, String typeIds, String industryIds, String cityIds, int radius,
            int sortType, String filterkeywordString) {
        super(context);
        this.pageIndex = pageIndex;
        this.location = location;
        this.typeIds = typeIds;
        this.industryIds = industryIds;
        this.cityIds = cityIds;
        this.radius = radius;
        this.sortType = sortType;
        this.filterKeywordString = filterkeywordString;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        // Without a location the request is still sent, with 0.0 for both latitude and longitude
        // and the other filters unchanged.
        if (null != location) {
            // The argument order here is latitude then longitude, the reverse of the call in
            // FetchNearbyUsersTask1.
            nearbyUserInfo = Application.getServiceProvider().getNearbyUsers(pageIndex, location.getLatitude(), location.getLongitude(), typeIds, industryIds, cityIds, radius,
                    sortType, filterKeywordString);
        } else {
            nearbyUserInfo = Application.getServiceProvider().getNearbyUsers(pageIndex, 0.0, 0.0, typeIds, industryIds, cityIds, radius, sortType,
                    filterKeywordString);
        }

    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        // Set only on the success path, so getNearbyUsers returns null before this point or after
        // a failure.
        users = nearbyUserInfo.getUsers();
    }

    public List<IdentityInfo> getNearbyUsers() {
        return users;
    }

    private int pageIndex;
    private int sortType;
    private String filterKeywordString;
    private Location location;
    private String typeIds;
    private String industryIds;
    private String cityIds;
    private int radius;

    private List<IdentityInfo> users;
    private NearbyUserInfo nearbyUserInfo;
}
