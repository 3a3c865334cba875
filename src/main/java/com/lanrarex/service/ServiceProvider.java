/*
 * Declares the contract between the app and its web service: String constants spell out relative
 * request paths and request field names, and each abstract method names one remote call, its
 * inputs and the type its result comes back as. The interface holds no state, and nothing in it
 * fixes an order of calls, so any sequencing lives in implementations and callers. Every method
 * declares the checked FoxflyException, so each call site must catch or rethrow that one type.
 * Many methods share a result type, such as RoosherInfo, ResponseInfo or UserDetailInfo, so
 * callers can handle whole families of calls the same way.
 */
package com.lanrarex.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.location.Location;
import com.lanrarex.type.CommonFriendInfo;
import com.lanrarex.type.CommonRenRenFriendInfo;
import com.lanrarex.type.CommonTencentWeiboFriendData;
import com.lanrarex.type.CommonZazzerFriendInfo;
import com.lanrarex.type.ContactInfo;
import com.lanrarex.type.ContactSummary;
import com.lanrarex.type.ConversationInfo;
import com.lanrarex.type.FastTalkState;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.FriendFeedInfo;
import com.lanrarex.type.GoldenInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.IndustryInfo;
import com.lanrarex.type.Info;
import com.lanrarex.type.ItemsInfo;
import com.lanrarex.type.JobInfo;
import com.lanrarex.type.JobResult;
import com.lanrarex.type.MessageInfo;
import com.lanrarex.type.MyIntentionInfo;
import com.lanrarex.type.NearbyConversationInfo;
import com.lanrarex.type.NearbyUserInfo;
import com.lanrarex.type.NotiInfo;
import com.lanrarex.type.PhotoAlbumInfo;
import com.lanrarex.type.RecommendInfo;
import com.lanrarex.type.RenRenCountInfo;
import com.lanrarex.type.RenRenFeedSummery;
import com.lanrarex.type.ResponseInfo;
import com.lanrarex.type.RoosherInfo;
import com.lanrarex.type.SNSCountInfo;
import com.lanrarex.type.SearchUserResultInfo;
import com.lanrarex.type.ShareResultInfo;
import com.lanrarex.type.SourceInfo;
import com.lanrarex.type.TipInfo;
import com.lanrarex.type.TipTypeInfo;
import com.lanrarex.type.UploadAudioResultInfo;
import com.lanrarex.type.UploadResultInfo;
import com.lanrarex.type.UserDetailInfo;
import com.lanrarex.type.UserInterestsInfo;
import com.lanrarex.type.UserPlaceInfo;
import com.lanrarex.type.UserSchoolInfo;
import com.lanrarex.type.UserSkillInfo;
import com.lanrarex.type.UserWorkInfo;
import com.lanrarex.type.VersionInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Interface fields are implicitly public, static and final, and its methods implicitly public and
 * abstract. Implementations therefore add behaviour but can never change these names or values.
 */
public interface ServiceProvider {
	/*
	 * 
	 * 
	 * WEB CODE
	 */
	static final String SHOW_IDENTITY = "identity/show";
	/**
	 * Every path in this block is written without a leading or trailing slash. "identity/update",
	 * for example, is stored bare rather than as "/identity/update".
	 */
	static final String UPDATE_FOXCARD = "identity/update";
	static final String UPDATE_STATUS = "identity/updatestatus";
	static final String NEW_FOXCARD = "identity/new";
	static final String MY_STATUS = "identity/mystatuslist";
	static final String SWITCH_IDENTITY = "identity/switch";
	static final String CHECK_VERSION = "version/latest";
	static final String REGISTER = "register";
	static final String SECURITY_LOGIN = "security_login";
	static final String LOGOUT = "logout";
	static final String FRIENDS = "friends";
	static final String USERFRIENDS = "userfriends";
	static final String FRIENDS_INDEX = "friends/index";
	static final String GET_LOCATION = "function/location";
	/**
	 * SHARE_FOXCARDS holds "user/share-foxcard" and the next constant holds "user/getid". The two
	 * names differ by one letter but point at unrelated paths, so mixing them up sends the request
	 * elsewhere.
	 */
	static final String SHARE_FOXCARDS = "user/share-foxcard";
	static final String SHARE_FOXCARD = "user/getid";
	static final String SHARE_LOCATION = "user/location";
	static final String GET_FRIEND_FEED = "friends/feed";
	static final String GET_CONVERSATIONS = "message/conversations";
	static final String GET_MESSAGES = "message/history";
	static final String MESSAGE_DELETE = "message/delete";
	/**
	 * This path is a separate value from MESSAGE_DELETE, not a suffix appended to it.
	 * MESSAGE_DELETE + "_batch" would give "message/delete_batch", but the constant stores the
	 * full string itself.
	 */
	static final String MESSAGE_DELETE_BATCH = "message/delete_batch";
	static final String TENCENT_WEIBO = "tencent/weibo";
	static final String TENCENT_WEIBO_ADD = "tencent/weibo/add";
	static final String TENCENT_WEIBO_ADDPIC = "tencent/weibo/addpic";
	static final String TENCENT_WEIBO_CHANGE = "tencent/weibo/change";
	static final String TENCENT_WEIBO_COMMONFANS = "tencent/weibo/commonfans";
	static final String TENCENT_WEIBO_BIND = "tencent/weibo/bind";
	static final String UNBIND_TENCENT_WEIBO = "tencent/weibo/unbind";
	static final String CONNECT_WEIBO = "connect/weibo";
	/**
	 * The status paths all extend CONNECT_WEIBO with "/status/...". CONNECT_WEIBO +
	 * "/status/update" equals this value.
	 */
	static final String CONNECT_WEIBO_STATUS_UPDATE = "connect/weibo/status/update";
	static final String CONNECT_WEIBO_STATUS_UPLOAD = "connect/weibo/status/upload";
	static final String CONNECT_WEIBO_STATUS_CHANGECARD = "connect/weibo/status/changecard";
	static final String CONNECT_WEIBO_STATUS_VESIONCHANGE = "connect/weibo/status/vesionchange";
	static final String COMMON_WEIBO_FRIEND = "connect/weibo/common_friends";
	/**
	 * This path starts with "user/" rather than "connect/weibo", unlike its Weibo neighbours, so
	 * it cannot be built by appending to CONNECT_WEIBO.
	 */
	static final String GET_WEIBO_USER_IDS = "user/connect/weibo";
	static final String BIND_WEIBO = "connect/weibo/bind";
	static final String REAUTHORIZE_WEIBO = "connect/weibo/reauthorize";
	static final String UNBIND_WEIBO = "connect/weibo/unbind";
	static final String WEIBO_ATTENTIONSTATE = "weibo/attentionState";
	static final String COLLECT_LOG = "collectlog/log";
	static final String RENREN_REGISTER = "renren/register";
	static final String RENREN_BIND = "renren/bind";
	static final String RENREN_UNBIND = "renren/unbind";
	static final String RENREN_CHANGE = "renren/change";
	static final String ACTIVITY_COMMENT_NEW = "activity/comment/new";
	static final String RENREN_SAMEFRIENDS = "renren/samefriends";
	static final String UPLOAD_AVATAR = "upload/avatar";
	static final String UPLOAD_IMAGE = "upload/image";
	static final String UPLOAD_AUDIO = "upload/audio";
	static final String UPLOAD_CONTACT = "user/phonebook";
	/**
	 * UPLOAD_CONTACT is "user/phonebook" and this is "contact/phonebook". They share a last
	 * segment but have different prefixes.
	 */
	static final String CONTACT_PHONEBOOK = "contact/phonebook";
	static final String FASTTALK_FRIEND = "fasttalk/friend";
	static final String REPORT = "report";
	static final String RESOURCE_UPDATE = "resource/update";
	static final String ROOSHER_ME = "me";
	/**
	 * This holds a file extension with its leading dot, not a request path. It joins directly onto
	 * a base name: "avatar" + IMAGE_TYPE gives "avatar.png".
	 */
	static final String IMAGE_TYPE = ".png";
	static final String PARAM_BIRTHDAY = "birth";
	static final String PARAM_COMPANY = "company";
	static final String PARAM_DEPARTMENT = "department";
	static final String PARAM_POSITION = "position";
	static final String PARAM_SEX = "sex";
	static final String PARAM_PHONE = "phone";
	static final String PARAM_EMAIL = "email";
	static final String PARAM_ACCESS_TOKEN = "access_token";
	static final String PARAM_ACCESS_TOKEN_SECRET = "access_token_secret";
	static final String PARAM_OPENIDS = "openids";
	static final String PARAM_UIDS = "uids";
	static final String PARAM_ANONYMOUS = "anonymous";
	static final String PARAM_FORWARD = "forward";
	static final String PARAM_SYNC_WEIBO = "sync_weibo";
	static final String PARAM_SYNC_TENCENT_WEIBO = "sync_tencent_weibo";
	static final String PARAM_LATITUDE = "latitude";
	static final String PARAM_LONGITUDE = "longitude";
	static final String PARAM_FIELDS = "fields";
	static final String PARAM_MESSAGE = "message";
	static final String PARAM_IMAGE = "image";
	static final String PARAM_FORMAT = "format";
	static final String PARAM_TYPE = "type";
	static final String PARAM_BODY = "body";
	static final String PARAM_PHOTO = "photo";
	static final String PARAM_PHONEBOOKS = "phonebooks";
	static final String PARAM_INVITE_ID = "invite_id";
	static final String PARAM_PAGE_INDEX = "page_index";
	static final String PARAM_ID = "id";
	static final String PARAM_CONVERSATION_ID = "conversation_id";
	static final String PARAM_USERNAME = "username";
	static final String PARAM_PASSWORD = "password";
	static final String PARAM_FIRST_NAME = "first_name";
	static final String PARAM_LAST_NAME = "last_name";
	/**
	 * The value is the plural "emails", while PARAM_EMAIL holds the singular "email". Java string
	 * comparison treats them as different keys.
	 */
	static final String PARAM_EMAIL_ADDRESS = "emails";
	/**
	 * One field name covers either an email or a mobile value, unlike the separate PARAM_EMAIL and
	 * PARAM_MOBILE.
	 */
	static final String PARAM_EMAIL_OR_PHONE = "email_or_mobile";
	static final String PARAM_MOBILE = "mobile";
	static final String PARAM_OAUTH_MODE = "oauth_mode";
	static final String PARAM_IDS = "ids";
	static final String PARAM_PUBLISHER = "publisher";
	static final String PARAM_DESCRIPTION = "description";
	static final String PARAM_DESC = "desc";
	static final String PARAM_AVATAR = "avatar";
	static final String PARAM_FOX_ID = "fox_id";
	static final String PARAM_OPEN_ID = "openid";
	static final String PARAM_OPEN_KEY = "openkey";
	/**
	 * Field names for the same idea come in three spellings: "fox_id" (PARAM_FOX_ID), "foxId"
	 * (PARAM_FOXID) and "otherFoxId" here. Use the exact constant a request needs.
	 */
	static final String PARAM_OTHERFOXID = "otherFoxId";
	static final String PARAM_AUDIO = "audio";
	static final String PARAM_BLOCK = "block";
	static final String PARAM_BLOCKEE = "blockee";
	static final String PARAM_CITY = "city";
	static final String PARAM_LOCATION = "location";
	static final String PARAM_COMMENT_ID = "comment_id";
	static final String PARAM_COMPANY_ID = "company_id";
	static final String PARAM_POSITION_ID = "position_id";
	static final String PARAM_SCHOOL_ID = "school_id";
	static final String PARAM_SPACE_ID = "space_id";
	/**
	 * The value is the string "currented" exactly as written.
	 */
	static final String PARAM_CURRENTED = "currented";
	static final String PARAM_DATA = "data";
	static final String PARAM_DATE = "date";
	static final String PARAM_LUNAR = "lunar";
	static final String PARAM_PROFICIENCY = "proficiency";
	static final String PARAM_PUBLIC_FIELD = "public_field";
	static final String PARAM_REPLY = "reply";
	static final String PARAM_RESOURCE = "resource";
	static final String PARAM_STATE = "state";
	static final String PARAM_SUBJECT = "subject";
	static final String PARAM_TAGS = "tags";
	static final String PARAM_UID = "uid";
	static final String PARAM_URL = "url";
	static final String PARAM_WEB = "web";
	static final String PARAM_WITHIN_THE_TIME = "within_the_time";
	/**
	 * This is a field name despite lacking the PARAM_ prefix. collectLog is the one method here
	 * that takes a File attachment together with a message.
	 */
	static final String LOG_FILE = "file";

	/**
	 * Constants from here on carry explicit public static final modifiers. The earlier ones get
	 * the same modifiers implicitly, so the two groups behave identically.
	 */
	public static final String PARAM_CLIENT = "client";
	public static final String PARAM_USERAGENT = "useragent";
	public static final String PARAM_CLIENTIP = "clientip";
	public static final String PARAM_USERIP = "userip";
	public static final String PARAM_CHNL = "chnl";

	/**
	 * USER_SEARCH is a shared prefix: USER_SEARCH + "/intention" equals USER_SEARCH_INTENTION, and
	 * USER_SEARCH + "/advanced" equals USER_SEARCH_ADVANCED.
	 */
	public static final String USER_SEARCH = "user/search";// 搜索相关的接口前缀
	public static final String PARAM_ACTION = "action";
	public static final String PARAM_ORDER = "order";// 排序字段
	public static final String ANNOUNCE_MAKE = "announce/make";
	public static final String PARAM_KEYWORD = "keyword";// 关键字
	public static final String USER_SEARCH_INTENTION = "user/search/intention";// 查询需求
	/**
	 * The value is capitalized as "MyTags", and "TargetTags" below follows the same style. As Java
	 * strings, "MyTags" and "mytags" compare unequal.
	 */
	public static final String PARAM_MYTAG = "MyTags";

	public static final String JOB_URL = "ads/apisearch";
	public static final String ADS_APIGETJOBS = "ads/apigetjobs";
	public static final String PARAM_SORT = "sort";
	public static final String PARAM_NAME = "name";
	public static final String SEARCH_COMPLETE = "search/complete";// 搜索自动完成
	public static final String SEARCH_RECOMMEND = "search/recommend";// 搜索推荐
	public static final String USER_SEARCH_ADVANCED = "user/search/advanced";

	// 档案接口
	public static final String USER_WORK_ALL = "user/work/all";// 用户工作全部
	/**
	 * Work records use the four actions all/delete/new/update under "user/work/". The other
	 * profile families below repeat that pattern.
	 */
	public static final String USER_WORK_DELETE = "user/work/delete";
	public static final String USER_WORK_NEW = "user/work/new";
	public static final String USER_WORK_UPDATE = "user/work/update";
	/**
	 * School records live under the "learning" segment: this path is "user/learning/all". It
	 * matches USER_LEARNING_DELETE, NEW and UPDATE rather than a "school" path.
	 */
	public static final String USER_SCHOOL_ALL = "user/learning/all";
	/**
	 * The picture family has all, delete, new and "photo" paths but no update path.
	 */
	public static final String USER_PIC_ALL = "user/pic/all";
	public static final String USER_PIC_DELETE = "user/pic/delete";
	public static final String USER_PIC_NEW = "user/pic/new";
	public static final String USER_PIC_PHOTO = "user/pic/photo";
	public static final String USER_SKILL_ALL = "user/skill/all";
	public static final String USER_SKILL_DELETE = "user/skill/delete";
	public static final String USER_SKILL_NEW = "user/skill/new";
	public static final String USER_SKILL_UPDATE = "user/skill/update";
	public static final String USER_LEARNING_DELETE = "user/learning/delete";
	public static final String USER_LEARNING_NEW = "user/learning/new";
	public static final String USER_LEARNING_UPDATE = "user/learning/update";
	public static final String USER_INTEREST_ALL = "user/interest/all";
	public static final String USER_INTEREST_DELETE = "user/interest/delete";
	public static final String USER_INTEREST_NEW = "user/interest/new";
	public static final String USER_INTEREST_UPDATE = "user/interest/update";
	public static final String USER_PLACE_ALL = "user/place/all";
	public static final String USER_PLACE_DELETE = "user/place/delete";
	public static final String USER_PLACE_NEW = "user/place/new";
	public static final String USER_PLACE_UPDATE = "user/place/update";

	// 通知设置接口
	public static final String NOTIFY_CONFIG_MY = "notify/config/my";
	public static final String NOTIFY_CONFIG_UPDATE = "notify/config/update";
	public static final String PARAM_CONFIGS = "configs";

	// 设置需求
	public static final String INTENTION_MY = "intention/my";
	/**
	 * This holds the same text as INTENTION_MY. Equal compile-time string constants are interned,
	 * so INTENTION_MY == INTENTION_MY_COUNT is true, and a switch cannot use both as separate case
	 * labels.
	 */
	public static final String INTENTION_MY_COUNT = "intention/my";
	public static final String INTENTION_UPDATE = "intention/update";
	public static final String PARAM_TARGETTAG = "TargetTags";
	public static final String PARAM_PARENT_ID = "parent_id";// 查询条件
	public static final String NEARBY_INDUSTRY = "nearby/industry";
	/**
	 * MYGOLDEN and MYFINISHTASK are single segments with no slash, and the second is camelCase
	 * ("myFinishTask"), unlike the slash-separated paths around them.
	 */
	public static final String MYGOLDEN = "mygold";
	public static final String MYFINISHTASK = "myFinishTask";

	/*
	 * RENREN CODE
	 */
	public static final String RENREN_PUBLISHFEED = "renren/publishfeed";
	/**
	 * RENREN_PUBLISHFEED is a path, while PARAM_RENREN_PUBLISH_FEED is a snake_case field name.
	 * Their values differ: "renren/publishfeed" against "renren_publish_feed".
	 */
	public static final String PARAM_RENREN_PUBLISH_FEED = "renren_publish_feed";

	/*
	 * INTENTION CODE
	 */
	public static final String SUGGESTIONS_INTENTION_HOT = "suggestions/intention/hot";
	public static final String SUGGESTIONS_USERS_HOT = "suggestions/users/hot";
	public static final String PARAM_LIMIT = "limit";
	public static final String PARAM_REASON = "reason";

	/*
	 * 
	 * 
	 * Nearby CODE
	 */
	public static final String NEARBY_USERS = "nearby/show";
	/**
	 * The value uses a hyphen in its last segment ("show-recommend"), while NEARBY_USERS uses a
	 * plain "show".
	 */
	public static final String NEARBY_RECOMMEND = "nearby/show-recommend";
	public static final String PARAM_LOOKING_FOR = "looking_for";
	public static final String PARAM_EXCLUDED_IDS = "excluded_ids";
	public static final String PARAM_COUNT = "count";

	/*
	 * 
	 * 
	 * Identity Code
	 */
	public static final String IDENTITY_DETAIL = "identity/detail";
	public static final String IDENTITY_UPDATE_ADVANCED = "identity/update/advanced";
	public static final String IDENTITY_INSPECT = "identity/inspect";
	/**
	 * The five fasttalk paths share the prefix "fasttalk/". postFastTalkRequest,
	 * postFastTalkAnswer, postFastTalkBreak, postFastTalkState and getFastTalkMyState take the
	 * matching arguments.
	 */
	public static final String FAST_TALK_MYSTATE = "fasttalk/mystate";
	public static final String FAST_TALK_REQUEST = "fasttalk/request";
	public static final String FAST_TALK_ANSWER = "fasttalk/answer";
	public static final String FAST_TALK_BREAK = "fasttalk/break";
	public static final String FAST_TALK_STATE = "fasttalk/state";
	public static final String PARAM_STATUS = "status";
	public static final String PARAM_AGREE = "agree";

	/**
	 * The value "Basic" is the scheme name of HTTP Basic authentication, capitalized as that
	 * scheme is written in an Authorization header.
	 */
	public static final String PARAM_BASIC = "Basic";// 授权类型
	public static final String PARAM_INDUSTRY_ID = "industry_id";
	public static final String PARAM_TYPE_ID = "type_id";
	public static final String PARAM_TITLE = "title";
	public static final String PARAM_CONTENT = "content";
	public static final String PARAM_INDUSTRY = "industry";

	public static final String PARAM_ANNOUNCE_TYPE_ID = "announce_type_id";

	public static final String PARAM_NAMES = "names";
	public static final String PARAM_FULL_NAME = "full_name";
	public static final String PARAM_CATEGORY_ID = "category_id";
	public static final String PARAM_MESSAGE_ID = "message_id";
	public static final String PARAM_TARGETIDS = "targetIds";
	public static final String PARAM_IDENTITYID = "identityId";
	public static final String PARAM_SINAWEIBOSTATE = "sinaWeiboState";
	public static final String PARAM_TENCENTWEIBOSTATE = "tencentWeiboState";
	public static final String PARAM_SORT_TYPE = "sort_type";
	public static final String PARAM_PIC_URL = "pic_url";
	public static final String PARAM_PICPATH = "picpath";
	public static final String PARAM_PAGE_COUNT = "page_count";
	public static final String PARAM_ENTITY_TYPE_ID = "entity_type_id";
	public static final String PARAM_COMPANY_NAME = "company_name";
	public static final String PARAM_POSITION_NAME = "position_name";
	public static final String PARAM_REPORT_FOXID = "reFoxId";
	public static final String PARAM_SCHOOL_NAME = "school_name";
	public static final String PARAM_INTEREST_ID = "interest_id";
	public static final String PARAM_SKILL_ID = "skill_id";
	public static final String PARAM_PLACE_ID = "place_id";
	public static final String PARAM_REGION_ID = "region_id";
	public static final String PARAM_WITH_ID = "with_id";
	public static final String PARAM_VOTE_ID = "vote_id";
	public static final String PARAM_INDUSTRY_NAME = "industry_name";
	public static final String PARAM_REMARKS = "remarks";
	public static final String PARAM_CONSTELLATION = "constellation";
	public static final String PARAM_SOURCE = "source";
	public static final String PARAM_WEBSITE = "website";
	public static final String PARAM_TWITTER = "twitter";
	public static final String PARAM_RELATIONSHIP = "relationship";
	public static final String PARAM_LENGTH = "length";
	public static final String PARAM_FORMATTEDRELATIVETIME = "formattedRelativeTime";
	public static final String PARAM_HISTORIC = "historic";
	public static final String PARAM_WEIBO_VERIFIED = "weibo_verified";
	/**
	 * Capitalized values such as "Education" and "Skill" follow a different style from the
	 * snake_case fields, as does the group from PARAM_RENRENFRIENDSCOUNT onward.
	 */
	public static final String PARAM_EDUCATION = "Education";
	public static final String PARAM_USE_TIME = "use_time";
	public static final String PARAM_TIME = "time";
	public static final String PARAM_NEWINTERESTS = "newInterests";
	public static final String PARAM_NEWSKILLS = "newSkills";
	public static final String PARAM_NEWPLACES = "newPlaces";
	public static final String PARAM_SNIPPET = "snippet";
	public static final String PARAM_DELETEUSERINTERESTIDS = "deleteUserInterestIds";
	public static final String PARAM_DELETEUSERSKILLIDS = "deleteUserSkillIds";
	public static final String PARAM_DELETEUSERPLACEIDS = "deleteUserPlaceIds";
	public static final String PARAM_HISTORYID = "historyId";
	public static final String PARAM_SKILL = "Skill";
	public static final String PARAM_FORMATTEDLOCATION = "formattedLocation";
	public static final String PARAM_FORMATTEDLOCATIONFULL = "formattedLocationFull";
	public static final String PARAM_SHOW_PROFILE = "show_profile";
	public static final String PARAM_SORTBY = "sortBy";
	public static final String PARAM_COUNTRYCODE = "country_code";
	public static final String PARAM_HOMETOWN = "hometown";
	public static final String PARAM_DISTANCE = "distance";
	public static final String PARAM_PAGED = "paged";
	/**
	 * "pageIndex" here is camelCase, while PARAM_PAGE_INDEX holds "page_index". The two never
	 * match each other as keys.
	 */
	public static final String PARAM_PAGEINDEX = "pageIndex";
	public static final String PARAM_START = "start";
	public static final String PARAM_CO = "co";
	public static final String PARAM_IM = "im";
	public static final String PARAM_PIC = "pic";
	public static final String PARAM_V = "v";
	public static final String PARAM_JOBTITLE = "jobtitle";
	public static final String PARAM_L = "l";
	public static final String PARAM_Q = "q";
	public static final String PARAM_ST = "st";
	public static final String PARAM_FOXID = "foxId";
	public static final String PARAM_ITEMS = "items";
	/**
	 * "identity_id" here and "identityId" in PARAM_IDENTITYID are distinct keys, so pick the one
	 * the target request expects.
	 */
	public static final String PARAM_IDENTITY_ID = "identity_id";
	/**
	 * The constant name and its value differ: PARAM_I_AM holds "brief". Search by the value when
	 * tracing where it is sent.
	 */
	public static final String PARAM_I_AM = "brief";
	public static final String PARAM_WEIBO_IDS = "weibo_ids";
	public static final String PARAM_JOBKEYS = "jobkeys";
	/**
	 * JOB_SAVE sits among field names but holds a request path, "job/save". ANNOUNCE_TYPE and the
	 * BLOCKLIST_* constants after it are also paths.
	 */
	public static final String JOB_SAVE = "job/save";
	public static final String ANNOUNCE_TYPE = "announce/type";
	public static final String BLOCKLIST_ADD = "blocklist/add";
	public static final String BLOCKLIST_SHOW = "blocklist/show";
	public static final String BLOCKLIST_DELETE = "blocklist/delete";
	public static final String PARAM_SCOPE = "scope";
	/**
	 * These capitalized values follow one naming style ("RenrenFriendsCount", "WorkExperience",
	 * "GoldScore" and so on). As strings they must be written with this exact capitalization.
	 */
	public static final String PARAM_RENRENFRIENDSCOUNT = "RenrenFriendsCount";
	public static final String PARAM_RENRENCOMMONFRIENDS = "RenrenCommonFriends";
	public static final String PARAM_TENCENTWEIBOCOMMONFANS = "TencentWeiboCommonFans";
	public static final String PARAM_TENCENTWEIBOFANSCOUNT = "TencentWeiboFansCount";
	public static final String PARAM_WEIBOFOLLOWERCOUNT = "WeiboFollowerCount";
	public static final String PARAM_WORKEXPERIENCE = "WorkExperience";
	public static final String PARAM_INTEREST = "Interest";
	public static final String PARAM_PLACE = "Place";
	public static final String PARAM_GOLD_SCORE = "GoldScore";
	public static final String PARAM_COMMONFRIENDS = "CommonFriends";
	public static final String PARAM_PHOTOALBUM = "PhotoAlbum";
	public static final String PARAM_COMMONWEIBOFOLLOWER = "CommonWeiboFollower";
	public static final String PARAM_FRIENDSCOUNT = "FriendsCount";
	public static final String PARAM_VERSIONTYPE = "versionType";

	// Jobs API
	public static final String DOMAIN_FOR_JOB = "api.indeed.com";

	/**
	 * connectWeibo returns RoosherInfo, as do signUp, login, getRoosherInfoByTencent,
	 * bindTencentWeibo, connectRenRen, bindRenRen and getMyInfo. Sign-in, account binding and
	 * self-lookup results therefore share one type.
	 */
	public RoosherInfo connectWeibo(String accessToken, String tokenSecret,
			String oAuthMode, String openId) throws FoxflyException;

	public VersionInfo checkVersionInfo(String versionType)
			throws FoxflyException;

	public ResponseInfo collectLog(File attachment, String message)
			throws FoxflyException;

	/**
	 * All 19 parameters are positional, and long runs of adjacent String parameters mean the
	 * compiler cannot catch a swapped pair. regionId is the only boxed parameter, so it alone can
	 * be null. foxId is an int here, while getUserIdentity and shareFoxcard take it as a String.
	 */
	public IdentityInfo updateFoxcard(int foxId, String name, int gender,
			int birthDate, String homeTown, String location, String company,
			String department, String occupation, String school,
			String nickname, String email, int constellation, String summery,
			String status, String tweets, int privacy, Integer regionId,
			String tags) throws FoxflyException;

	/**
	 * The parameter order differs from updateFoxcard: company comes second and homeTown near the
	 * end. This method also takes a mobile value and has no id, so converting one call into the
	 * other means reordering the arguments, not just renaming.
	 */
	public IdentityInfo addFoxcard(String name, String company, int gender,
			int birthDate, String location, String department,
			String occupation, String nickname, String mobile, String email,
			String summery, String homeTown, String tags, int constellation)
			throws FoxflyException;

	public void logout() throws FoxflyException;

	/**
	 * Both identity lookups take their id as a String and return a list, while most other methods
	 * take ids as int.
	 */
	public List<IdentityInfo> getUserIdentity(String foxId)
			throws FoxflyException;

	public List<IdentityInfo> getUserIdentityByIdentityId(String identityId)
			throws FoxflyException;

	/**
	 * Declared without public, like getLocation and getFriendIds, yet it is still public abstract
	 * because it sits in an interface. Its six String parameters are positional, so keep their
	 * order.
	 */
	RoosherInfo getRoosherInfoByTencent(String oAuthMode,
			String tencentWeiboState, String openId, String accessToken,
			String tencentWeiboStateSecret, String city)
			throws FoxflyException;

	/**
	 * This overload takes one id String. The overload that takes List<ContactInfo> returns the
	 * same ShareResultInfo type, and the compiler picks between them by argument type.
	 */
	public ShareResultInfo shareFoxcard(String foxId) throws FoxflyException;

	Location getLocation(String address) throws FoxflyException;

	public FriendFeedInfo getFriendFeeds(int identityId, int gap)
			throws FoxflyException;

	/**
	 * Returns void, so failure shows up only as a FoxflyException, with no result object to
	 * inspect.
	 */
	public void switchIdentity(int identityId) throws FoxflyException;

	public RoosherInfo signUp(String firstName, String lastName,
			String mobile, String password) throws FoxflyException;

	public RoosherInfo login(FoxflyCredential credential)
			throws FoxflyException;

	List<IdentityInfo> getFriendIds() throws FoxflyException;

	/**
	 * Latitude and longitude are passed as two plain doubles in that order. Swapping them still
	 * compiles.
	 */
	public void shareLocation(double latitude, double longitude)
			throws FoxflyException;

	public List<IdentityInfo> getSuggestionsUsers(String intentionName)
			throws FoxflyException;

	public List<UserWorkInfo> getUserWorkInfos(int identityId)
			throws FoxflyException;

	public List<UserSchoolInfo> getUserSchoolInfos(int identityId)
			throws FoxflyException;

	public List<UserSkillInfo> getUserSkillInfos(int identityId)
			throws FoxflyException;

	public List<UserPlaceInfo> getUserPlaceInfos(int identityId)
			throws FoxflyException;

	public List<UserInterestsInfo> getUserInterestsInfos(int identityId)
			throws FoxflyException;

	/**
	 * This takes both the owning userId and the record id userWorkInfoId, and addUserWorkInfo
	 * takes the same list minus the record id. from and to are Strings, and current is an int, not
	 * a boolean.
	 */
	public UserWorkInfo updateUserWorkInfo(int userId, int userWorkInfoId,
			String tag, int companyId, int positionId, int sortOrder,
			String companyName, int current, String from, String to)
			throws FoxflyException;

	/**
	 * fieldOfStudy is accepted here but not by addUserSchoolInfo, so a new school record cannot
	 * set it in the same call.
	 */
	public UserSchoolInfo updateUserSchoolInfo(int userId,
			int userLearningInfoId, String tag, int schoolId, int sortOrder,
			String schoolName, String fieldOfStudy) throws FoxflyException;

	public UserSkillInfo updateUserSkillInfo(int userId, int userSkillInfoId,
			String tag, int skillId, String skill, String proficiency,
			String remarks) throws FoxflyException;

	public UserPlaceInfo updateUserPlaceInfo(int userId, int userPlaceInfoId,
			String tag, int placeId, String place) throws FoxflyException;

	public UserInterestsInfo updateUserInterestsInfo(int userId,
			int userInterestsInfoId, String tag, int interestId,
			String interest) throws FoxflyException;

	public UserWorkInfo addUserWorkInfo(int userId, String tag,
			int companyId, int positionId, int sortOrder, String companyName,
			int current, String from, String to) throws FoxflyException;

	public UserSchoolInfo addUserSchoolInfo(int userId, String tag,
			int schoolId, int sortOrder, String schoolName)
			throws FoxflyException;

	public UserSkillInfo addUserSkillInfo(int userId, String tag, int skillId,
			String skillName, String proficiency, String remarks)
			throws FoxflyException;

	public UserPlaceInfo addUserPlaceInfo(int userId, String tag, int placeId,
			String place) throws FoxflyException;

	public UserInterestsInfo addUserInterestsInfo(int userId, String tag,
			int interestId, String interest) throws FoxflyException;

	/**
	 * Like logout, switchIdentity, shareLocation, publishFeed and uploadContact, this returns
	 * void, so an exception is the only signal of failure.
	 */
	public void postFeedBack(String topic, String details)
			throws FoxflyException;

	List<ConversationInfo> getConversations() throws FoxflyException;

	/**
	 * The boolean historic is the last argument. getNearbyConversationInfo takes the same kind of
	 * flag after a conversation id.
	 */
	public List<MessageInfo> getMessages(int conversationId, int gap,
			int count, boolean historic) throws FoxflyException;

	public List<CommonFriendInfo> getCommonWeiboFriend(int atUserId)
			throws FoxflyException;

	public ShareResultInfo shareFoxcard(List<ContactInfo> contactInfos)
			throws FoxflyException;

	/**
	 * The field to change is named by a String and its new value is another String, so one method
	 * covers many fields without a typed parameter for each.
	 */
	public ResponseInfo updateStatus(int identityId, String fieldUpdate,
			String value) throws FoxflyException;

	public UserDetailInfo getUserDetailInfo(int uid) throws FoxflyException;

	/**
	 * pageIndex is a String here, while getBlockList and getCommonTencentWeiboFriendInfos take an
	 * int page index.
	 */
	public SearchUserResultInfo searchUsersByKeyWord(String keyword,
			String pageIndex) throws FoxflyException;

	/**
	 * bindWeibo returns SNSCountInfo, while bindTencentWeibo and bindRenRen return RoosherInfo.
	 * Binding results therefore differ in type by network. The Tencent version takes a token and a
	 * secret; the other two take a token only.
	 */
	public SNSCountInfo bindWeibo(String accessToken) throws FoxflyException;

	public ResponseInfo reauthorizeWeibo(String accessToken)
			throws FoxflyException;

	public RoosherInfo getMyInfo() throws FoxflyException;

	public RoosherInfo bindTencentWeibo(String accessToken,
			String accessTokenSecret) throws FoxflyException;

	/**
	 * This and getTencentWeiboUserIds and getRenRenUserIds each take their ids as a single String,
	 * not a list, and return ShareResultInfo.
	 */
	public ShareResultInfo getWeiboUserIds(String weiboIds)
			throws FoxflyException;

	public ShareResultInfo getTencentWeiboUserIds(String openIds)
			throws FoxflyException;

	public void publishFeed(String userIds) throws FoxflyException;

	public ResponseInfo unbindTencentWeibo() throws FoxflyException;

	public ResponseInfo unbindWeibo() throws FoxflyException;

	/**
	 * The image is passed as an in-memory Android Bitmap, not a file. uploadAudio, by contrast,
	 * takes a File plus its length and format.
	 */
	public UploadResultInfo uploadAvatar(Bitmap avatar, int identityId)
			throws FoxflyException;

	public UploadAudioResultInfo uploadAudio(File audio, long length,
			String format) throws FoxflyException;

	List<RenRenCountInfo> getRenRenFriends(int identityId)
			throws FoxflyException;

	RoosherInfo connectRenRen(String openId, String openkey,
			String accessToken, String oAuthMode) throws FoxflyException;

	RoosherInfo bindRenRen(String access_token) throws FoxflyException;

	public ResponseInfo unbindRenRen() throws FoxflyException;

	public ShareResultInfo getRenRenUserIds(String uids)
			throws FoxflyException;

	public List<IndustryInfo> getIndustryInfo(int type_id)
			throws FoxflyException;

	/**
	 * The two getInfos overloads return different element types, List<Info> and
	 * List<RecommendInfo>. Which one runs depends only on whether a String keyword is passed.
	 */
	public List<Info> getInfos(String keyword, int gap) throws FoxflyException;

	public List<RecommendInfo> getInfos(int intention) throws FoxflyException;

	/**
	 * Two getSearchResultInfo overloads both return NearbyUserInfo: one filters by a list of
	 * ItemsInfo and a gap, and the other by two int values, a keyword, a sort string and two
	 * doubles.
	 */
	public NearbyUserInfo getSearchResultInfo(List<ItemsInfo> items, int gap)
			throws FoxflyException;

	/**
	 * The one-argument getNearbyUsers passes no position. The nine-argument overload further down
	 * takes latitude, longitude and filters explicitly.
	 */
	public NearbyUserInfo getNearbyUsers(int gap) throws FoxflyException;

	public List<ItemsInfo> getSystemIntention() throws FoxflyException;

	public NearbyUserInfo getNearbyRecommendUsers() throws FoxflyException;

	public NearbyUserInfo getSearchResultInfo(int age, int age2,
			String keyword, String sort, double l1, double l2) throws FoxflyException;

	public ResponseInfo report(int reFoxId, String reason) throws FoxflyException;

	public MyIntentionInfo getMyIntention() throws FoxflyException;

	/**
	 * This takes the full list of ItemsInfo and returns the resulting MyIntentionInfo, the same
	 * type that getMyIntention reads.
	 */
	public MyIntentionInfo updateMyIntention(List<ItemsInfo> item)
			throws FoxflyException;

	List<IdentityInfo> getFriends() throws FoxflyException;

	public UserDetailInfo getUserDetailInfoByIdentityId(int identityId,
			int uid) throws FoxflyException;

	/**
	 * The fast-talk calls pair up: a request names the other side by otherFoxId and a message, an
	 * answer carries an int replyCode, and a break names the other side again.
	 */
	public ResponseInfo postFastTalkRequest(int otherFoxId, String message)
			throws FoxflyException;

	public ResponseInfo postFastTalkAnswer(int replyCode)
			throws FoxflyException;

	public ResponseInfo postFastTalkBreak(int otherFoxId)
			throws FoxflyException;

	public ResponseInfo postFastTalkState(int state) throws FoxflyException;

	public FastTalkState getFastTalkMyState() throws FoxflyException;

	public UserDetailInfo getFastTalkUser(int user_id) throws FoxflyException;

	public UserDetailInfo getMyDetailInfo(int identityId, int uid)
			throws FoxflyException;

	public UserDetailInfo getNoSnsAccountDetailInfo(int identityId, int userId)
			throws FoxflyException;

	public ResponseInfo tencentWeiboAdd(String content) throws FoxflyException;

	/**
	 * anonymous, syncWeibo and syncTencentWeibo are three adjacent booleans, so swapping them
	 * still compiles.
	 */
	public TipInfo createAnnounce(int announce_type_id, String title,
			String content, int industryId, boolean anonymous,
			boolean syncWeibo, boolean syncTencentWeibo)
			throws FoxflyException;

	public JobResult getJobResult(String jobTitle, String l, int start,
			String jobkeys) throws FoxflyException;

	public List<TipTypeInfo> getTipTypes() throws FoxflyException;

	public NearbyUserInfo getOtherFriends(int userId, int page_index)
			throws FoxflyException;

	/**
	 * Block list ids come in three forms: addToBlockList and deleteFromBlockList take one int,
	 * clearBlockers takes a String of ids, and getBlockList pages with pageIndex and count.
	 */
	public ResponseInfo addToBlockList(int user_id) throws FoxflyException;

	public GoldenInfo getMyGoldenInfo() throws FoxflyException;

	public ResponseInfo deleteFromBlockList(int userId) throws FoxflyException;

	public CommonZazzerFriendInfo getBlockList(int pageIndex, int count)
			throws FoxflyException;

	public NearbyConversationInfo getNearbyConversationInfo(
			int conversation_id, boolean historic) throws FoxflyException;

	/**
	 * conversation_id is an int but message_id is a String. deleteMessageAll takes only the
	 * conversation id.
	 */
	public ResponseInfo deleteMessage(int conversation_id, String message_id)
			throws FoxflyException;

	public List<PhotoAlbumInfo> getPhotoAlbumInfo(int identityId)
			throws FoxflyException;

	public SourceInfo getSourceInfo() throws FoxflyException;

	public ResponseInfo exchangeCardForServe(String fox_id, int point)
			throws FoxflyException;

	public CommonTencentWeiboFriendData getCommonTencentWeiboFriendInfos(
			int userId, int pageIndex) throws FoxflyException;

	public ResponseInfo updateAttentionState(int target_uid, int state)
			throws FoxflyException;

	public ResponseInfo deleteMessageAll(int conversation_id)
			throws FoxflyException;

	/**
	 * addImage, deleteImage and setPhotoAsAvatar all return PhotoAlbumInfo. setPhotoAsAvatar also
	 * needs the identity the avatar belongs to.
	 */
	public PhotoAlbumInfo addImage(Bitmap image) throws FoxflyException;

	public PhotoAlbumInfo deleteImage(int photoId) throws FoxflyException;

	public PhotoAlbumInfo setPhotoAsAvatar(int photoId, int identityId)
			throws FoxflyException;

	public ResponseInfo clearBlockers(String ids) throws FoxflyException;

	/**
	 * Each delete method takes only the record id and returns the record's own type, mirroring the
	 * add and update methods above.
	 */
	public UserWorkInfo deleteUserWorkInfo(int id) throws FoxflyException;

	public UserSchoolInfo deleteUserSchoolInfo(int id) throws FoxflyException;

	public UserSkillInfo deleteUserSkillInfo(int id) throws FoxflyException;

	public UserPlaceInfo deleteUserPlaceInfo(int id) throws FoxflyException;

	public UserInterestsInfo deleteUserInterestsInfo(int id)
			throws FoxflyException;

	public List<CommonRenRenFriendInfo> getCommonRenRenFriendInfos(int userId)
			throws FoxflyException;

	public List<Integer> getMyGoldenTaskIds() throws FoxflyException;

	/**
	 * This returns a primitive int, so there is no null case. A failed call can only surface as
	 * the exception.
	 */
	public int getMyIntentionCount() throws FoxflyException;

	public UserDetailInfo getMyWeiboFollowCount(int identityId, int uid)
			throws FoxflyException;

	/**
	 * Nine positional parameters: gap, latitude, longitude, lookingFor, keyword, sort, distance,
	 * count and excludedIds. The two doubles and the three trailing ints and String are easy to
	 * misorder.
	 */
	public NearbyUserInfo getNearbyUsers(int gap, double latitude,
			double longitude, String lookingFor, String keyword, String sort,
			int distance, int count, String excludedIds)
			throws FoxflyException;

	public List<NotiInfo> getNotiInfos() throws FoxflyException;

	/**
	 * This takes the whole list of NotiInfo and returns ResponseInfo, not the updated list.
	 */
	public ResponseInfo updateNotiInfos(List<NotiInfo> notiInfos)
			throws FoxflyException;

	/**
	 * getOneJobResult takes only jobkeys, while getJobResult also takes a title, an l value and a
	 * start offset. Both return JobResult.
	 */
	public JobResult getOneJobResult(String jobkeys) throws FoxflyException;

	public ResponseInfo saveJob(String jobkey, JobInfo jobInfo)
			throws FoxflyException;

	/**
	 * page and count are ints, and type is passed as a free String.
	 */
	public List<RenRenFeedSummery> getRenRenUserFeeds(int userId, int page,
			int count, String type) throws FoxflyException;

	public NearbyUserInfo getServerRecommendUsersByLoc(double latitude,
			double longitude, int gap) throws FoxflyException;

	/**
	 * These six methods share the same signature, (int identityId, int uid) returning
	 * UserDetailInfo, and differ only by name. The compiler cannot catch a call to the wrong
	 * variant.
	 */
	public UserDetailInfo getUserDetailInfoByIdentityIdWithOpenId(
			int identityId, int uid) throws FoxflyException;

	public UserDetailInfo getUserDetailInfoByIdentityIdWithRenRenUid(
			int identityId, int uid) throws FoxflyException;

	public UserDetailInfo getUserDetailInfoByIdentityIdWithSnscount(
			int identityId, int uid) throws FoxflyException;

	public UserDetailInfo getUserDetailInfoByIdentityIdWithSnscountAndRenRenUid(
			int identityId, int uid) throws FoxflyException;

	public UserDetailInfo getUserDetailInfoByIdentityIdWithSnscountAndTencentWeiboOpenId(
			int identityId, int uid) throws FoxflyException;

	public UserDetailInfo getUserDetailInfoByIdentityIdWithTencentWeiboOpenIdAndRenRenUid(
			int identityId, int uid) throws FoxflyException;

	/**
	 * The two overloads differ only by an optional Bitmap. Passing the image selects the second
	 * one.
	 */
	public ResponseInfo postWeiboInfoToService(String status)
			throws FoxflyException;

	public ResponseInfo postWeiboInfoToService(String status, Bitmap pic)
			throws FoxflyException;

	public ResponseInfo publishFeedToService(String title, String content)
			throws FoxflyException;

	public ResponseInfo shareToWeiboNewVersion() throws FoxflyException;

	/**
	 * The picture is given as a path String, unlike postWeiboInfoToService, which takes a Bitmap.
	 */
	public ResponseInfo tencentWeiboAddpic(String content, String picPath)
			throws FoxflyException;

	/**
	 * Fields to change arrive as a Map from field name to value, so this signature puts no limit
	 * on which keys or value types a caller sends.
	 */
	public UserDetailInfo updateUserDetailInfo(int identityId,
			Map<String, Object> fields) throws FoxflyException;

	public void uploadContact(List<ContactInfo> contactInfos)
			throws FoxflyException;

	/**
	 * This takes ContactSummary items and an Android Context and returns ResponseInfo, while
	 * uploadContact takes ContactInfo items and returns void.
	 */
	public ResponseInfo uploadContacts(List<ContactSummary> contactSummaries,
			Context context) throws FoxflyException;

	/**
	 * Takes an in-memory Bitmap and returns UploadResultInfo, the same type as uploadAvatar, but
	 * with no identity id.
	 */
	public UploadResultInfo uploadImage(Bitmap image) throws FoxflyException;

}
