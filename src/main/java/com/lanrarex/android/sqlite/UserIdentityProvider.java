/*
 * Wraps one UserIdentityDatabase, created from the given context in the constructor, and forwards
 * each call to it unchanged, so every read and write goes to user_identity_table.
 */
package com.lanrarex.android.sqlite;

import android.content.Context;

import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class UserIdentityProvider {

    private UserIdentityDatabase database;

    public UserIdentityProvider(Context context) {
        this.database = new UserIdentityDatabase(context);
    }

    public void addIdentity(IdentityInfo info) {
        this.database.insertItem(info);
    }

    public void addIdentities(List<IdentityInfo> infos) {
        this.database.insertItems(infos);
    }

    public void deleteIdentity(IdentityInfo info) {
        this.database.deleteItem(info);
    }

    public void updateIdentity(IdentityInfo info) {
        this.database.updateItem(info);
    }

    public void updateIdentity(String weiboUserId) {
        this.database.updateItem(weiboUserId);
    }

    /**
     * 获取当前使用的人脉
     *
     * @return 当前使用的人脉
     */
    public IdentityInfo getCurrentIdentity() {
        // The database result is passed on as is: when no row is flagged default, this is an empty
        // IdentityInfo, not null.
        IdentityInfo item = this.database.getCurrentIdentity();
        return item;
    }

    /**
     * 获取人脉
     *
     * @param identityId
     * @return 人脉
     */
    public IdentityInfo getIdentityById(int identityId) {
        // When nothing matches, this is an empty IdentityInfo; when several rows share the
        // identity id, it is the earliest by create_time.
        IdentityInfo item = this.database.getIdentityById(identityId);
        return item;
    }


    public List<IdentityInfo> getIdentities() {
        List<IdentityInfo> items = this.database.fetchMyIdentities();
        return items;
    }

    /**
     * Delete all identities from database
     */
    public void clearMyIdentity() {
        this.database.clear();
    }

}
