/*
 * Keeps client-side data in memory so screens can reuse it without calling the service again: the
 * user's own info, address book contacts, tip types, Weibo friend IDs and the friend list. Each
 * field has its own lock object, so a get or set on one field never waits on another field's lock.
 * Getters hand back the stored reference as is, except the address book getter, which reads
 * contacts from the device on first use. It also acts as a ContextProvider by returning the
 * context passed to the constructor.
 */
package com.lanrarex.android.data;

import android.content.Context;

import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.android.util.ContextProvider;
import com.lanrarex.sinaweibo.model.IDs;
import com.lanrarex.type.ContactInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.RoosherInfo;
import com.lanrarex.type.TipTypeInfo;

import java.util.List;

/**
 * 客户端数据管理类， 主要是管理运营中取出的数据结构，方便在界面上反复使用，无需重复请求接口。
 */
public class DataManager implements com.lanrarex.data.DataManager, ContextProvider {

    private Context context;
    private RoosherInfo myInfo;
    private List<ContactInfo> myAddressBookContacts;
    private List<TipTypeInfo> tipTypes;
    private IDs myWeiboFriends;
    private List<IdentityInfo> myFriends;

    /**
     * There is one monitor per field rather than synchronizing on this, so slow work under one
     * lock, such as the address book load, doesn't hold up the other fields.
     */
    private Object myInfoLock = new Object();
    private Object myAddressBookContactsLock = new Object();
    private Object myTipTypesLock = new Object();
    private Object myWeiboFriendsLock = new Object();
    private Object myFriendsLock = new Object();

    public DataManager(Context context) {
        this.context = context;
    }

    @Override
    public void clear() {
        // Only the user's own info is reset here; the contacts, tip types and friend lists keep
        // their values.
        setMyInfo(null);

    }

    @Override
    public RoosherInfo getMyInfo() {
        synchronized (myInfoLock) {
            return myInfo;
        }
    }

    @Override
    public void setMyInfo(RoosherInfo myInfo) {
        synchronized (myInfoLock) {
            this.myInfo = myInfo;
        }
    }

    /**
     * Linear scan that stops at the first entry whose identity ID matches. It checks only the list
     * passed in, not the stored friends, and returns false for an empty list.
     */
    public boolean isFriend(List<IdentityInfo> myFriends,IdentityInfo idInfo){
        boolean isFriend = false;
        for(IdentityInfo u:myFriends){
            if(u.getIdentityId() == idInfo.getIdentityId()){
                isFriend = true;
                break;
            }
        }
        return isFriend;
    }

    public void setMyAddressBookContacts(List<ContactInfo> myAddressBookContacts) {
        synchronized (myAddressBookContactsLock) {
            this.myAddressBookContacts = myAddressBookContacts;
        }
    }

    public boolean isMyAddressBookContactsEmpty() {
        synchronized (myAddressBookContactsLock) {
            return myAddressBookContacts == null || myAddressBookContacts.isEmpty();
        }
    }

    public List<ContactInfo> getMyAddressBookContacts() {
        synchronized (myAddressBookContactsLock) {
            // The load runs under the lock, so concurrent first callers wait for a single address
            // book read instead of each doing one. Passing null to the setter makes the next get
            // reload.
            if (myAddressBookContacts == null) {
                myAddressBookContacts = AddressBookUtil.getContacts(context);
            }
            return myAddressBookContacts;
        }
    }

    public void setTipTypes(List<TipTypeInfo> tipTypes) {
        synchronized (myTipTypesLock) {
            this.tipTypes = tipTypes;
        }
    }

    public List<TipTypeInfo> getTipTypes() {
        synchronized (myTipTypesLock) {
            return tipTypes;
        }
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public void setMyWeiboFriends(IDs myWeiboFriends) {
        synchronized (myWeiboFriendsLock) {
            this.myWeiboFriends = myWeiboFriends;
        }

    }

    public IDs getMyWeiboFriends() {
        synchronized (myWeiboFriendsLock) {
            return myWeiboFriends;
        }
    }

    public void setMyFriends(List<IdentityInfo> friends) {
        synchronized (myFriendsLock) {
            this.myFriends = friends;
        }
    }

    public List<IdentityInfo> getMyFriends() {
        synchronized (myFriendsLock) {
            return myFriends;
        }
    }

}
