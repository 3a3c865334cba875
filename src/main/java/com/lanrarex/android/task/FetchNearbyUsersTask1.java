/*
 * Reloads one page of a saved search identified by historyId, using the given sort field and order
 * and the caller's coordinates. On success the user list is copied out of the NearbyUserInfo
 * response.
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
public class FetchNearbyUsersTask1 extends FoxflyTask<Context> {

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param pageIndex
     *            起始页索引
     */
    public FetchNearbyUsersTask1(Context context,int historyId, int pageIndex, String sortBy,String order,Location location) {
        super(context);
        this.historyId=historyId;
        this.pageIndex = pageIndex;
        this.sortBy = sortBy;
        this.order=order;
        this.location=location;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        
        // A missing location sends 0.0 for both coordinates instead of skipping the request.
        if(location!=null){
            // This getSearchResultInfo overload takes longitude before latitude.
            nearbyUserInfo=Application.getServiceProvider().getSearchResultInfo(historyId, pageIndex, sortBy,order, location.getLongitude(), location.getLatitude());
        }else{
            nearbyUserInfo=Application.getServiceProvider().getSearchResultInfo(historyId, pageIndex, sortBy,order, 0.0, 0.0);
        }
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        // Only reached on success, so getNearbyUsers stays null after a failed run.
        users = nearbyUserInfo.getUsers();
    }

    public List<IdentityInfo> getNearbyUsers() {
        return users;
    }

    private int pageIndex;
    private int historyId;
    private String order;
    private String sortBy;
    private List<IdentityInfo> users;
    private NearbyUserInfo nearbyUserInfo;
    private Location location;
    
}
