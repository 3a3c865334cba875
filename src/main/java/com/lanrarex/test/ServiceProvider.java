/*
 * Declares what a remote service client shares: request parameter key names, resource path
 * strings, and four calls whose failures reach the caller as FoxflyException. Interface fields are
 * implicitly public static final, so an implementing class can use these names unqualified when it
 * builds requests. A constant's Java name does not always match the string it holds, so check the
 * value before relying on a key.
 */
package com.lanrarex.test;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.RoosherInfo;

public interface ServiceProvider {
    // parameter names
    static public final String PARAM_ACTION = "action";
    /**
     * The Java name says event, but the key it holds is "activity_id"; the event-related paths
     * below likewise use the "activity/..." form.
     */
    static public final String PARAM_EVENT_ID = "activity_id";
    static public final String PARAM_VOTE_ID = "vote_id";
    static public final String PARAM_INVITE_ID = "invite_id";
    static public final String PARAM_FULL_NAME = "full_name";
    static public final String PARAM_POSITION = "position";
    static public final String PARAM_COMPANY = "company";
    static public final String PARAM_LOCATION = "location";
    static public final String PARAM_TITLE = "title";
    /**
     * The key is the plural "emails" although the constant is singular. It is separate from
     * PARAM_EMAIL, which holds "email".
     */
    static public final String PARAM_EMAIL_ADDRESS = "emails";
    static public final String PARAM_PHONE = "phone";
    static public final String PARAM_MOBILE = "mobile";
    static public final String PARAM_WEB = "web";
    static public final String PARAM_TWITTER = "twitter";
    static public final String PARAM_FORWARD = "forward";
    static public final String PARAM_FIRST_NAME = "first_name";
    static public final String PARAM_LAST_NAME = "last_name";
    static public final String PARAM_NAMES = "names";
    static public final String PARAM_INDUSTRY = "industry";
    static public final String PARAM_LOOKING_FOR = "looking_for";

    static public final String PARAM_EMAIL = "email";
    static public final String PARAM_AVATAR = "avatar";
    static public final String PARAM_I_AM = "i_am";
    static public final String PARAM_PASSWORD = "password";
    static public final String PARAM_CLIENT = "client";
    static public final String PARAM_DISTANCE = "distance";
    static public final String PARAM_LATITUDE = "latitude";
    static public final String PARAM_LONGITUDE = "longitude";
    /**
     * These hold only key names; nothing in this interface reads or stores the values sent under
     * them.
     */
    static public final String PARAM_ACCESS_TOKEN = "access_token";
    static public final String PARAM_ACCESS_TOKEN_SECRET = "access_token_secret";
    static public final String PARAM_IDENTITY_ID = "identity_id";
    static public final String PARAM_FOX_ID = "fox_id";
    static public final String PARAM_WEBSITE = "website";
    static public final String PARAM_CONTENT = "content";
    static public final String PARAM_IMAGE = "image";
    static public final String PARAM_PHOTO = "photo";
    static public final String PARAM_ANONYMOUS = "anonymous";
    static public final String PARAM_ID = "id";
    static public final String PARAM_IDS = "ids";
    static public final String PARAM_NAME = "name";
    static public final String PARAM_USERNAME = "username";
    /**
     * Holds "email_or_mobile", not the "email_or_phone" the constant name suggests.
     */
    static public final String PARAM_EMAIL_OR_PHONE = "email_or_mobile";
    static public final String PARAM_PHONEBOOKS = "phonebooks";
    static public final String PARAM_TYPE = "type";
    static public final String PARAM_PUBLIC_FIELD = "public_field";

    static public final String PARAM_TYPE_ID = "type_id";
    static public final String PARAM_REPLY = "reply";
    static public final String PARAM_MESSAGE_ID = "message_id";
    static public final String PARAM_CONVERSATION_ID = "conversation_id";
    /**
     * Two paging styles have keys here: page_count/page_index and, further down, limit/count.
     * Nothing in this interface ties a key to a particular resource.
     */
    static public final String PARAM_PAGE_COUNT = "page_count";
    static public final String PARAM_PAGE_INDEX = "page_index";
    static public final String PARAM_WITH_ID = "with_id";
    static public final String PARAM_LIMIT = "limit";
    static public final String PARAM_COUNT = "count";
    static public final String PARAM_DESC = "desc";
    static public final String PARAM_SUBJECT = "subject";
    static public final String PARAM_TIME = "time";
    static public final String PARAM_BODY = "body";
    static public final String PARAM_RESOURCE = "resource";
    static public final String PARAM_KEYWORD = "keyword";
    static public final String PARAM_INDUSTRY_ID = "industry_id";
    static public final String PARAM_SHOW_PROFILE = "show_profile";
    static public final String PARAM_DATA = "data";
    static public final String PARAM_AGREE = "agree";
    static public final String PARAM_SORT_TYPE = "sort_type";
    static public final String PARAM_ORDER = "order";
    static public final String PARAM_ANNOUNCE_TYPE_ID = "announce_type_id";
    static public final String PARAM_WEIBO_VERIFIED = "weibo_verified";
    /**
     * 使用IM账号
     */
    public static final String PARAM_IM = "im";

    // web resource names
    static public final String IMAGE_TYPE = ".png";
    /**
     * The entry just above is a file extension, not a path. From here on, each value is a relative
     * path with no leading slash, some nested with '/' as in "activity/vote/action".
     */
    static public final String SECURITY_LOGIN = "security_login";
    static public final String LOGOUT = "logout";
    static public final String REGISTER = "register";
    static public final String CHECK_VERSION = "version/latest";
    static public final String NEW_FOXCARD = "identity/new";
    static public final String SHOW_IDENTITY = "identity/show";
    static public final String UPDATE_FOXCARD = "identity/update";
    static public final String ROOSHER_ME = "me";
    static public final String FRIENDS = "friends";
    static public final String VOTE = "activity/vote/action";
    static public final String CHECKIN_EVENT = "activity/checkin";
    static public final String CHECKOUT_EVENT = "activity/checkout";
    static public final String MY_IDENTITIES = "identity/my";
    static public final String MY_STATUS = "identity/mystatuslist";
    static public final String NEARBY_INDUSTRY = "nearby/industry";
    static public final String NEARBY_USERS = "nearby/show";
    static public final String NEARBY_RECOMMEND = "nearby/show-recommend";
    static public final String GET_RECOMMENDED_EVENTS = "activity/recommended";
    static public final String GET_ALL_EVENTS = "activity/all";
    static public final String GET_MY_EVENT = "activity/participated";
    static public final String GET_EVENT = "activity/info";
    static public final String GET_VOTE_INFO = "activity/vote/show";
    static public final String GET_VOTE_INFO_LIST = "activity/vote/list";
    static public final String GET_VOTE_OPTIONS = "activity/vote/items";
    static public final String GET_VOTE_RESULT = "activity/vote/result";
    static public final String SWITCH_IDENTITY = "identity/switch";
    static public final String UPLOAD_IMAGE = "upload/image";
    static public final String UPLOAD_AVATAR = "upload/avatar";
    static public final String UPLOAD_CONTACT = "user/phonebook";
    static public final String GET_LOCATION = "function/location";
    static public final String SHARE_LOCATION = "user/location";

    /**
     * Message, announce and connect paths follow the same relative form. "connect/weibo" is also
     * the prefix of the bind, unbind and common-friends paths.
     */
    static public final String GET_CONVERSATIONS = "message/conversations";
    static public final String GET_MESSAGES = "message/history";
    static public final String MESSAGE_DELETE = "message/delete";
    static public final String MESSAGE_DELETE_BATCH = "message/delete_batch";
    static public final String ANNOUNCE_TYPE = "announce/type";
    static public final String ANNOUNCE_MAKE = "announce/make";
    static public final String ACTIVITY_COMMON = "activity/common";
    static public final String HANDLE_INVITED_EVENT = "activity/invite/handle";
    static public final String CONNECT_WEIBO = "connect/weibo";
    static public final String UPDATE_STATUS = "identity/updatestatus";
    static public final String BIND_WEIBO = "connect/weibo/bind";
    static public final String UNBIND_WEIBO = "connect/weibo/unbind";
    static public final String COMMON_WEIBO_FRIEND = "connect/weibo/common_friends";
    /**
     * EVENT_MEMBERS holds "activity/show", while GET_EVENT holds "activity/info"; the constant
     * names alone do not tell them apart.
     */
    static public final String EVENT_MEMBERS="activity/show";
    static public final String GET_NOTICE_LIST="activity/notice/list";

    /**
     * The plural SHARE_FOXCARDS holds "user/share-foxcard", while the singular SHARE_FOXCARD holds
     * "user/getid", so these names are no guide to the path.
     */
    static public final String SHARE_FOXCARDS="user/share-foxcard";
    static public final String SHARE_FOXCARD="user/getid";

    /**
     * Declared to return a TimeInfo from a single language string, with any failure reaching the
     * caller as a FoxflyException.
     */
    public abstract TimeInfo checkVersionInfo(String Language) throws FoxflyException;

    /**
     * Same input and result type as checkVersionInfo; in this declaration only the name marks the
     * by-IP variant.
     */
    public abstract TimeInfo checkVersionInfoByIP(String Language) throws FoxflyException;


    /**
     * Takes a FoxflyCredential and yields a RoosherInfo. The caller sees either that returned
     * value or a FoxflyException.
     */
    public abstract RoosherInfo login(FoxflyCredential foxflyCredential)
            throws FoxflyException;

    /**
     * Takes no arguments, so the caller does not choose here which user is described.
     */
    public abstract RoosherInfo getMyInfo()
            throws FoxflyException;
}
