/*
 * Wraps each server call as one method that lists its parameters as alternating names and values
 * and hands them, with a path and a target type, to get, post or multipart. Those helpers build
 * the URL from baseUrl, which setDomain derives and may replace. They turn values into request
 * fields, with pairs dropping nulls and multipart choosing a part kind per value, and let the
 * JacksonPlainHttpManager send the request and read the reply into the type. Lists and objects
 * that travel as one field are first written to JSON by json, whose failures become ParseException
 * before anything is sent.
 */
package com.lanrarex.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrarex.android.util.ObjectMappers;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.http.InputStreamKnownSizeBody;
import com.lanrarex.http.JacksonPlainHttpManager;
import com.lanrarex.location.Location;
import com.lanrarex.parse.LocationParser;
import com.lanrarex.test.TimeInfo;
import com.lanrarex.test.TimeInfoParse;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * The app's client of its server: each method sends one request through the http manager and
 * returns the reply read into its type. Parameters are named after what the callers pass, which
 * for some methods is not what the interface names them.
 */
public class FoxflyServiceProvider implements ServiceProvider {

	/**
	 * Only these three paths are declared here; every other path, parameter name, LOG_FILE and
	 * IMAGE_TYPE is an unqualified constant inherited from the ServiceProvider interface.
	 */
	private static final String FEEDBACK = "feedback";
	private static final String RENREN_FRIENDS = "renren/friends";
	private static final String RENREN_FEED = "renren/feed";

	/**
	 * A comma-separated field list for the detail request. Each suffix below begins with a comma,
	 * so DETAIL_BASE + DETAIL_WEIBO + DETAIL_RENREN forms one list ending in
	 * ...,TargetTags,WeiboFollowerCount,CommonWeiboFollower,RenrenFriendsCount,RenrenCommonFriends.
	 */
	private static final String DETAIL_BASE = "Basic,WorkExperience,Education,Skill,Interest,Place,PhotoAlbum,"
			+ "FriendsCount,CommonFriends,GoldScore,MyTags,TargetTags";
	private static final String DETAIL_WEIBO = ",WeiboFollowerCount,CommonWeiboFollower";
	private static final String DETAIL_TENCENT = ",TencentWeiboFansCount,TencentWeiboCommonFans";
	private static final String DETAIL_RENREN = ",RenrenFriendsCount,RenrenCommonFriends";

	/**
	 * Each TypeReference is an anonymous subclass, which keeps the full generic type, such as
	 * List<IdentityInfo>, for Jackson where a Class object could not. Types used by several
	 * methods are built once here; single-use ones are created inline at their call.
	 */
	private static final TypeReference<ResponseInfo> RESPONSE_TYPE = new TypeReference<ResponseInfo>() {};
	private static final TypeReference<RoosherInfo> ROOSHER_TYPE = new TypeReference<RoosherInfo>() {};
	private static final TypeReference<UserDetailInfo> DETAIL_TYPE = new TypeReference<UserDetailInfo>() {};
	private static final TypeReference<NearbyUserInfo> NEARBY_TYPE = new TypeReference<NearbyUserInfo>() {};
	private static final TypeReference<List<IdentityInfo>> IDENTITIES_TYPE = new TypeReference<List<IdentityInfo>>() {};
	private static final TypeReference<ShareResultInfo> SHARE_TYPE = new TypeReference<ShareResultInfo>() {};
	private static final TypeReference<IdentityInfo> IDENTITY_TYPE = new TypeReference<IdentityInfo>() {};
	private static final TypeReference<UploadResultInfo> UPLOAD_TYPE = new TypeReference<UploadResultInfo>() {};
	private static final TypeReference<PhotoAlbumInfo> PHOTO_TYPE = new TypeReference<PhotoAlbumInfo>() {};
	private static final TypeReference<MyIntentionInfo> INTENTION_TYPE = new TypeReference<MyIntentionInfo>() {};
	private static final TypeReference<JobResult> JOB_TYPE = new TypeReference<JobResult>() {};
	private static final TypeReference<UserWorkInfo> WORK_TYPE = new TypeReference<UserWorkInfo>() {};
	private static final TypeReference<UserSchoolInfo> SCHOOL_TYPE = new TypeReference<UserSchoolInfo>() {};
	private static final TypeReference<UserSkillInfo> SKILL_TYPE = new TypeReference<UserSkillInfo>() {};
	private static final TypeReference<UserPlaceInfo> PLACE_TYPE = new TypeReference<UserPlaceInfo>() {};
	private static final TypeReference<UserInterestsInfo> INTEREST_TYPE = new TypeReference<UserInterestsInfo>() {};

	/**
	 * The one transport: every request in this class goes through it, along with the type its
	 * reply should be read into.
	 */
	private final JacksonPlainHttpManager httpManager;

	/**
	 * Always ends in a slash so paths are appended bare. setDomain rewrites it and each request
	 * reads it anew, so a change applies from the next call on.
	 */
	private String baseUrl;

	public FoxflyServiceProvider(JacksonPlainHttpManager httpManager, String domain) {
		this.httpManager = httpManager;
		// Going through setDomain sets baseUrl before any request can run; a null domain throws
		// NullPointerException here.
		setDomain(domain);
	}

	/** A domain without a scheme (e.g. "api.service.example") is reached over https. */
	public void setDomain(String domain) {
		boolean hasScheme = domain.startsWith("http://") || domain.startsWith("https://");
		baseUrl = (hasScheme ? domain : "https://" + domain) + "/";
	}

	public TimeInfo getTimeNow(String type) throws FoxflyException {
		// Shares the CHECK_VERSION path with checkVersionInfo but passes no type, so the reply
		// arrives as the Map that TimeInfoParse reads.
		return new TimeInfoParse().parse(get(CHECK_VERSION, null, PARAM_VERSIONTYPE, type));
	}

	/** The server is reached at the address the domain names, so this is the same request. */
	public TimeInfo getTimeNowByIP(String type) throws FoxflyException {
		return getTimeNow(type);
	}

	// ---- requests ----

	private static List<NameValuePair> pairs(Object... params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// params must alternate a String name and its value: an odd count throws
		// ArrayIndexOutOfBoundsException at the last name, and a non-String name throws
		// ClassCastException. A null value drops its name too, so pairs("a", 1, "b", null) yields
		// only a=1. Other values go through String.valueOf, turning true into "true" and 2.5 into
		// "2.5".
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				pairs.add(new BasicNameValuePair((String) params[i], String.valueOf(params[i + 1])));
			}
		}
		return pairs;
	}

	/** A null type reads the reply into a Map. */
	@SuppressWarnings("unchecked")
	private <T> T get(String path, TypeReference<T> type, Object... params) throws FoxflyException {
		// The URL is baseUrl followed directly by path, and the parameters pass through pairs, so
		// a null value never appears in the request.
		return (T) httpManager.httpGet(baseUrl + path, pairs(params), type);
	}

	@SuppressWarnings("unchecked")
	private <T> T post(String path, TypeReference<T> type, Object... params) throws FoxflyException {
		// Same as get but through httpPost; several void methods pass a null type here and discard
		// the Map that comes back.
		return (T) httpManager.httpPost(baseUrl + path, pairs(params), type);
	}

	/** Parts: a String goes as text, a File as a file, a Bitmap as a PNG named after its part. */
	@SuppressWarnings("unchecked")
	private <T> T multipart(String path, TypeReference<T> type, Object... params) throws FoxflyException {
		MultipartEntity entity = new MultipartEntity();
		try {
			// Steps through params two at a time like pairs. The value's runtime class picks the
			// part kind, and a null value adds no part, so an omitted file leaves only the text
			// parts.
			for (int i = 0; i < params.length; i += 2) {
				String name = (String) params[i];
				Object value = params[i + 1];
				if (value instanceof File) {
					entity.addPart(name, new FileBody((File) value));
				} else if (value instanceof Bitmap) {
					// The bitmap is encoded as PNG into memory so the part's size is known before
					// it is added; the quality of 100 has no effect on this lossless format. The
					// part's file name is the part name followed by IMAGE_TYPE.
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, png);
					entity.addPart(name, new InputStreamKnownSizeBody(new ByteArrayInputStream(png.toByteArray()),
							png.size(), "image/png", name + IMAGE_TYPE));
				} else if (value != null) {
					// Any other non-null value, such as an int id or a long length, goes as its
					// String.valueOf text in UTF-8.
					entity.addPart(name, new StringBody(String.valueOf(value), Charset.forName("UTF-8")));
				}
			}
		} catch (IOException e) {
			// An IOException while building the parts is rethrown as ParseException, and no
			// request is sent.
			throw new ParseException(e);
		}
		return (T) httpManager.httpPostMultiPart(baseUrl + path, entity, type);
	}

	private static String json(Object value) throws FoxflyException {
		try {
			// Uses the shared ObjectMapper; a list becomes one JSON array string that travels as a
			// single field value.
			return ObjectMappers.getObjectMapper().writeValueAsString(value);
		} catch (IOException e) {
			// The caller's request hasn't started yet, because json runs while its argument list
			// is built, so this failure sends nothing.
			throw new ParseException(e);
		}
	}

	private UserDetailInfo detail(int foxId, int identityId, String fields) throws FoxflyException {
		// Every detail variant below comes through here and differs only in the fields list; foxId
		// and identityId are ints, so they are always sent, even as 0.
		return get(IDENTITY_DETAIL, DETAIL_TYPE, PARAM_FOX_ID, foxId, PARAM_IDENTITY_ID, identityId,
				PARAM_FIELDS, fields);
	}

	// ---- account ----

	public RoosherInfo signUp(String email, String password, String mobile, String countryCode)
			throws FoxflyException {
		// A null email, mobile or countryCode leaves that field out of the request, since pairs
		// skips null values.
		return post(REGISTER, ROOSHER_TYPE, PARAM_EMAIL, email, PARAM_PASSWORD, password, PARAM_MOBILE, mobile,
				PARAM_COUNTRYCODE, countryCode);
	}

	public RoosherInfo login(FoxflyCredential credential) throws FoxflyException {
		// The credential's account is sent under the username name.
		return post(SECURITY_LOGIN, ROOSHER_TYPE, PARAM_USERNAME, credential.getAccount(), PARAM_PASSWORD,
				credential.getPassword());
	}

	public void logout() throws FoxflyException {
		// No type and no parameters: the reply is read and dropped, so only a thrown
		// FoxflyException reports a failure.
		post(LOGOUT, null);
	}

	public RoosherInfo getMyInfo() throws FoxflyException {
		return get(ROOSHER_ME, ROOSHER_TYPE);
	}

	public VersionInfo checkVersionInfo(String versionType) throws FoxflyException {
		// Same path as getTimeNow, read here into VersionInfo.
		return get(CHECK_VERSION, new TypeReference<VersionInfo>() {}, PARAM_VERSIONTYPE, versionType);
	}

	public ResponseInfo collectLog(File attachment, String message) throws FoxflyException {
		// The attachment becomes a file part named LOG_FILE and the message a text part; a null
		// attachment sends the message alone.
		return multipart(COLLECT_LOG, RESPONSE_TYPE, LOG_FILE, attachment, PARAM_MESSAGE, message);
	}

	public void postFeedBack(String content, String imageLink) throws FoxflyException {
		// imageLink is sent as plain text, not uploaded; with a null link only the content goes.
		post(FEEDBACK, null, PARAM_CONTENT, content, PARAM_IMAGE, imageLink);
	}

	public ResponseInfo report(int reFoxId, String reason) throws FoxflyException {
		return post(REPORT, RESPONSE_TYPE, PARAM_REPORT_FOXID, reFoxId, PARAM_REASON, reason);
	}

	public SourceInfo getSourceInfo() throws FoxflyException {
		return get(RESOURCE_UPDATE, new TypeReference<SourceInfo>() {});
	}

	public Location getLocation(String data) throws FoxflyException {
		// Posted with no type so the reply comes back as a Map, which LocationParser turns into a
		// Location.
		return new LocationParser().parse(post(GET_LOCATION, null, PARAM_DATA, data));
	}

	// ---- social network log-in and binding ----

	public RoosherInfo connectWeibo(String email, String mobile, String accessToken, String countryCode)
			throws FoxflyException {
		// connectWeibo, getRoosherInfoByTencent and connectRenRen all send contact fields plus the
		// network's token and read a RoosherInfo back; a null email or mobile is left out rather
		// than sent empty.
		return post(CONNECT_WEIBO, ROOSHER_TYPE, PARAM_EMAIL, email, PARAM_MOBILE, mobile, PARAM_ACCESS_TOKEN,
				accessToken, PARAM_COUNTRYCODE, countryCode);
	}

	public RoosherInfo getRoosherInfoByTencent(String email, String mobile, String countryCode,
			String accessToken, String openId, String openKey) throws FoxflyException {
		// Tencent needs openId and openKey next to the token; fields go in the order listed, which
		// pairs keeps.
		return post(TENCENT_WEIBO, ROOSHER_TYPE, PARAM_EMAIL, email, PARAM_MOBILE, mobile, PARAM_COUNTRYCODE,
				countryCode, PARAM_ACCESS_TOKEN, accessToken, PARAM_OPEN_ID, openId, PARAM_OPEN_KEY, openKey);
	}

	public RoosherInfo connectRenRen(String email, String mobile, String accessToken, String countryCode)
			throws FoxflyException {
		return post(RENREN_REGISTER, ROOSHER_TYPE, PARAM_EMAIL, email, PARAM_MOBILE, mobile, PARAM_ACCESS_TOKEN,
				accessToken, PARAM_COUNTRYCODE, countryCode);
	}

	public SNSCountInfo bindWeibo(String accessToken) throws FoxflyException {
		// Unlike the Tencent and RenRen binds, the Weibo bind reads its reply as SNSCountInfo.
		return post(BIND_WEIBO, new TypeReference<SNSCountInfo>() {}, PARAM_ACCESS_TOKEN, accessToken);
	}

	public ResponseInfo reauthorizeWeibo(String accessToken) throws FoxflyException {
		return post(REAUTHORIZE_WEIBO, RESPONSE_TYPE, PARAM_ACCESS_TOKEN, accessToken);
	}

	public ResponseInfo unbindWeibo() throws FoxflyException {
		return post(UNBIND_WEIBO, RESPONSE_TYPE);
	}

	public RoosherInfo bindTencentWeibo(String accessToken, String openId) throws FoxflyException {
		return post(TENCENT_WEIBO_BIND, ROOSHER_TYPE, PARAM_ACCESS_TOKEN, accessToken, PARAM_OPEN_ID, openId);
	}

	public ResponseInfo unbindTencentWeibo() throws FoxflyException {
		return post(UNBIND_TENCENT_WEIBO, RESPONSE_TYPE);
	}

	public RoosherInfo bindRenRen(String accessToken) throws FoxflyException {
		return post(RENREN_BIND, ROOSHER_TYPE, PARAM_ACCESS_TOKEN, accessToken);
	}

	public ResponseInfo unbindRenRen() throws FoxflyException {
		return post(RENREN_UNBIND, RESPONSE_TYPE);
	}

	public ResponseInfo updateAttentionState(int tencentWeiboState, int sinaWeiboState) throws FoxflyException {
		// Both states are ints and so are always sent, 0 included.
		return post(WEIBO_ATTENTIONSTATE, RESPONSE_TYPE, PARAM_TENCENTWEIBOSTATE, tencentWeiboState,
				PARAM_SINAWEIBOSTATE, sinaWeiboState);
	}

	// ---- social network posts and friends ----

	public ResponseInfo postWeiboInfoToService(String status) throws FoxflyException {
		return post(CONNECT_WEIBO_STATUS_UPDATE, RESPONSE_TYPE, PARAM_STATUS, status);
	}

	public ResponseInfo postWeiboInfoToService(String status, Bitmap pic) throws FoxflyException {
		// The overload with a picture goes as multipart to its own path, with the bitmap as a PNG
		// part; a null pic still sends a multipart request carrying only the status.
		return multipart(CONNECT_WEIBO_STATUS_UPLOAD, RESPONSE_TYPE, PARAM_STATUS, status, PARAM_PIC, pic);
	}

	public ResponseInfo exchangeCardForServe(String status, int foxId) throws FoxflyException {
		return post(CONNECT_WEIBO_STATUS_CHANGECARD, RESPONSE_TYPE, PARAM_STATUS, status, PARAM_FOX_ID, foxId);
	}

	public ResponseInfo shareToWeiboNewVersion() throws FoxflyException {
		return post(CONNECT_WEIBO_STATUS_VESIONCHANGE, RESPONSE_TYPE);
	}

	public ResponseInfo tencentWeiboAdd(String content) throws FoxflyException {
		return post(TENCENT_WEIBO_ADD, RESPONSE_TYPE, PARAM_CONTENT, content);
	}

	public ResponseInfo tencentWeiboAddpic(String content, String picPath) throws FoxflyException {
		// picPath travels as a text field: the server gets the path string, not the file.
		return post(TENCENT_WEIBO_ADDPIC, RESPONSE_TYPE, PARAM_CONTENT, content, PARAM_PICPATH, picPath);
	}

	public void publishFeed(String content) throws FoxflyException {
		// Same path as publishFeedToService, but the reply is read as a Map and dropped.
		post(RENREN_PUBLISHFEED, null, PARAM_CONTENT, content);
	}

	public ResponseInfo publishFeedToService(String content, String picPath) throws FoxflyException {
		return post(RENREN_PUBLISHFEED, RESPONSE_TYPE, PARAM_CONTENT, content, PARAM_PICPATH, picPath);
	}

	public List<CommonFriendInfo> getCommonWeiboFriend(int foxId) throws FoxflyException {
		return get(COMMON_WEIBO_FRIEND, new TypeReference<List<CommonFriendInfo>>() {}, PARAM_FOX_ID, foxId);
	}

	public CommonTencentWeiboFriendData getCommonTencentWeiboFriendInfos(int foxId, int pageIndex)
			throws FoxflyException {
		return get(TENCENT_WEIBO_COMMONFANS, new TypeReference<CommonTencentWeiboFriendData>() {}, PARAM_FOX_ID,
				foxId, PARAM_PAGE_INDEX, pageIndex);
	}

	public List<CommonRenRenFriendInfo> getCommonRenRenFriendInfos(int uid) throws FoxflyException {
		return get(RENREN_SAMEFRIENDS, new TypeReference<List<CommonRenRenFriendInfo>>() {}, PARAM_UID, uid);
	}

	public List<RenRenCountInfo> getRenRenFriends(int pageIndex) throws FoxflyException {
		return get(RENREN_FRIENDS, new TypeReference<List<RenRenCountInfo>>() {}, PARAM_PAGE_INDEX, pageIndex);
	}

	public List<RenRenFeedSummery> getRenRenUserFeeds(int uid, int page, int count, String accessToken)
			throws FoxflyException {
		// The page number goes under the literal name "page" instead of an interface constant, and
		// all four values go as a POST.
		return post(RENREN_FEED, new TypeReference<List<RenRenFeedSummery>>() {}, PARAM_UID, uid, "page", page,
				PARAM_COUNT, count, PARAM_ACCESS_TOKEN, accessToken);
	}

	public ShareResultInfo getWeiboUserIds(String weiboIds) throws FoxflyException {
		// The ids go as one string whose joined form the caller builds, as with the Tencent and
		// RenRen variants below.
		return get(GET_WEIBO_USER_IDS, SHARE_TYPE, PARAM_WEIBO_IDS, weiboIds);
	}

	public ShareResultInfo getTencentWeiboUserIds(String openIds) throws FoxflyException {
		return get(TENCENT_WEIBO_CHANGE, SHARE_TYPE, PARAM_OPENIDS, openIds);
	}

	public ShareResultInfo getRenRenUserIds(String uids) throws FoxflyException {
		return get(RENREN_CHANGE, SHARE_TYPE, PARAM_UIDS, uids);
	}

	// ---- cards ----

	public List<IdentityInfo> getUserIdentity(String foxIds) throws FoxflyException {
		// foxIds is one String under the fox id name; the caller builds the whole value.
		return get(SHOW_IDENTITY, IDENTITIES_TYPE, PARAM_FOX_ID, foxIds);
	}

	public List<IdentityInfo> getUserIdentityByIdentityId(String identityId) throws FoxflyException {
		// Same path as getUserIdentity, selected by identity id instead.
		return get(SHOW_IDENTITY, IDENTITIES_TYPE, PARAM_IDENTITY_ID, identityId);
	}

	public IdentityInfo updateFoxcard(int identityId, String fullName, int industryId, int regionId,
			String company, String position, String web, String email, String phone, String im,
			String twitter, String brief, int weiboVerified, String constellation, String lunar,
			String relationship, int hometown, Integer sex, String birth) throws FoxflyException {
		// The int fields are always sent, 0 included. The Strings and the boxed Integer sex are
		// left out when null, and brief goes under PARAM_I_AM.
		return post(UPDATE_FOXCARD, IDENTITY_TYPE, PARAM_IDENTITY_ID, identityId, PARAM_FULL_NAME, fullName,
				PARAM_INDUSTRY_ID, industryId, PARAM_REGION_ID, regionId, PARAM_COMPANY, company, PARAM_POSITION,
				position, PARAM_WEB, web, PARAM_EMAIL, email, PARAM_PHONE, phone, PARAM_IM, im, PARAM_TWITTER,
				twitter, PARAM_I_AM, brief, PARAM_WEIBO_VERIFIED, weiboVerified, PARAM_CONSTELLATION,
				constellation, PARAM_LUNAR, lunar, PARAM_RELATIONSHIP, relationship, PARAM_HOMETOWN, hometown,
				PARAM_SEX, sex, PARAM_BIRTHDAY, birth);
	}

	public IdentityInfo addFoxcard(String title, String fullName, int industryId, int regionId,
			String company, String position, String web, String email, String phone, String im,
			String twitter, String brief, String keyword, int weiboVerified) throws FoxflyException {
		// A new card carries a title and keyword but no identity id; nulls are left out as in
		// updateFoxcard.
		return post(NEW_FOXCARD, IDENTITY_TYPE, PARAM_TITLE, title, PARAM_FULL_NAME, fullName,
				PARAM_INDUSTRY_ID, industryId, PARAM_REGION_ID, regionId, PARAM_COMPANY, company, PARAM_POSITION,
				position, PARAM_WEB, web, PARAM_EMAIL, email, PARAM_PHONE, phone, PARAM_IM, im, PARAM_TWITTER,
				twitter, PARAM_I_AM, brief, PARAM_KEYWORD, keyword, PARAM_WEIBO_VERIFIED, weiboVerified);
	}

	public void switchIdentity(int identityId) throws FoxflyException {
		// The reply is dropped; only an exception reports failure.
		post(SWITCH_IDENTITY, null, PARAM_IDENTITY_ID, identityId);
	}

	public ResponseInfo updateStatus(int identityId, String brief, String lookingFor) throws FoxflyException {
		// brief goes under the same PARAM_I_AM name as in the card calls; a null lookingFor is
		// left out.
		return post(UPDATE_STATUS, RESPONSE_TYPE, PARAM_IDENTITY_ID, identityId, PARAM_I_AM, brief,
				PARAM_LOOKING_FOR, lookingFor);
	}

	public void shareLocation(double longitude, double latitude) throws FoxflyException {
		// Each value is named, so the request doesn't depend on longitude being the first
		// argument; both doubles are always sent.
		post(SHARE_LOCATION, null, PARAM_LATITUDE, latitude, PARAM_LONGITUDE, longitude);
	}

	public ShareResultInfo shareFoxcard(String emailOrMobile) throws FoxflyException {
		// One address or number as text; the list overload below sends the contacts as one JSON
		// field to a different path.
		return post(SHARE_FOXCARD, SHARE_TYPE, PARAM_EMAIL_OR_PHONE, emailOrMobile);
	}

	public ShareResultInfo shareFoxcard(List<ContactInfo> contactInfos) throws FoxflyException {
		return post(SHARE_FOXCARDS, SHARE_TYPE, PARAM_PHONEBOOKS, json(contactInfos));
	}

	// ---- card details ----

	public UserDetailInfo getUserDetailInfo(int foxId) throws FoxflyException {
		// No fields list is sent, so the server picks which sections come back.
		return get(IDENTITY_DETAIL, DETAIL_TYPE, PARAM_FOX_ID, foxId);
	}

	public UserDetailInfo getMyDetailInfo(int foxId, int identityId) throws FoxflyException {
		// The base sections plus the three count fields, without any common-friend lists.
		return detail(foxId, identityId, DETAIL_BASE + ",WeiboFollowerCount,TencentWeiboFansCount,RenrenFriendsCount");
	}

	public UserDetailInfo getNoSnsAccountDetailInfo(int foxId, int identityId) throws FoxflyException {
		return detail(foxId, identityId, DETAIL_BASE);
	}

	public UserDetailInfo getMyWeiboFollowCount(int foxId, int identityId) throws FoxflyException {
		// The whole fields list is the one interface constant, so only that item is requested.
		return detail(foxId, identityId, PARAM_WEIBOFOLLOWERCOUNT);
	}

	public UserDetailInfo getUserDetailInfoByIdentityId(int foxId, int identityId) throws FoxflyException {
		// Every section: base plus the Weibo, Tencent and RenRen suffixes, in that order.
		return detail(foxId, identityId, DETAIL_BASE + DETAIL_WEIBO + DETAIL_TENCENT + DETAIL_RENREN);
	}

	public UserDetailInfo getUserDetailInfoByIdentityIdWithOpenId(int foxId, int identityId)
			throws FoxflyException {
		// Only the Tencent suffix is added here; each variant below adds just the networks its
		// name lists, always after DETAIL_BASE.
		return detail(foxId, identityId, DETAIL_BASE + DETAIL_TENCENT);
	}

	public UserDetailInfo getUserDetailInfoByIdentityIdWithRenRenUid(int foxId, int identityId)
			throws FoxflyException {
		return detail(foxId, identityId, DETAIL_BASE + DETAIL_RENREN);
	}

	public UserDetailInfo getUserDetailInfoByIdentityIdWithSnscount(int foxId, int identityId)
			throws FoxflyException {
		return detail(foxId, identityId, DETAIL_BASE + DETAIL_WEIBO);
	}

	public UserDetailInfo getUserDetailInfoByIdentityIdWithSnscountAndRenRenUid(int foxId, int identityId)
			throws FoxflyException {
		return detail(foxId, identityId, DETAIL_BASE + DETAIL_WEIBO + DETAIL_RENREN);
	}

	public UserDetailInfo getUserDetailInfoByIdentityIdWithSnscountAndTencentWeiboOpenId(int foxId,
			int identityId) throws FoxflyException {
		return detail(foxId, identityId, DETAIL_BASE + DETAIL_WEIBO + DETAIL_TENCENT);
	}

	public UserDetailInfo getUserDetailInfoByIdentityIdWithTencentWeiboOpenIdAndRenRenUid(int foxId,
			int identityId) throws FoxflyException {
		return detail(foxId, identityId, DETAIL_BASE + DETAIL_TENCENT + DETAIL_RENREN);
	}

	/** Each entry of fields goes as a form field of its own, next to identity_id. */
	public UserDetailInfo updateUserDetailInfo(int identityId, Map<String, Object> fields) throws FoxflyException {
		// Builds the alternating list that pairs expects: identity id first, then each map entry
		// in the map's iteration order. A null value drops that field, and a null map throws
		// NullPointerException.
		List<Object> params = new ArrayList<Object>();
		params.add(PARAM_IDENTITY_ID);
		params.add(identityId);
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			params.add(field.getKey());
			params.add(field.getValue());
		}
		// toArray gives the Object[] for the varargs parameter, so the entries arrive as separate
		// name/value items.
		return post(IDENTITY_UPDATE_ADVANCED, DETAIL_TYPE, params.toArray());
	}

	// ---- profile sections ----

	public List<UserWorkInfo> getUserWorkInfos(int identityId) throws FoxflyException {
		// The five list reads share one shape: the identity id as the only parameter and a List of
		// that section's type back.
		return get(USER_WORK_ALL, new TypeReference<List<UserWorkInfo>>() {}, PARAM_IDENTITY_ID, identityId);
	}

	public List<UserSchoolInfo> getUserSchoolInfos(int identityId) throws FoxflyException {
		return get(USER_SCHOOL_ALL, new TypeReference<List<UserSchoolInfo>>() {}, PARAM_IDENTITY_ID, identityId);
	}

	public List<UserSkillInfo> getUserSkillInfos(int identityId) throws FoxflyException {
		return get(USER_SKILL_ALL, new TypeReference<List<UserSkillInfo>>() {}, PARAM_IDENTITY_ID, identityId);
	}

	public List<UserPlaceInfo> getUserPlaceInfos(int identityId) throws FoxflyException {
		return get(USER_PLACE_ALL, new TypeReference<List<UserPlaceInfo>>() {}, PARAM_IDENTITY_ID, identityId);
	}

	public List<UserInterestsInfo> getUserInterestsInfos(int identityId) throws FoxflyException {
		return get(USER_INTEREST_ALL, new TypeReference<List<UserInterestsInfo>>() {}, PARAM_IDENTITY_ID,
				identityId);
	}

	public UserWorkInfo updateUserWorkInfo(int id, int identityId, String companyName, int currented,
			int companyId, int industryId, String industryName, int positionId, String positionName,
			String remarks) throws FoxflyException {
		// Update calls send the entry's own id plus identityId; the add calls below omit the id,
		// and the deletes send only it.
		return post(USER_WORK_UPDATE, WORK_TYPE, PARAM_ID, id, PARAM_IDENTITY_ID, identityId, PARAM_COMPANY_NAME,
				companyName, PARAM_CURRENTED, currented, PARAM_COMPANY_ID, companyId, PARAM_INDUSTRY_ID,
				industryId, PARAM_INDUSTRY_NAME, industryName, PARAM_POSITION_ID, positionId,
				PARAM_POSITION_NAME, positionName, PARAM_REMARKS, remarks);
	}

	public UserSchoolInfo updateUserSchoolInfo(int id, int identityId, String schoolName, int schoolId,
			int department, String remarks, String tags) throws FoxflyException {
		return post(USER_LEARNING_UPDATE, SCHOOL_TYPE, PARAM_ID, id, PARAM_IDENTITY_ID, identityId,
				PARAM_SCHOOL_NAME, schoolName, PARAM_SCHOOL_ID, schoolId, PARAM_DEPARTMENT, department,
				PARAM_REMARKS, remarks, PARAM_TAGS, tags);
	}

	public UserSkillInfo updateUserSkillInfo(int id, int identityId, String name, int skillId,
			String proficiency, String useTime, String remarks) throws FoxflyException {
		return post(USER_SKILL_UPDATE, SKILL_TYPE, PARAM_ID, id, PARAM_IDENTITY_ID, identityId, PARAM_NAME, name,
				PARAM_SKILL_ID, skillId, PARAM_PROFICIENCY, proficiency, PARAM_USE_TIME, useTime, PARAM_REMARKS,
				remarks);
	}

	public UserPlaceInfo updateUserPlaceInfo(int id, int identityId, String name, int placeId, String remarks)
			throws FoxflyException {
		return post(USER_PLACE_UPDATE, PLACE_TYPE, PARAM_ID, id, PARAM_IDENTITY_ID, identityId, PARAM_NAME, name,
				PARAM_PLACE_ID, placeId, PARAM_REMARKS, remarks);
	}

	public UserInterestsInfo updateUserInterestsInfo(int id, int identityId, String name, int interestId,
			String remarks) throws FoxflyException {
		return post(USER_INTEREST_UPDATE, INTEREST_TYPE, PARAM_ID, id, PARAM_IDENTITY_ID, identityId, PARAM_NAME,
				name, PARAM_INTEREST_ID, interestId, PARAM_REMARKS, remarks);
	}

	public UserWorkInfo addUserWorkInfo(int identityId, String companyName, int currented, int companyId,
			int industryId, String industryName, int positionId, String positionName, String remarks)
			throws FoxflyException {
		// currented and the id fields are ints and always sent; the names and remarks drop out
		// when null.
		return post(USER_WORK_NEW, WORK_TYPE, PARAM_IDENTITY_ID, identityId, PARAM_COMPANY_NAME, companyName,
				PARAM_CURRENTED, currented, PARAM_COMPANY_ID, companyId, PARAM_INDUSTRY_ID, industryId,
				PARAM_INDUSTRY_NAME, industryName, PARAM_POSITION_ID, positionId, PARAM_POSITION_NAME,
				positionName, PARAM_REMARKS, remarks);
	}

	public UserSchoolInfo addUserSchoolInfo(int identityId, String schoolName, int schoolId, int department,
			String remarks) throws FoxflyException {
		return post(USER_LEARNING_NEW, SCHOOL_TYPE, PARAM_IDENTITY_ID, identityId, PARAM_SCHOOL_NAME, schoolName,
				PARAM_SCHOOL_ID, schoolId, PARAM_DEPARTMENT, department, PARAM_REMARKS, remarks);
	}

	public UserSkillInfo addUserSkillInfo(int identityId, String name, int skillId, String proficiency,
			String useTime, String remarks) throws FoxflyException {
		return post(USER_SKILL_NEW, SKILL_TYPE, PARAM_IDENTITY_ID, identityId, PARAM_NAME, name, PARAM_SKILL_ID,
				skillId, PARAM_PROFICIENCY, proficiency, PARAM_USE_TIME, useTime, PARAM_REMARKS, remarks);
	}

	public UserPlaceInfo addUserPlaceInfo(int identityId, String name, int placeId, String remarks)
			throws FoxflyException {
		return post(USER_PLACE_NEW, PLACE_TYPE, PARAM_IDENTITY_ID, identityId, PARAM_NAME, name, PARAM_PLACE_ID,
				placeId, PARAM_REMARKS, remarks);
	}

	public UserInterestsInfo addUserInterestsInfo(int identityId, String name, int interestId, String remarks)
			throws FoxflyException {
		return post(USER_INTEREST_NEW, INTEREST_TYPE, PARAM_IDENTITY_ID, identityId, PARAM_NAME, name,
				PARAM_INTEREST_ID, interestId, PARAM_REMARKS, remarks);
	}

	public UserWorkInfo deleteUserWorkInfo(int id) throws FoxflyException {
		// Each delete reads its reply into the same type as that section's update.
		return post(USER_WORK_DELETE, WORK_TYPE, PARAM_ID, id);
	}

	public UserSchoolInfo deleteUserSchoolInfo(int id) throws FoxflyException {
		return post(USER_LEARNING_DELETE, SCHOOL_TYPE, PARAM_ID, id);
	}

	public UserSkillInfo deleteUserSkillInfo(int id) throws FoxflyException {
		return post(USER_SKILL_DELETE, SKILL_TYPE, PARAM_ID, id);
	}

	public UserPlaceInfo deleteUserPlaceInfo(int id) throws FoxflyException {
		return post(USER_PLACE_DELETE, PLACE_TYPE, PARAM_ID, id);
	}

	public UserInterestsInfo deleteUserInterestsInfo(int id) throws FoxflyException {
		return post(USER_INTEREST_DELETE, INTEREST_TYPE, PARAM_ID, id);
	}

	// ---- photos and uploads ----

	public UploadResultInfo uploadAvatar(Bitmap avatar, int identityId) throws FoxflyException {
		// The avatar becomes a PNG file part and identityId a text part of the same request.
		return multipart(UPLOAD_AVATAR, UPLOAD_TYPE, PARAM_AVATAR, avatar, PARAM_IDENTITY_ID, identityId);
	}

	public UploadResultInfo uploadImage(Bitmap image) throws FoxflyException {
		return multipart(UPLOAD_IMAGE, UPLOAD_TYPE, PARAM_IMAGE, image);
	}

	public UploadAudioResultInfo uploadAudio(File audio, long length, String targetIds) throws FoxflyException {
		// The audio goes as a file part, length as its decimal text, and targetIds is dropped when
		// null.
		return multipart(UPLOAD_AUDIO, new TypeReference<UploadAudioResultInfo>() {}, PARAM_AUDIO, audio,
				PARAM_LENGTH, length, PARAM_TARGETIDS, targetIds);
	}

	public List<PhotoAlbumInfo> getPhotoAlbumInfo(int identityId) throws FoxflyException {
		return get(USER_PIC_ALL, new TypeReference<List<PhotoAlbumInfo>>() {}, PARAM_IDENTITY_ID, identityId);
	}

	public PhotoAlbumInfo addImage(Bitmap image) throws FoxflyException {
		// Only the PNG-encoded image is sent; a null image leaves a multipart body with no parts.
		return multipart(USER_PIC_NEW, PHOTO_TYPE, PARAM_PHOTO, image);
	}

	public PhotoAlbumInfo deleteImage(int photoId) throws FoxflyException {
		// photoId goes under the plain id name.
		return post(USER_PIC_DELETE, PHOTO_TYPE, PARAM_ID, photoId);
	}

	public PhotoAlbumInfo setPhotoAsAvatar(int photoId, int identityId) throws FoxflyException {
		return post(USER_PIC_PHOTO, PHOTO_TYPE, PARAM_ID, photoId, PARAM_IDENTITY_ID, identityId);
	}

	// ---- friends, people and search ----

	public List<IdentityInfo> getFriendIds() throws FoxflyException {
		// getFriendIds and getFriends both read IdentityInfo lists, from two different paths.
		return get(FRIENDS_INDEX, IDENTITIES_TYPE);
	}

	public List<IdentityInfo> getFriends() throws FoxflyException {
		return get(FRIENDS, IDENTITIES_TYPE);
	}

	public NearbyUserInfo getOtherFriends(int foxId, int pageIndex) throws FoxflyException {
		return get(USERFRIENDS, NEARBY_TYPE, PARAM_FOX_ID, foxId, PARAM_PAGE_INDEX, pageIndex);
	}

	public FriendFeedInfo getFriendFeeds(int pageIndex, int pageCount) throws FoxflyException {
		return get(GET_FRIEND_FEED, new TypeReference<FriendFeedInfo>() {}, PARAM_PAGE_INDEX, pageIndex,
				PARAM_PAGE_COUNT, pageCount);
	}

	public List<IdentityInfo> getSuggestionsUsers(String excludedIds) throws FoxflyException {
		// excludedIds is dropped when null, leaving the request with no parameters.
		return get(SUGGESTIONS_USERS_HOT, IDENTITIES_TYPE, PARAM_EXCLUDED_IDS, excludedIds);
	}

	public SearchUserResultInfo searchUsersByKeyWord(String keyword, String scope) throws FoxflyException {
		return get(USER_SEARCH, new TypeReference<SearchUserResultInfo>() {}, PARAM_KEYWORD, keyword, PARAM_SCOPE,
				scope);
	}

	public NearbyUserInfo getNearbyUsers(int withinTheTime) throws FoxflyException {
		// Both overloads use NEARBY_USERS: this one sends only the time window, the other the full
		// filter set.
		return get(NEARBY_USERS, NEARBY_TYPE, PARAM_WITHIN_THE_TIME, withinTheTime);
	}

	public NearbyUserInfo getNearbyUsers(int pageIndex, double latitude, double longitude, String typeIds,
			String industryIds, String regionIds, int distance, int sortType, String keyword)
			throws FoxflyException {
		// pageIndex, the coordinates, distance and sortType are always sent; the id lists and
		// keyword are left out when null.
		return get(NEARBY_USERS, NEARBY_TYPE, PARAM_PAGE_INDEX, pageIndex, PARAM_LATITUDE, latitude,
				PARAM_LONGITUDE, longitude, PARAM_TYPE_ID, typeIds, PARAM_INDUSTRY_ID, industryIds,
				PARAM_REGION_ID, regionIds, PARAM_DISTANCE, distance, PARAM_SORT_TYPE, sortType, PARAM_KEYWORD,
				keyword);
	}

	public NearbyUserInfo getNearbyRecommendUsers() throws FoxflyException {
		// Without coordinates the recommend path gets no parameters; the overload below adds
		// location and page.
		return get(NEARBY_RECOMMEND, NEARBY_TYPE);
	}

	public NearbyUserInfo getServerRecommendUsersByLoc(double longitude, double latitude, int pageIndex)
			throws FoxflyException {
		return get(NEARBY_RECOMMEND, NEARBY_TYPE, PARAM_LONGITUDE, longitude, PARAM_LATITUDE, latitude,
				PARAM_PAGE_INDEX, pageIndex);
	}

	public List<IndustryInfo> getIndustryInfo(int distance) throws FoxflyException {
		return get(NEARBY_INDUSTRY, new TypeReference<List<IndustryInfo>>() {}, PARAM_DISTANCE, distance);
	}

	public List<Info> getInfos(String keyword, int entityTypeId) throws FoxflyException {
		// The two getInfos overloads use different paths: completion by keyword here,
		// recommendations by type alone below.
		return get(SEARCH_COMPLETE, new TypeReference<List<Info>>() {}, PARAM_KEYWORD, keyword,
				PARAM_ENTITY_TYPE_ID, entityTypeId);
	}

	public List<RecommendInfo> getInfos(int entityTypeId) throws FoxflyException {
		return get(SEARCH_RECOMMEND, new TypeReference<List<RecommendInfo>>() {}, PARAM_ENTITY_TYPE_ID,
				entityTypeId);
	}

	public NearbyUserInfo getSearchResultInfo(List<ItemsInfo> items, int pageIndex) throws FoxflyException {
		// The items go as a JSON string among the parameters of a GET.
		return get(USER_SEARCH_ADVANCED, NEARBY_TYPE, PARAM_ITEMS, json(items), PARAM_PAGE_INDEX, pageIndex);
	}

	public NearbyUserInfo getSearchResultInfo(int historyId, int pageIndex, String sortBy, String order,
			double longitude, double latitude) throws FoxflyException {
		// sortBy and order are dropped when null; the ints and doubles always go.
		return get(USER_SEARCH_INTENTION, NEARBY_TYPE, PARAM_HISTORYID, historyId, PARAM_PAGE_INDEX, pageIndex,
				PARAM_SORTBY, sortBy, PARAM_ORDER, order, PARAM_LONGITUDE, longitude, PARAM_LATITUDE, latitude);
	}

	public List<ItemsInfo> getSystemIntention() throws FoxflyException {
		return get(SUGGESTIONS_INTENTION_HOT, new TypeReference<List<ItemsInfo>>() {});
	}

	public MyIntentionInfo getMyIntention() throws FoxflyException {
		return get(INTENTION_MY, INTENTION_TYPE);
	}

	public int getMyIntentionCount() throws FoxflyException {
		// Only the size of the items list is used; a null reply or null list counts as 0.
		MyIntentionInfo intention = get(INTENTION_MY_COUNT, INTENTION_TYPE);
		return intention == null || intention.getItemsInfos() == null ? 0 : intention.getItemsInfos().size();
	}

	public MyIntentionInfo updateMyIntention(List<ItemsInfo> items) throws FoxflyException {
		// The items go as one JSON field, and the reply is read as the updated intention.
		return post(INTENTION_UPDATE, INTENTION_TYPE, PARAM_ITEMS, json(items));
	}

	public ResponseInfo addToBlockList(int foxId) throws FoxflyException {
		// Single add and delete send the blockee name; clearBlockers posts to the same delete path
		// with a string of ids under the ids name instead.
		return post(BLOCKLIST_ADD, RESPONSE_TYPE, PARAM_BLOCKEE, foxId);
	}

	public ResponseInfo deleteFromBlockList(int foxId) throws FoxflyException {
		return post(BLOCKLIST_DELETE, RESPONSE_TYPE, PARAM_BLOCKEE, foxId);
	}

	public ResponseInfo clearBlockers(String ids) throws FoxflyException {
		return post(BLOCKLIST_DELETE, RESPONSE_TYPE, PARAM_IDS, ids);
	}

	public CommonZazzerFriendInfo getBlockList(int pageIndex, int count) throws FoxflyException {
		return get(BLOCKLIST_SHOW, new TypeReference<CommonZazzerFriendInfo>() {}, PARAM_PAGE_INDEX, pageIndex,
				PARAM_COUNT, count);
	}

	// ---- messages ----

	public List<ConversationInfo> getConversations() throws FoxflyException {
		// Same path as getNearbyConversationInfo, which adds paging and the historic flag and
		// reads a different type.
		return get(GET_CONVERSATIONS, new TypeReference<List<ConversationInfo>>() {});
	}

	public NearbyConversationInfo getNearbyConversationInfo(int pageIndex, boolean historic)
			throws FoxflyException {
		// historic is sent as "true" or "false" through String.valueOf.
		return get(GET_CONVERSATIONS, new TypeReference<NearbyConversationInfo>() {}, PARAM_PAGE_INDEX, pageIndex,
				PARAM_HISTORIC, historic);
	}

	public List<MessageInfo> getMessages(int withId, int messageId, int count, boolean historic)
			throws FoxflyException {
		// All four values always go, historic as "true" or "false".
		return get(GET_MESSAGES, new TypeReference<List<MessageInfo>>() {}, PARAM_WITH_ID, withId,
				PARAM_MESSAGE_ID, messageId, PARAM_COUNT, count, PARAM_HISTORIC, historic);
	}

	public ResponseInfo deleteMessage(int withId, String messageId) throws FoxflyException {
		// Here the message id is a String and is dropped if null, leaving withId alone in the
		// request.
		return post(MESSAGE_DELETE, RESPONSE_TYPE, PARAM_WITH_ID, withId, PARAM_MESSAGE_ID, messageId);
	}

	public ResponseInfo deleteMessageAll(int withId) throws FoxflyException {
		return post(MESSAGE_DELETE_BATCH, RESPONSE_TYPE, PARAM_WITH_ID, withId);
	}

	// ---- fast talk ----

	public ResponseInfo postFastTalkRequest(int otherFoxId, String message) throws FoxflyException {
		return post(FAST_TALK_REQUEST, RESPONSE_TYPE, PARAM_OTHERFOXID, otherFoxId, PARAM_MESSAGE, message);
	}

	public ResponseInfo postFastTalkAnswer(int reply) throws FoxflyException {
		// reply and state are ints, so 0 is sent like any other value.
		return post(FAST_TALK_ANSWER, RESPONSE_TYPE, PARAM_REPLY, reply);
	}

	public ResponseInfo postFastTalkBreak(int otherFoxId) throws FoxflyException {
		return post(FAST_TALK_BREAK, RESPONSE_TYPE, PARAM_OTHERFOXID, otherFoxId);
	}

	public ResponseInfo postFastTalkState(int state) throws FoxflyException {
		return post(FAST_TALK_STATE, RESPONSE_TYPE, PARAM_STATE, state);
	}

	public FastTalkState getFastTalkMyState() throws FoxflyException {
		return get(FAST_TALK_MYSTATE, new TypeReference<FastTalkState>() {});
	}

	public UserDetailInfo getFastTalkUser(int foxId) throws FoxflyException {
		// The fast talk partner's details come back as UserDetailInfo, from their own path and by
		// fox id only.
		return get(FASTTALK_FRIEND, DETAIL_TYPE, PARAM_FOX_ID, foxId);
	}

	// ---- tips, gold, settings ----

	public TipInfo createAnnounce(int identityId, String title, String content, int announceTypeId,
			boolean syncWeibo, boolean syncTencentWeibo, boolean renrenPublishFeed) throws FoxflyException {
		// The three sync flags go as "true" or "false"; a null title or content is left out.
		return post(ANNOUNCE_MAKE, new TypeReference<TipInfo>() {}, PARAM_IDENTITY_ID, identityId, PARAM_TITLE,
				title, PARAM_CONTENT, content, PARAM_ANNOUNCE_TYPE_ID, announceTypeId, PARAM_SYNC_WEIBO, syncWeibo,
				PARAM_SYNC_TENCENT_WEIBO, syncTencentWeibo, PARAM_RENREN_PUBLISH_FEED, renrenPublishFeed);
	}

	public List<TipTypeInfo> getTipTypes() throws FoxflyException {
		return get(ANNOUNCE_TYPE, new TypeReference<List<TipTypeInfo>>() {});
	}

	public GoldenInfo getMyGoldenInfo() throws FoxflyException {
		return get(MYGOLDEN, new TypeReference<GoldenInfo>() {});
	}

	public List<Integer> getMyGoldenTaskIds() throws FoxflyException {
		// The reply is read as a plain list of integers.
		return get(MYFINISHTASK, new TypeReference<List<Integer>>() {});
	}

	public List<NotiInfo> getNotiInfos() throws FoxflyException {
		return get(NOTIFY_CONFIG_MY, new TypeReference<List<NotiInfo>>() {});
	}

	public ResponseInfo updateNotiInfos(List<NotiInfo> notiInfos) throws FoxflyException {
		// The whole list goes as one JSON field under the configs name.
		return post(NOTIFY_CONFIG_UPDATE, RESPONSE_TYPE, PARAM_CONFIGS, json(notiInfos));
	}

	// ---- contacts ----

	public void uploadContact(List<ContactInfo> contactInfos) throws FoxflyException {
		// The contacts go as one JSON form field and the reply is dropped; uploadContacts below
		// sends a file instead.
		post(UPLOAD_CONTACT, null, PARAM_PHONEBOOKS, json(contactInfos));
	}

	/** The contacts go as a JSON file, written to the cache folder first. */
	public ResponseInfo uploadContacts(List<ContactSummary> contactSummaries, Context context)
			throws FoxflyException {
		// The file name is fixed, so each call overwrites the previous file in the cache folder.
		File file = new File(context.getCacheDir(), "phonebook.json");
		try {
			ObjectMappers.getObjectMapper().writeValue(file, contactSummaries);
		} catch (IOException e) {
			// A write failure becomes ParseException before any request is made.
			throw new ParseException(e);
		}
		// The file goes in a part named LOG_FILE, the same name collectLog uses, next to a source
		// text part.
		return multipart(CONTACT_PHONEBOOK, RESPONSE_TYPE, PARAM_SOURCE, "android", LOG_FILE, file);
	}

	// ---- jobs ----

	public JobResult getJobResult(String query, String city, int start, String sort) throws FoxflyException {
		// start is always sent; query, city and sort are left out when null.
		return get(JOB_URL, JOB_TYPE, PARAM_Q, query, PARAM_L, city, PARAM_START, start, PARAM_SORT, sort);
	}

	public JobResult getOneJobResult(String jobkeys) throws FoxflyException {
		return get(ADS_APIGETJOBS, JOB_TYPE, PARAM_JOBKEYS, jobkeys);
	}

	public ResponseInfo saveJob(String email, JobInfo jobInfo) throws FoxflyException {
		// The job is serialized to JSON and sent as the data field next to the email.
		return post(JOB_SAVE, RESPONSE_TYPE, PARAM_EMAIL, email, PARAM_DATA, json(jobInfo));
	}
}
