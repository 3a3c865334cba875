/*
 * A serializable profile record for one person, filled by Jackson through annotated setters that
 * map snake_case JSON keys onto fields. Time setters that take a String parse it with DateUtil and
 * fall back to the current time when the text is null or empty, while the Date overloads store the
 * value as given. Several getters derive their result instead of returning the raw field: location
 * and hometown are resolved through TextUtil when an id is set, getPhone prefixes the country
 * code, and getTipType looks up a label in DataUtil's tip type list by the current locale.
 * Equality and hashing depend only on the user id read from "fox_id".
 */
package com.lanrarex.type;

import android.text.TextUtils;

import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.TextUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class IdentityInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable; changing it makes previously serialized
	 * objects fail to deserialize.
	 */
	private static final long serialVersionUID = 7136846097066451742L;

	private int identityId;
	private int eventId;
	/**
	 * Set by setUserId from the "fox_id" key and read by getUserId; this is the only field that
	 * equals and hashCode consult.
	 */
	private int roosherId;
	private String snsAccount;
	private String publicField;
	private Date createTime;
	private Date updateTime;
	private Date joinEventTime;
	private String nickname;
	private String fullName;
	private String firstName;
	private String lastName;
	private String address;
	private String email;
	private String location;
	private String mobile;
	private String keyWords;
	private String title;
	private String position;
	private String company;
	private String industry;
	private String web;
	private String im;
	private String twitter;
	private String country;
	private String city;
	private String constellation;
	private String lunar;
	private int countryCode;
	private int age;
	private Integer gender;
	private String birthday;
	private String relationShip;
	private String headImageUrl;
	private String homeTown;
	private String iam;
	private String lookingFor;
	private int industryId;
	private boolean isDefault;
	private int verified;// 微薄认证状态，1表示认证
	private int infoCompletion;
	private Date connectTime;
	private int friendCount;
	private int commonFollowerCount;
	private String requestMsg;
	private String tipContent;
	private String tipSubject;
	private int typeId;
	private int state;
	/**
	 * Starts as an empty string, so getLocale returns null only if setLocale(null) was called.
	 */
	private String locale = "";
	/**
	 * When nonzero, getLocation ignores the location text and asks TextUtil for a name instead.
	 */
	private int locationId;
	private int followersCount;
	/**
	 * When nonzero, getHomeTown ignores the homeTown text in the same way getLocation does.
	 */
	private int hometownId;
	private int weiboCasualuser;
	private String tencentWeiboOpenid;
	private int tencentWeiboIsVip;
	private int tencentWeiboFansCount;
	private String tencentWeiboUrl;
	private int renrenStar;
	private int renrenUid;
	private int renrenFriendsCount;
	private String renrenWebUrl;

	private List<TagForUserDetailInfo> tagForUserDetailInfos;
	private HomeTownLocationImage homeTownLocationImage;
	
	private boolean isRecommend;

	/**
	 * Starts at -1 rather than 0, so an object whose distance was never set differs from one at
	 * distance 0.
	 */
	private int distance = -1;

	/**
	 * 获取round距离
	 * @return
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * 设置round距离
	 * @param distance
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * 返回是否推荐
	 * @return the recommend
	 */
	public boolean isRecommend() {
		return isRecommend;
	}

	/**
	 * 设置是否推荐
	 * @param isRecommend the recommend to set
	 */
	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	/**
	 * @return the industryId
	 */
	public int getIndustryId() {
		return industryId;
	}
	
	/**
	 * @param industryId the industryId to set
	 */
	@JsonProperty("industry_id")
	public void setIndustryId(int industryId) {
		this.industryId = industryId;
	}

	/**
	 * isVerified compares against VERIFIED only, so any value other than 1, such as 2, counts as
	 * not verified.
	 */
	public static final int VERIFIED = 1;
	public static final int NOT_VERIFIED = 0;

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * This String overload is the one mapped to "create_time"; a null or empty string yields the
	 * current time, never null.
	 */
	@JsonProperty("create_time")
	public void setCreateTime(String createTime) {
		if (!TextUtils.isEmpty(createTime))
			this.createTime = DateUtil.getDateFromString(createTime);
		else
			this.createTime = new Date();
	}

	/**
	 * Stores the value directly, with no parsing and no fallback, so null stays null.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@JsonProperty("identity_id")
	public void setIdentityId(int id) {
		this.identityId = id;
	}

	public int getIdentityId() {
		return this.identityId;
	}

	@JsonProperty("fox_id")
	public void setUserId(int uId) {
		this.roosherId = uId;
	}

	public int getUserId() {
		return this.roosherId;
	}
	
	@JsonProperty("activity_id")
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	
	public int getEventId() {
		return this.eventId;
	}
	
	@JsonProperty("public_field")
	public void setPublicField(String publicField) {
		this.publicField = publicField;
	}

	public String getPublicField() {
		return publicField;
	}

	public void setLocation(String l) {
		this.location = l;
	}

	/**
	 * For example, locationId 0 returns the text given to setLocation; locationId 12 returns
	 * TextUtil.getLocation(12), and the stored text is then unused.
	 */
	public String getLocation() {
		return locationId == 0 ? location : TextUtil.getLocation(locationId);
	}

	@JsonProperty("first_name")
	public void setFirstName(String name) {
		this.firstName = name;
	}

	public String getFirstName() {
		return this.firstName;
	}

	@JsonProperty("last_name")
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLastName() {
		return this.lastName;
	}

	@JsonProperty("nick_name")
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return this.nickname;
	}
	
	public void setCountry(String country){
		this.country = country;
	}
	public String getCountry(){
		return country;
	}

	public void setCity(String city){
		this.city = city;
	}
	public String getCity(){
		return city;
	}

	public void setAddress(String address){
		this.address = address;
	}
	public String getAddress(){
		return address;
	}
	
	@JsonProperty("phone")
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return this.mobile;
	}

	public String getBirthday() {
		return this.birthday;
	}
	
	/**
	 * Kept as raw text; age is set separately and is not computed from it.
	 */
	@JsonProperty("birth")
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	@JsonProperty("mylogo")
	public void setHeadImageUrl(String imageUrl) {
		this.headImageUrl = imageUrl;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	/**
	 * The "brief" key fills iam, which getIam and getStatus both return.
	 */
	@JsonProperty("brief")
	public void setIam(String personalInfo) {
		this.iam = personalInfo;
	}

	public String getIam() {
		return this.iam;
	}

	@JsonProperty("looking_for")
	public void setLookingFor(String lookingFor) {
		this.lookingFor = lookingFor;
	}

	public String getLookingFor() {
		return this.lookingFor;
	}

	/**
	 * Same rule as create time: null or empty text becomes the current time.
	 */
	@JsonProperty("update_time")
	public void setUpdateTime(String updateTime) {
		if (!TextUtils.isEmpty(updateTime)) {
			this.updateTime = DateUtil.getDateFromString(updateTime);
		} else {
			this.updateTime = new Date();
		}
	}
	
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	/**
	 * Returns the same field as getIam.
	 */
	public String getStatus() {
		return iam;
	}

	@JsonProperty("full_name")
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFullName() {
		return fullName;
	}

	public boolean isDefault() {
		return isDefault;
	}

	@JsonProperty("is_default")
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getIndustry() {
		return industry;
	}
	
	public void setHomeTown(String homeTown){
		this.homeTown = homeTown;
	}

	public String getHomeTown(){
		// Same precedence as getLocation, but keyed on hometownId from the "hometown" key.
		return hometownId == 0 ? homeTown : TextUtil.getLocation(hometownId);
	}
	
	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}

	public String getIm() {
		return im;
	}

	public void setIm(String im) {
		this.im = im;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}
	
	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public int getCountryCode() {
		return countryCode;
	}

	@JsonProperty("country_code")
	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}

	public String getKeyWords() {
		return keyWords;
	}

	@JsonProperty("keyword")
	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}
	
	/**
	 * With countryCode 86 and mobile "5550100" this returns "+86-5550100"; if either is missing it
	 * returns mobile unchanged, which may be null.
	 */
	public String getPhone() {
		if (!TextUtils.isEmpty(mobile)
				&& countryCode != 0)
			return "+" + countryCode + "-" + mobile;
		else
			return mobile;
	}
	
	public Date getJoinEventTime() {
		return joinEventTime;
	}
	
	/**
	 * Null or empty "join_time" sets the join time to now rather than leaving it null.
	 */
	@JsonProperty("join_time")
	public void setJoinEventTime(String joinTime) {
		if (!TextUtils.isEmpty(joinTime))
			this.joinEventTime = DateUtil.getDateFromString(joinTime);
		else
			this.joinEventTime = new Date();
	}
	
	public void setJoinEventTime(Date joinTime) {
		this.joinEventTime = joinTime;
	}
	
	public int getVerified() {
		return verified;
	}

	@JsonProperty("weibo_verified")
	public void setVerified(int verified) {
		this.verified = verified;
	}
	
	public int getInfoCompletion() {
		return infoCompletion;
	}
	
	@JsonProperty("info_done")
	public void setInfoCompletion(int infoCompletion) {
		this.infoCompletion = infoCompletion;
	}
	
	public String getSnsAccount() {
		return snsAccount;
	}

	@JsonProperty("sns_account")
	public void setSnsAccount(String social) {
		this.snsAccount = social;
	}
	
	public boolean isVerified() {
		return verified == VERIFIED;
	}

	public Date getConnectTime() {
		return connectTime;
	}
	
	/**
	 * The Date counterpart has a distinct name, setConnectTimeForDB, rather than being an
	 * overload.
	 */
	@JsonProperty("connect_time")
	public void setConnectTime(String connectTime) {
		if (!TextUtils.isEmpty(connectTime))
			this.connectTime = DateUtil.getDateFromString(connectTime);
		else
			this.connectTime = new Date();
	}
	
	/**
	 * Stores the Date as given, including null, without the current-time fallback.
	 */
	public void setConnectTimeForDB(Date connectTime) {
		this.connectTime = connectTime;
	}

	public int getFriendCount() {
		return friendCount;
	}
	
	@JsonProperty("friend_count")
	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public int getCommonFollowerCount() {
		return commonFollowerCount;
	}

	@JsonProperty("common_followers_count")
	public void setCommonFollowerCount(int commonFollowerCount) {
		this.commonFollowerCount = commonFollowerCount;
	}
	
	public String getRequestMsg() {
		return requestMsg;
	}
	
	public void setRequestMsg(String requestMsg) {
		this.requestMsg = requestMsg;
	}

	public String getTipContent() {
		return tipContent;
	}

	@JsonProperty("announce_content")
	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}

	public String getTipSubject() {
		return tipSubject;
	}

	@JsonProperty("announce_subject")
	public void setTipSubject(String tipSubject) {
		this.tipSubject = tipSubject;
	}
	
	public int getTypeId() {
		return typeId;
	}

	@JsonProperty("announce_type_id")
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns null when typeId is 0, when no tip type list is available, or when no entry has a
	 * matching type id.
	 */
	public String getTipType() {
		String tipType = null;
		String currentLocal = ApplicationUtil.getCurrentLocale();
		// If there is no tip, then the current tip type is null.
		// Else, find if the type id of this tip is the same as that in the table of tip_type
		if (typeId != 0 && DataUtil.getTipTypes() != null) {
			for (TipTypeInfo tipTypeInfo : DataUtil.getTipTypes()) {
				if (typeId == tipTypeInfo.getTypeId()) {
					// The match is exact, so a locale such as "zh-TW" or "zh" gets the English
					// label.
					if (currentLocal.equals("zh-CN")) {
						tipType = tipTypeInfo.getType();
					} else {
						tipType = tipTypeInfo.getTypeEn();
					}
					// Stops at the first entry with this id, so if the list holds duplicate ids,
					// the earliest one wins.
					break;
				}
			}
		}
		return tipType;
	}
	
	@Override
	public int hashCode(){
		// Consistent with equals because both use only roosherId; for example, a user id of 3
		// hashes to 111.
		return 37*roosherId;
	}
	
	@Override
	public boolean equals(Object obj){
		boolean isEquals = false;
		if(obj != null && obj instanceof IdentityInfo){
			IdentityInfo other = (IdentityInfo)obj;
			// Two records with the same user id but different identityId or eventId count as
			// equal, so a HashSet keeps only one of them.
			isEquals = other.getUserId() == roosherId;
		}
		return isEquals;
	}

	public int getLocationId() {
		return locationId;
	}
	
	/**
	 * Setting a nonzero region id changes what getLocation returns.
	 */
	@JsonProperty("region_id")
	public void setLocationId(int locationId) {
		this.locationId = locationId;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	@JsonProperty("followers_count")
	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
	}
	
	/**
	 * Boxed Integer, so it is null when "sex" was never set, unlike the int fields, which default
	 * to 0.
	 */
	public Integer getGender() {
		return gender;
	}
	
	@JsonProperty("sex")
	public void setGender(Integer gender) {
		this.gender = gender;
	}
	
	public int getHometownId() {
		return hometownId;
	}
	
	@JsonProperty("hometown")
	public void setHometownId(int hometownId) {
		this.hometownId = hometownId;
	}
	
	public String getRelationShip() {
		return relationShip;
	}
	
	@JsonProperty("relationship")
	public void setRelationShip(String relationShip) {
		this.relationShip = relationShip;
	}
	
	public String getConstellation() {
		return constellation;
	}
	
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	
	public String getLunar() {
		return lunar;
	}
	
	public void setLunar(String lunar) {
		this.lunar = lunar;
	}
	
	public List<TagForUserDetailInfo> getTagForUserDetailInfos() {
		return tagForUserDetailInfos;
	}
	
	@JsonProperty("tags")
	public void setTagForUserDetailInfos(
			List<TagForUserDetailInfo> tagForUserDetailInfos) {
		this.tagForUserDetailInfos = tagForUserDetailInfos;
	}
	
	public HomeTownLocationImage getHomeTownLocationImage() {
		return homeTownLocationImage;
	}
	
	/**
	 * The "extra" object is the source of getHomeTownUrl and getLocationUrl, which both return
	 * null while it is unset.
	 */
	@JsonProperty("extra")
	public void setHomeTownLocationImage(
			HomeTownLocationImage homeTownLocationImage) {
		this.homeTownLocationImage = homeTownLocationImage;
	}
	
	public String getHomeTownUrl() {
		return homeTownLocationImage != null ? homeTownLocationImage.getHometownUrl() : null;
	}
	
	public String getLocationUrl() {
		return homeTownLocationImage != null ? homeTownLocationImage.getLocationUrl() : null;
	}
	
	public int getWeiboCasualuser() {
		return weiboCasualuser;
	}

	@JsonProperty("weibo_casualuser")
	public void setWeiboCasualuser(int weiboCasualuser) {
		this.weiboCasualuser = weiboCasualuser;
	}

	/**
	 * True only for exactly 1; every other value reads as false.
	 */
	public boolean isWeiboCasualuser() {
		return weiboCasualuser == 1;
	}
	
	public String getTencentWeiboOpenid() {
		return tencentWeiboOpenid;
	}

	public void setTencentWeiboOpenid(String tencentWeiboOpenid) {
		this.tencentWeiboOpenid = tencentWeiboOpenid;
	}
	
	public int getTencentWeiboIsVip() {
		return tencentWeiboIsVip;
	}

	public void setTencentWeiboIsVip(int tencentWeiboIsVip) {
		this.tencentWeiboIsVip = tencentWeiboIsVip;
	}
	
	/**
	 * True only when the stored flag is exactly 1.
	 */
	public boolean isTencentWeiboVip() {
		return tencentWeiboIsVip == 1;
	}
	
	public int getTencentWeiboFansCount() {
		return tencentWeiboFansCount;
	}

	public void setTencentWeiboFansCount(int tencentWeiboFansCount) {
		this.tencentWeiboFansCount = tencentWeiboFansCount;
	}

	public String getTencentWeiboUrl() {
		return tencentWeiboUrl;
	}

	public void setTencentWeiboUrl(String tencentWeiboUrl) {
		this.tencentWeiboUrl = tencentWeiboUrl;
	}
	
	public int getRenrenStar() {
		return renrenStar;
	}

	public void setRenrenStar(int renrenStar) {
		this.renrenStar = renrenStar;
	}
	
	public int getRenrenUid() {
		return renrenUid;
	}

	public void setRenrenUid(int renrenUid) {
		this.renrenUid = renrenUid;
	}
	
	/**
	 * True only when renrenStar is exactly 1.
	 */
	public boolean isRenRenVip() {
		return renrenStar == 1;
	}
	
	public int getRenrenFriendsCount() {
		return renrenFriendsCount;
	}

	public void setRenrenFriendsCount(int renrenFriendsCount) {
		this.renrenFriendsCount = renrenFriendsCount;
	}
	public String getRenrenWebUrl() {
		return renrenWebUrl;
	}

	public void setRenrenWebUrl(String renrenWebUrl) {
		this.renrenWebUrl = renrenWebUrl;
	}
}
