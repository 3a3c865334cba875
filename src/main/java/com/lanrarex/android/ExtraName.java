/*
 * Defines a flat set of string constants whose values mostly repeat their own field names, suited
 * to serve as key names; the class holds no state and no methods, so nothing here orders or links
 * the keys, and two constants given equal values would be indistinguishable wherever both serve as
 * keys in one map.
 */
package com.lanrarex.android;

/**
 * Every member is a public static final String set from a literal, so each is a compile-time
 * constant that javac copies into any class reading it; a changed value takes effect only in
 * classes recompiled against this one.
 */
public class ExtraName {
	
	/**
	 * Keys are case-sensitive strings, so a lookup should use the constant rather than a retyped
	 * literal such as "user_info", which would name a different entry.
	 */
	public static final String USER_INFO= "USER_INFO";
	public static final String IS_NOTI="IS_NOTI";
	public static final String USERS="USERS";
	public static final String EACH_OTHER="EACH_OTHER";
	public static final String FAV="FAV";
	/**
	 * AUTH_TOKEN, PASSWORD and the other credential-like names hold only the key text; whatever
	 * value is stored under them lives with the caller, not in this class.
	 */
	public static final String AUTH_TOKEN="AUTH_TOKEN";
	public static final String USER_KEY="USER_KEY";
	public static final String EMAIL="EMAIL";
	public static final String PASSWORD="PASSWORD";
	/**
	 * USER_ID and USER_IDS further down differ by one trailing letter and are separate keys, as
	 * are VOTE_ID and VOTE_IDS, and VOTE_ITEM and VOTE_ITEMS; a slip between singular and plural
	 * reads or writes the other entry.
	 */
	public static final String USER_ID="USER_ID";
	public static final String USER_NAME="USER_NAME";
	public static final String USER_NICK_NAME="USER_NICK_NAME";
	/**
	 * USER_CITY, CITY_ID, SELECTED_CITY and CURRENT_CITY are four independent keys; nothing in
	 * this class ties their values together.
	 */
	public static final String USER_CITY="USER_CITY";
	/**个人地理信息，城市，省**/
	public static final String USER_LOCATION="USER_LOCATION";
	public static final String USER_COMPANY="USER_COMPANY";
	public static final String USER_POSITION="USER_POSITION";
	/**
	 * USER_IMAGE_URL, IMAGE_URL and IMAGE_URL_LIST are three unrelated keys; a shared suffix gives
	 * them no link.
	 */
	public static final String USER_IMAGE_URL="USER_IMAGE_URL";
	/**用于判断用户是否更新头像，更新为true，没更新为false**/
	public static final String USER_IMAGE_CHANGED="USER_IMAGE_CHANGED";
	public static final String PHONE ="PHONE";
	public static final String USER_WEBSITE="USER_WEBSITE"; // 个人站点
	/**更新头像的hash码**/
	public static final String USER_IMAGE_HASH="USER_IMAGE_HASH";
	public static final String USER_INDUSTRY ="USER_INDUSTRY ";
	/**名**/
	public static final String USER_FIRST_NAME ="USER_FIRST_NAME";
	/**姓**/
	public static final String USER_LAST_NAME = "USER_LAST_NAME";
	/**省级信息**/
	public static final String USER_PROVINCE="USER_PROVINCE";
	/**密钥**/
	public static final String USER_KEY_SECRET="USER_KEY_SECRET";
	/**用户的名字+姓**/
	public static final String USER_FULL_NAME="USER_FULL_NAME";
	/**行业id**/
	public static final String INDUSTRY_ID="INDUSTRY_ID";
	/**是否登陆了**/
	public static final String ISLOGIN="ISLOGIN";
	/**判断是否是从注册来到这的**/
	public static final String IS_SIGN_UP="IS_SIGN_UP";
	/**判断如果信息完善了，就将这个置成true**/
	public static final String INFO_DONE="INFO_DONE";
	/**
	 * USER_IDENTITY is distinct from IDENTITY_INFO, IDENTITY_ID and IDENTITYINFOLIST; only the
	 * exact string matters, not the word they share.
	 */
	public static final String USER_IDENTITY="USER_IDENTITY";
	/**注册，信息完善，身份设计(skipDone/cancelDone/bindDone)**/
	public static final String WORK_TYPE = "WORK_TYPE";
	/**
	 * EMAIL_FOR_JOB and EMAIL are separate keys, so a value stored under one is not found through
	 * the other.
	 */
	public static final String EMAIL_FOR_JOB="EMAIL_FOR_JOB";
	/**登陆后，从shareactivity返回的，返回到sharepage**/
	public static final String IS_SHARE="IS_SHARE";
	public static final String FLOWERS="FLOWERS";
	/**选择行业**/
	public static final String SELECT_INDUSTRY="SELECT_INDUSTRY";
	/**选择的内容对象比如行业，地址等，用taskmanager解决传值问题**/
	public static final String SELECT_CONTENT="SELECT_CONTENT";
	/**好友交友连keyword**/
	public static final String QUERY_KEYWORD="QUERY_KEYWORD";
	/**好友交友连districtid**/
	public static final String CITY_ID="CITY_ID";
	/**好友交友连provinceid**/
	public static final String PROVINCE_ID="PROVINCE_ID";
	/**国家id**/
	public static final String COUNTRY_CODE="COUNTRY_CODE";
	/**好友交友连提交信息**/
	public static final String CONTENT="CONTENT";
	/**好友交友连，向谁交友**/
	public static final String TYPE="TYPE";
	/**好友交友连，返回数据**/
	public static final String OBJECT_LIST="OBJECT_LIST";
	/**判断是否是冷启动**/
	public static final String BOOT="BOOT";
	/**push消息的数目**/
	public static final String MESSAGE_INFO="MESSAGE_INFO";
	/**通知事件**/
	public static final String NOTI_EVENTS="NOTI_EVENTS";
	/**用来判断是否从注册直接到的附近页面**/
	public static final String FIRST_SHOW_MY_CARD="FIRST_SHOW_MY_CARD";
	/**用来判断是否从附近的拜访好友的赞而来的**/
	public static final String IS_ONLY_SHOW_INFO="IS_ONLY_SHOW_INFO";
	/**用来判断过来的信息是否是好友申请，是的话就直接添加好友**/
	public static final String FRIEND_FLAG="FRIEND_FLAG";
	/**记录附近的好友/陌生人的名片信息，用于名片交换**/
	public static final String NEARBY_USER_INFO="NEARBY_USER_INFO";
	/**点击红心，交换名片的时候判断是否直接添加好友**/
	public static final String NEARBY_FLAG="NEARBY_FLAG";
	/**启动次数，和MESSAGE_INFO搭配，用来取消push**/
	public static final String LAUNCH_COUNT="LAUNCH_COUNT";
	/**首次启动日期，用来做PUSH消息推送标记**/
	public static final String DATE_FIRST_LAUNCH="DATE_FIRST_LAUNCH";
	public static final String GOLDEN_MESSAGE="GOLDEN_MESSAGE";
	public static final String MY_GOLDEN_SCORE="MY_GOLDEN_SCORE";
	public static final String IMAGE="IMAGE";
	public static final String IMAGE_URL="IMAGE_URL";
	public static final String USER_COMMON_FRIEND_INFO="USER_COMMON_FRIEND_INFO";
	public static final String TAG_OBJECT="TAG_OBJECT";
	/**判断用户选择照片的类型，是local还是network**/
	public static final String SOURCE_TYPE="SOURCE_TYPE";
	/**用来判断是不是好友申请，好友申请需要判断用户信息来的**/
	public static final String FRIEND_REQUEST_FLAG="FRIEND_REQUEST_FLAG";
	/**确定资料页的点击渐变出现动画**/
	public static final String HINT="HINT";
	/**身份证明，设计  （已接受/忽略/加我）**/
	public static final String IDENTITY_INFO="IDENTITY_INFO";
	public static final String CARD_NAME="CARD_NAME";
	/**用来判断是否是第一次选择编辑影藏的名片**/
	public static final String FIRST_SHOW_EDIT_CARD="FIRST_SHOW_EDIT_CARD";
	/**处理情况（已接受/忽略/加我）**/
	public static final String IDENTITY_ID = "IDENTITY_ID";
	/**用来判断用户是否认识发送过来的请求，1不认识，0认识**/
	public static final String IS_NEED_STRING = "IS_NEED_STRING";
	/**用来判断是否从滑滑遮盖页面再去滑滑界面**/
	public static final String SHOW_SWIPE = "SHOW_SWIPE";
	/**是否是第一次摇一摇**/
	public static final String FIRST_SHAKE = "FIRST_SHAKE";
	/**是否是第一次玩游戏**/
	public static final String FIRST_PLAY_GAME = "FIRST_PLAY_GAME";
	/**
	 * BIND and UNBIND, far below, are two separate keys rather than one key with two states;
	 * writing one leaves any entry under the other untouched.
	 */
	public static final String BIND = "BIND";
	/**是否在反馈提交在处理中**/
	public static final String COLLECT_LOG = "COLLECT_LOG";
	/**运行的版本信息**/
	public static final String VERSION = "VERSION";
	public static final String FILTER_KEYWORD="FILTER_KEYWORD";
	public static final String NEARBY_FILTER_STRING="NEARBY_FILTER_STRING";
	public static final String WEB_TYPE_STRING = "WEB_TYPE_STRING";
	public static final String MY_INDUSTRY = "MY_INDUSTRY";
	public static final String MY_LOCATION = "MY_LOCATION";
	public static final String MY_SKILL="MY_SKILL";
	public static final String MYINTENTION_INFO="MYINTENTION_INFO";
	public static final String MY_ALWAYSGO="MY_ALWAYSGO";
	public static final String MY_FAVOURITE="MY_FAVOURITE";
	public static final String INVOKER_FOXIDS = "INVOKER_FOXIDS";
	public static final String NEARBY_INDEX = "NEARBY_INDEX";
	public static final String USER_INTENTION_FLAG = "USER_INTENTION_FLAG";
	/**服务器广告**/
	public static final String TIPINFO = "TIPINFO";
	/**广告类型（文字/图片）**/
	public static final String TIPTYPEINFO="TIPTYPEINFO";
	/**新朋友偶遇999封邀约**/
	public static final String NEED_ADD_NEWFRIEND="NEED_ADD_NEWFRIEND";
	public static final String MESSAGE_ID ="MESSAGE_ID";
	/**推荐文本**/
	public static final String RECOMMENT_CONTENT ="RECOMMENT_CONTENT";
	public static final String IS_FORCEUPDATE="IS_FORCEUPDATE";
	public static final String USER_BIND_IDS="USER_BIND_IDS";
	public static final String FRIEND_IGNORE="FRIEND_IGNORE";
	/**版本升级需求**/
	public static final String UPGRADE="UPGRADE";
	/**版本升级下载链接**/
	public static final String UPDATE_DOWNLOAD_LINK="UPDATE_DOWNLOAD_LINK";
	public static final String POST_TITLE="POST_TITLE";
	/**快速通道**/
	public static final String FAST_TALK_STATE="FAST_TALK_STATE";
	/**快速通道**/
	public static final String FAST_TALK_OPEN="FAST_TALK_OPEN";
	/**快速通道**/
	public static final String FAST_TALK_MESSAGE="FAST_TALK_MESSAGE";
	/**快速通道**/
	public static final String FAST_TALK_REPLY="FAST_TALK_REPLY";
	/**
	 * Renren keys appear with two prefixes, RENREN_ here and in RENREN_FEED_SUMMERY, and REN_REN_
	 * on the next three lines, so a search by one prefix misses the others.
	 */
	public static final String RENREN_FRIENDS_COUNT="RENREN_FRIENDS_COUNT";
	public static final String REN_REN_UID="REN_REN_UID";
	public static final String REN_REN_USERNAME="REN_REN_USERNAME";
	public static final String REN_REN_TOKEN="REN_REN_TOKEN";
	public static final String REQUEST_IDS="REQUEST_IDS";
	/**
	 * The TENCENT_WEIBO_ keys here and the WEIBO_ keys near the end, such as WEIBO_USERKEY and
	 * WEIBO_USER_ID, are separate strings; nothing in this class pairs them.
	 */
	public static final String TENCENT_WEIBO_OPENID="TENCENT_WEIBO_OPENID";
	public static final String TENCENT_WEIBO_OPENKEY="TENCENT_WEIBO_OPENKEY";
	public static final String TENCENT_WEIBO_TOKEN="TENCENT_WEIBO_TOKEN";
	public static final String TENCENT_WEIBO_USERNAME="TENCENT_WEIBO_USERNAME";
	
	/**
	 * The IS_ prefix is part of the key text only; the class fixes no type for whatever value is
	 * stored under these keys.
	 */
	public static final String IS_RENREN_ADD_FRIEND="IS_RENREN_ADD_FRIEND";
	public static final String IS_TENCENT_ADD_LISTENER="IS_TENCENT_ADD_LISTENER";
	public static final String IS_SINA_ADD_FAV="IS_SINA_ADD_FAV";
	public static final String EVENT_ID="EVENT_ID";
	public static final String USER_IDS="USER_IDS";
	public static final String IS_FIRST_FIND_JOB="IS_FIRST_FIND_JOB";
	
	public static final String RENREN_FEED_SUMMERY="RENREN_FEED_SUMMERY";
	public static final String MY_TENCET_WEIBO_LISTENER_COUNT ="MY_TENCET_WEIBO_LISTENER_COUNT";
	public static final String MY_WEIBO_FOLLOW_COUNT="MY_WEIBO_FOLLOW_COUNT";
	/**新朋友关注和偶遇**/
	public static final String FETCH_NEW_FRIEND="FETCH_NEW_FRIEND";
	public static final String IS_WEIBOFRIEND="IS_WEIBOFRIEND";
	public static final String EVENT_INFO="EVENT_INFO";
	public static final String EVENT_COMMENT_INFO="EVENT_COMMENT_INFO";
	public static final String COMMENT_ID="COMMENT_ID";
	public static final String UNREAD_FRIEND_FEED="UNREAD_FRIEND_FEED";
	public static final String VOTE_IDS="VOTE_IDS";
	public static final String VOTE_INFO="VOTE_INFO";
	public static final String VOTE_ID="VOTE_ID";
	public static final String VOTE_SUBJECT="VOTE_SUBJECT";
	public static final String VOTE_ITEMS="VOTE_ITEMS";
	public static final String VOTE_ITEM="VOTE_ITEM";
	public static final String IMAGE_TEXT_INFO="IMAGE_TEXT_INFO";
	public static final String IMAGE_URL_LIST="IMAGE_URL_LIST";
	public static final String PHOTO_ALBUMINFO="PHOTO_ALBUMINFO";
	/**
	 * PHOTO_LIST and PHOTO_URL_LIST are distinct keys, like IMAGE_URL and IMAGE_URL_LIST above.
	 */
	public static final String PHOTO_LIST="PHOTO_LIST";
	public static final String PHOTO_URL_LIST="PHOTO_URL_LIST";
	/**
	 * SELECTED_TIPTYPE is a different key from TIPTYPEINFO above, despite the shared word.
	 */
	public static final String SELECTED_TIPTYPE="SELECTED_TIPTYPE";
	/**cityid**/
	public static final String SELECTED_CITY="SELECTED_CITY";
	public static final String NOT_SHOW_AGAIN="NOT_SHOW_AGAIN";
	public static final String SORT_TYPE="SORT_TYPE";
	public static final String TIME_STRING="TIME_STRING";
	public static final String POSITION="POSITION";
	public static final String RADIUS="RADIUS";
	public static final String VOTE_OPTION_INFO="VOTE_OPTION_INFO";
	public static final String VOTE_OPTION_VALUES="VOTE_OPTION_VALUES";
	/**群信息**/
	public static final String GROUP_INFO="GROUP_INFO";
	/**
	 * FRIEND_ACCEPT and FRIEND_APPLY differ in a few letters and are separate keys, as are
	 * FRIEND_IGNORE, FRIEND_FLAG and FRIEND_REQUEST_FLAG above.
	 */
	public static final String FRIEND_ACCEPT="FRIEND_ACCEPT";
	public static final String FRIEND_APPLY="FRIEND_APPLY";
	/**会话信息**/
	public static final String CONVERSATION_INFO="CONVERSATION_INFO";
	public static final String CONVERSATION_COUNT="CONVERSATION_COUNT";
	public static final String JOB_INFO="JOB_INFO";
	public static final String WEIBO_STATUS="WEIBO_STATUS";
	public static final String WEIBO_CONTENT="WEIBO_CONTENT";
	public static final String WEIBO_ACTION="WEIBO_ACTION";
	public static final String SNSCOUNT="SNSCOUNT";
	public static final String WEIBO_USERKEY="WEIBO_USERKEY";
	public static final String WEIBO_USERSECRET="WEIBO_USERSECRET";
	public static final String WEIBO_USER_ID="WEIBO_USER_ID";
	public static final String WEIBO_USER_NAME="WEIBO_USER_NAME";
	public static final String JOB_RESULT="JOB_RESULT";
	public static final String DESCRIBE_KEYWORDS="DESCRIBE_KEYWORDS";
	public static final String CURRENT_CITY="CURRENT_CITY";
	public static final String ACCOUNT="ACCOUNT";
	public static final String BODY="BODY";
	public static final String IDENTITYINFOLIST="IDENTITYINFOLIST";
	public static final String TENCENT_WEIBO_INFO="TENCENT_WEIBO_INFO";
	public static final String TITLE="TITLE";
	public static final String TYPE_STRING="TYPE_STRING";
	public static final String UNBIND="UNBIND";
	public static final String URL_STRING="URL_STRING";
	/**
	 * VERSION_INFO is a separate key from VERSION above; the shorter name does not match it as a
	 * prefix.
	 */
	public static final String VERSION_INFO="VERSION_INFO";
}
