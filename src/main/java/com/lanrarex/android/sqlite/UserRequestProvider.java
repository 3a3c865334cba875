/*
 * Forwards request-list calls to one UserRequestDatabase built from the context. Deletion calls
 * that object's inherited deleteItem directly, passing the request table's name and a user id.
 */
package com.lanrarex.android.sqlite;

import android.content.Context;

import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class UserRequestProvider {

    private UserRequestDatabase database;

    public UserRequestProvider(Context context) {
        this.database = new UserRequestDatabase(context);
    }

    /**
     * 添加请求用户信息
     *
     * @param info 请求用户
     */
    public void addRequestUser(IdentityInfo info, String message) {
        database.insertItem(info, message);
    }


    /**
     * 获取请求的用户列表
     */
    public List<IdentityInfo> getRequestUsers() {
        List<IdentityInfo> infos = database.getRequestUsers();
        return infos;
    }

    /**
     * 删除请求用户信息
     */
    public void deleteRequestUser(int userId) {
        database.deleteItem(UserRequestDatabase.TABLE_NAME, userId);
    }

    public void clear() {
        this.database.clear();
    }

}
