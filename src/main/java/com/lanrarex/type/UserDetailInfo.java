/*
 * Aggregates a user profile as bound from JSON. It holds a basic identity, lists for work,
 * education, skills, interests, places, photos, tags and common friends across networks, and
 * several counts. Keys come from the setter annotations where present; the other setters bind
 * under their bean names. isEmpty is true only when basic was never set.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserDetailInfo implements Serializable{
    private static final long serialVersionUID = 283846611183982942L;
    
    private IdentityInfo identityInfo;
    private List<UserWorkInfo> userWorkInfos;
    private List<UserSchoolInfo> userSchoolInfos;
    private List<UserSkillInfo> userSkillInfos;
    private List<UserInterestsInfo> userInterestsInfos;
    private List<UserPlaceInfo> userPlaceInfos;
    private List<PhotoAlbumInfo> photoAlbumInfos;
    private List<CommonFriendInfo> commonFriendInfos;
    private List<CommonRenRenFriendInfo> commonRenRenFriendInfos;
    private CommonZazzerFriendInfo commonZazzerFriendInfo;
    private List<TagInfo> myTagInfos;
    private List<TagInfo> targetTagInfos;
    /**
     * distance, goldScore, tencentWeiboFansCount, tencentWeiboCommonFans, renrenFriendsCount and
     * renrenAccessToken have no annotation. Jackson therefore binds them under keys equal to their
     * bean names, such as goldScore.
     */
    private int distance;
    private int goldScore;
    private int tencentWeiboFansCount;
    private CommonTencentWeiboFriendData tencentWeiboCommonFans;
    private int renrenFriendsCount;
    private String renrenAccessToken;
    
    /**
     * friendsCount and weiboFollowerCount are also unannotated. They stay 0 unless a key with
     * exactly that name is present or a caller sets them.
     */
    private int friendsCount;
    private int weiboFollowerCount;
    
    public IdentityInfo getIdentityInfo() {
        return identityInfo;
    }
    /**
     * The identity comes from the basic key, and isEmpty depends only on it.
     */
    @JsonProperty("basic")
    public void setIdentityInfo(IdentityInfo identityInfo) {
        this.identityInfo = identityInfo;
    }
    public List<UserWorkInfo> getUserWorkInfos() {
        return userWorkInfos;
    }
    @JsonProperty("workExperience")
    public void setUserWorkInfos(List<UserWorkInfo> userWorkInfos) {
        this.userWorkInfos = userWorkInfos;
    }
    public List<UserSchoolInfo> getUserSchoolInfos() {
        return userSchoolInfos;
    }
    @JsonProperty("education")
    public void setUserSchoolInfos(List<UserSchoolInfo> userSchoolInfos) {
        this.userSchoolInfos = userSchoolInfos;
    }
    public List<UserSkillInfo> getUserSkillInfos() {
        return userSkillInfos;
    }
    @JsonProperty("skill")
    public void setUserSkillInfos(List<UserSkillInfo> userSkillInfos) {
        this.userSkillInfos = userSkillInfos;
    }
    public List<UserInterestsInfo> getUserInterestsInfos() {
        return userInterestsInfos;
    }
    @JsonProperty("interest")
    public void setUserInterestsInfos(List<UserInterestsInfo> userInterestsInfos) {
        this.userInterestsInfos = userInterestsInfos;
    }
    public List<UserPlaceInfo> getUserPlaceInfos() {
        return userPlaceInfos;
    }
    @JsonProperty("place")
    public void setUserPlaceInfos(List<UserPlaceInfo> userPlaceInfos) {
        this.userPlaceInfos = userPlaceInfos;
    }
    
    public int getFriendsCount() {
        return friendsCount;
    }
    public void setFriendsCount(int frindsCount) {
        this.friendsCount = frindsCount;
    }
    
    public int getWeiboFollowerCount() {
        return weiboFollowerCount;
    }
    public void setWeiboFollowerCount(int weiboFollowerCount) {
        this.weiboFollowerCount = weiboFollowerCount;
    }
    
    public List<PhotoAlbumInfo> getPhotoAlbumInfos() {
        return photoAlbumInfos;
    }
    /**
     * Album entries compare by id only, so entries in this list with the same id count as equal
     * when searched.
     */
    @JsonProperty("photoAlbum")
    public void setPhotoAlbumInfos(List<PhotoAlbumInfo> photoAlbumInfos) {
        this.photoAlbumInfos = photoAlbumInfos;
    }
    public CommonZazzerFriendInfo getCommonZazzerFriendInfo() {
        return commonZazzerFriendInfo;
    }
    /**
     * commonFriends fills a single CommonZazzerFriendInfo object. The Weibo common followers list
     * comes from commonWeiboFollower below.
     */
    @JsonProperty("commonFriends")
    public void setCommonZazzerFriendInfo(CommonZazzerFriendInfo commonZazzerFriendInfo) {
        this.commonZazzerFriendInfo = commonZazzerFriendInfo;
    }
    public List<CommonFriendInfo> getCommonFriendInfos() {
        return commonFriendInfos;
    }
    /**
     * Binds the commonWeiboFollower array into CommonFriendInfo entries. These are kept apart from
     * the RenRen list under renrenCommonFriends.
     */
    @JsonProperty("commonWeiboFollower")
    public void setCommonFriendInfos(List<CommonFriendInfo> commonFriendInfos) {
        this.commonFriendInfos = commonFriendInfos;
    }
    public List<TagInfo> getMyTagInfos() {
        return myTagInfos;
    }
    /**
     * myTags and targetTags hold the same TagInfo type, so only the JSON key tells the two lists
     * apart.
     */
    @JsonProperty("myTags")
    public void setMyTagInfos(List<TagInfo> myTagInfos) {
        this.myTagInfos = myTagInfos;
    }
    public List<TagInfo> getTargetTagInfos() {
        return targetTagInfos;
    }
    @JsonProperty("targetTags")
    public void setTargetTagInfos(List<TagInfo> targetTagInfos) {
        this.targetTagInfos = targetTagInfos;
    }
    public int getGoldScore() {
        return goldScore;
    }
    public void setGoldScore(int goldScore) {
        this.goldScore = goldScore;
    }
    public int getDistance() {
        return distance;
    }
    public void setDistance(int distance) {
        this.distance = distance;
    }
    
    /**
     * The other lists and counts are not checked, so a reply with photos but no basic block still
     * counts as empty.
     */
    public boolean isEmpty(){
        return identityInfo == null;
    }
    public int getTencentWeiboFansCount() {
        return tencentWeiboFansCount;
    }
    public void setTencentWeiboFansCount(int tencentWeiboFansCount) {
        this.tencentWeiboFansCount = tencentWeiboFansCount;
    }
    public int getRenrenFriendsCount() {
        return renrenFriendsCount;
    }
    public void setRenrenFriendsCount(int renrenFriendsCount) {
        this.renrenFriendsCount = renrenFriendsCount;
    }
    public String getRenrenAccessToken() {
        return renrenAccessToken;
    }
    public void setRenrenAccessToken(String renrenAccessToken) {
        this.renrenAccessToken = renrenAccessToken;
    }
    public CommonTencentWeiboFriendData getTencentWeiboCommonFans() {
        return tencentWeiboCommonFans;
    }
    public void setTencentWeiboCommonFans(CommonTencentWeiboFriendData tencentWeiboCommonFans) {
        this.tencentWeiboCommonFans = tencentWeiboCommonFans;
    }
    public List<CommonRenRenFriendInfo> getCommonRenRenFriendInfos() {
        return commonRenRenFriendInfos;
    }
    /**
     * Common RenRen friends come from renrenCommonFriends, separate from the commonFriends object
     * above.
     */
    @JsonProperty("renrenCommonFriends")
    public void setCommonRenRenFriendInfos(List<CommonRenRenFriendInfo> commonRenRenFriendInfos) {
        this.commonRenRenFriendInfos = commonRenRenFriendInfos;
    }
    
}
