/*
 * Collects the string keys that the parsers in this package pass to Map.get when they read a
 * decoded response map, so each key's spelling lives in one place. A lookup matches the exact
 * text, so each value must agree with the server's field name character for character, including
 * the mix of snake_case and camelCase seen here. Several constants share a value, and some names
 * differ from their values; the comments below note those cases. Because these are compile-time
 * constants, classes that use them take in the values when they are built, so a changed value
 * reaches them only after they are rebuilt.
 */
package com.lanrarex.parse;

/**
 * Used only through its static fields; it has no state or behaviour of its own.
 */
public class ParseParams {
	//返回数据的声明
	public static final String MSG = "msg";
	
	//具体参数 maybe
	public final static String ID = "id";
	/**
	 * Differs from ID only by the leading underscore, so a map keyed one way never answers a
	 * lookup made the other way.
	 */
	public static final String _ID = "_id";
	/**
	 * SNSCountInfoParser reads this key as the account's user name; USER_NAME below holds the same
	 * text, so either constant finds the same entry.
	 */
	public final static String USERNAME = "username";
	public final static String USER_NAME = "username";
	/**
	 * SNSCountInfoParser reads this key and ACCESS_TOKEN_SECRET as strings to fill a bound
	 * account's token pair.
	 */
	public final static String ACCESS_TOKEN = "access_token";
	public final static String ACCESS_TOKEN_SECRET = "access_token_secret";
	public final static String AGE = "age";
	public final static String AROUND = "around";
	public final static String CLIENT = "client";
	public final static String COMPANY = "company";
	public final static String COUNT = "count";
	public final static String VERSION = "version";
	public final static String FULL_NAME = "full_name";
	public final static String IM = "im";
	public final static String USER = "user";	
	public final static String POSITION = "position";	
	public final static String VENDER = "vender";
	public final static String CONTENT = "content";
	public final static String TIME = "time";
	public final static String URL = "url";
	public final static String MESSAGE = "message";
	public final static String BODY = "body";
	public final static String INVOLVED = "involved";
	public final static String CONNECT_TIME = "connect_time";
	public final static String SPACE = "space";
	public final static String BOOT = "boot";
	public final static String BIO = "bio";
	public final static String INDUSTRY = "industry";
	public final static String CODE = "code";
	public final static String WEB = "web";
	public final static String ADDRESS = "address";
	public final static String RECOMMEND = "recommend";
	public final static String ROOSHER = "roosher";
	public final static String COMMENT_COUNT = "comment_count";
	public final static String DIRECTION = "direction";
	public final static String LABEL = "label";
	public final static String DATA = "data";
	/**
	 * The value is camelCase "phoneNumber", unlike PHONE and MOBILE; RoosherInfoParser reads
	 * MOBILE, not this key.
	 */
	public final static String PHON_NUMBER = "phoneNumber";
	public final static String PHONE = "phone";
	public final static String MOBILE = "mobile";
	public final static String EMAIL_ACCOUNT = "emailAccount";
	public final static String EMAIL_ADDRESS = "emailAddress";
	public final static String EMAIL_TYPE = "emailType";
	public final static String TYPE = "type";
	/**
	 * Both TipInfoParser and TipTypeInfoParser read this key as an int; only TipTypeInfoParser
	 * reads TYPE_EN below.
	 */
	public final static String TYPE_ID="type_id";
	public final static String TYPE_EN="type_en";
	public final static String BIRTHDAY = "birthday";
	public final static String SEX = "sex";	
	public final static String OWNER_ID = "owner_id";
	public final static String DISTANCE = "distance";
	/**
	 * The value is singular "keyword" even though the name is plural.
	 */
	public final static String KEYWORDS = "keyword";
	public final static String LONGITUDE = "longitude";
	public final static String LATITUDE = "latitude";
	public final static String TWITTER = "twitter";
	public final static String PIC_URL = "pic_url";	
	public final static String SRC_NORMAL = "src_normal";
	//EVENT
	public final static String  TITLE= "title";
	public final static String  START_TIME= "start_time";
	public final static String  END_TIME= "end_time";
	public final static String  CREATE_TIME= "create_time";
	public final static String  UPDATE_TIME= "update_time";
	public final static String  ACTIVITY= "activity";
	public final static String  NOW_USERS= "now_users";
	/**
	 * The name and the value are spelled differently; lookups use the value "latest_message".
	 */
	public final static String  LASTEST_MESSAGE= "latest_message";
	public final static String  MEMBERS= "members";
	public final static String  LOGO = "logo";	
	public final static String  LOCATION= "location";
	public final static String  ADMIN= "admin";
	/**
	 * Holds "auth_token"; ResponseInfoParser and RoosherInfoParser both read it as a string into
	 * their auth token field.
	 */
	public final static String  AUTH_TOKENC= "auth_token";
	public final static String  ORGANIZER= "organizer";
	public final static String  CLOSED= "closed";
	public final static String  MESSAGE_ID= "message_id";
	public final static String  NOTICE_ID= "notice_id";
	/**
	 * Same value as CONTENT and TIP_CONTENT, so all three find one entry; which meaning applies
	 * depends on the response being parsed.
	 */
	public final static String  NOTICE_CONTENT= "content";
	public final static String  FORMER_NAME= "former_name";
	/**
	 * The value is "error_code", not "error"; ResponseInfoParser, SNSCountInfoParser and
	 * ShareResultInfoParser read it with asInt.
	 */
	public final static String  ERROR= "error_code";
	/**
	 * SNSCountInfoParser reads this key with asInt, so the account's platform is stored as an int.
	 */
	public final static String  PLATFORM= "platform";
	public final static String  ATTEND_EVENT= "attend_activity";
	
	//attend_event
	public final static String  SERIAL_ID= "serial_id";
	
//	LOCATION
	public final static String CITY = "city";
	public final static String COUNTRY = "country";
	public final static String PROVINCE = "province";
	
	public final static String EMAIL = "email";
	public final static String FRIEND_COUNT = "friend_count";
	public final static String FIELD = "field";
	public final static String PUBLIC_FIELD = "public_field";
	public final static String DESCRIPTION= "description";
	/**
	 * OPTION_ITEMS and OPTION_IDS hold the bare words "items" and "ids", so they match any field
	 * with exactly that name.
	 */
	public final static String OPTION_ITEMS= "items";
	public final static String OPTION_IDS= "ids";
	
	public final static String SPACE_NAME = "spacename";
	public final static String FIRST_NAME = "first_name";
	public final static String LAST_NAME = "last_name";
	
	public final static String ANNOUNCE_CONTENT = "announce_content";
	public final static String JOINERS_NAME = "joiners_name";
	public final static String ANNOUNCE_SUBJECT = "announce_subject";
	/**
	 * Maps to a list of maps; ResponseInfoParser and ShareResultInfoParser run each element
	 * through ParamInfoParser and skip that step when the key is absent.
	 */
	public final static String PARAM_ERROR = "param_error";
	/**
	 * The value "info_done" differs from the name; UploadResultInfoParser reads it with asInt.
	 */
	public final static String INFO_COMPLETION = "info_done";
	public final static String NEW_MEMBER = "new_member";
	/**
	 * TipInfoParser reads this key as the tip text; it shares "content" with CONTENT and
	 * NOTICE_CONTENT.
	 */
	public final static String TIP_CONTENT = "content";
	
	
	public static final String UPDATE = "update";
	/**
	 * The value is "weibo_verified", not "verified".
	 */
	public static final String VERIFIED = "weibo_verified";
	public static final String COUNTRY_CODE = "country_code";
	public static final String COVER_PAGE_LINK = "coverPage";
	public static final String HEAD_IMAGE = "headImage";
	public static final String IS_ADMIN = "isAdmin";
	public static final String UPDATE_DATE = "updateDate";
	public static final String LOCALE = "locale";
	public static final String LOCAL_EXTENSION = "localExtension";
	public static final String CREATE_DATE = "createDate";
	public static final String MESSAGE_TYPE = "messageType";
	public static final String IS_DEFAULT = "is_default";
	public static final String DEFAULT_EMAIL = "defaultEmail";
	public static final String PRIVATE_NAME = "privateName";
	public static final String SYSTEM = "system";
	
	public static final String FOLLOWERS_COUNT="followers_count";
	public static final String COMMON_FOLLOWER_COUNT="common_followers_count";
	
	public static final String CONVERSATION_ID="conversation_id";
	
	
	//creator info & join info
	public static final String OTO = "oto";
	public static final String ALL_COUNT_NO_HISTORY = "all_count_non_history";
	public static final String SELECT_NUM="select_num";
	public static final String SELECT_ONLY= "select_only";
	public static final String SOURCE_TYPE = "source_type";
	public static final String NICK_NAME = "nick_name";
	public static final String INDUSTRY_ID = "industry_id";
	public static final String USER_LEFT_ID = "user_left";
	public static final String USER_LEFT_NAME = "user_left_name";
	public static final String JOIN_TIME = "join_time";
	public static final String NATURAL_NAME = "natural_name";
	public static final String NEW_NUMBER = "new_number";	
	/**
	 * Holds camelCase "lookingFor", while LOOKINGFOR further down holds "looking_for"; the two
	 * never match the same entry.
	 */
	public static final String LOOKING_FOR = "lookingFor";
	public static final String PAGE_INDEX = "page_index";
	public static final String ALL_PAGE_COUNT = "all_page_count";
	public static final String NEW_FRIENDS_COUNT = "newFriendsCount";
	/**
	 * Its entry is a nested map, which RoosherInfoParser hands to IdentityInfoParser when it is
	 * present.
	 */
	public static final String IDENTITY = "identity";
	public static final String FOX_NAME = "fox_name";
	public static final String FOX_PIC = "fox_pic";
	public static final String SENDER_NAME = "senderName";
	public static final String SENDER_ID = "senderId";
	public static final String OPTION_VALUES = "values";
	public static final String SEND_TIME = "sendTime";
	
	//friend circles
	public final static String TOTAL_COUNT = "total_count";
	public final static String SPACE_ID= "space_id";
	/**
	 * The value is "patch_level"; VersionInfoParser reads it with asInt as the latest version
	 * number.
	 */
	public final static String VERSION_CODE= "patch_level";
	public final static String VERSION_NAME= "version_name";
	/**
	 * Two parsers read this key: UploadResultInfoParser as the image link and VersionInfoParser as
	 * the download link.
	 */
	public final static String LINK = "link";
	/**
	 * "desc" is a separate key from DESCRIPTION's "description"; VersionInfoParser reads this one.
	 */
	public final static String DESC= "desc";
	/**
	 * Value "sync_weibo", which TipInfoParser reads with asBoolean.
	 */
	public final static String IS_SYNCTOWEIBO = "sync_weibo";

	public static final String HEAD_IAMGE_LARGE_LINK = "headImageLargeLink";
	public static final String HEAD_IMAGE_NORMAL_LINK = "headImageNormalLink";
	public static final String REGION_ID = "region_id";
	
	//responseInfo
	public static final String IDENTITY_ID = "identity_id";
	/**
	 * SearchUserResultInfoParser casts this entry straight to List<Integer>; the elements are not
	 * checked there, so a non-integer element fails only later, where it is used as an Integer.
	 */
	public static final String IDENTITY_IDS = "identity_ids";
	
	//vote
	public static final String VOTE_ID = "vote_id";
	public static final String JOINED_VOTED = "joined_voted";
	
	public static final String JOIN_NUM= "join_num";
	//boot
	public static final String INVOKER = "invoker";
	public static final String INVOKER_FOX_ID = "invoker_fox_id";
	public static final String INVOKER_IDENTITY_ID = "invoker_identity_id";;
	public static final String PAGE_COUNT = "page_count";
	public static final String VOTE_NUMS = "vote_nums";
	/**
	 * Holds "fox_id"; RoosherInfoParser reads it as the roosher id and SNSCountInfoParser as the
	 * account's user id, both with asInt.
	 */
	public static final String FOX_ID = "fox_id";
	/**
	 * The value is "activity_id", not "event_id".
	 */
	public static final String EVENT_ID = "activity_id";
	/**
	 * A separate key from FOX_ID; RoosherInfoParser reads FOX_ID, not this one, for the roosher
	 * id.
	 */
	public static final String ROOSHER_ID = "roosher_id";
	
	public static final String DEFAULT = "default";
	public static final String OPTIONS = "options";
	public static final String MY_LOGO = "mylogo";
	public static final String STATUS = "status";
	public static final String LOOKINGFOR = "looking_for";
	public static final String STATE = "state";
	/**
	 * ShareResultInfoParser casts this entry directly to List<Integer> for the user ids.
	 */
	public final static String  FOX_IDS= "fox_ids";
	
	public static final String ANNOUNCE_TYPE_ID = "announce_type_id";
	public static final String EMAILS = "emails";
	public static final String I_AM = "i_am";
	public static final String NAME = "name";
	public static final String NETWORK = "network";
	public static final String NEW_SPACEC = "new_space";
	public static final String NUMBER = "number";
	/**
	 * The value is "oauth2_token"; RoosherInfoParser and SNSCountInfoParser store it as the weibo
	 * token.
	 */
	public static final String OAUTH_TOKEN = "oauth2_token";
	public static final String RESOURCE = "resource";
	public static final String SNS_ACCOUNT = "sns_account";
	/**
	 * Maps to a list of account maps, and RoosherInfoParser turns each one into an SNSCountInfo;
	 * SNS_ACCOUNT above is a separate singular key.
	 */
	public static final String SNS_ACCOUNTS = "sns_accounts";
	public static final String SPACE_INFO = "spaceinfo";
	public static final String SUBJECT = "subject";
	public static final String UN_READ = "unread";
	public static final String WEBSITE = "website";
	public static final String WITH_ID = "with_id";
}
