/*
 * Holds process-wide, in-memory data as static fields: user info and details, tip types, the
 * intention record, one list of recommended intention items and seven recommendation lists keyed
 * by a numeric type id. Each setter stores the reference it is given, so the caller and every
 * later getter share the same object. getRecommendedInfo and setRecommendedInfo route a type id to
 * the matching list, and clear nulls all fields; ApplicationUtil.clear calls it. Every getter
 * returns null until its setter runs, and again after clear.
 */
package com.lanrarex.android.util;

import com.lanrarex.type.ItemsInfo;
import com.lanrarex.type.MyIntentionInfo;
import com.lanrarex.type.RecommendInfo;
import com.lanrarex.type.RoosherInfo;
import com.lanrarex.type.TipTypeInfo;
import com.lanrarex.type.UserDetailInfo;

import java.util.List;

public class DataUtil {
    private static List<TipTypeInfo> tipTypes;
    private static RoosherInfo userInfo;
    private static MyIntentionInfo myIntentInfo;
    /**
     * Not reachable through the type-id routing below; only its own getter, setter and clear touch
     * it.
     */
    private static List<ItemsInfo> recommendedIntentInfo;
    private static List<RecommendInfo> recommendedWorkInfo;
    private static List<RecommendInfo> recommendedPositonInfo;
    private static List<RecommendInfo> recommendedIndustryInfo;
    private static List<RecommendInfo> recommendedSchoolInfo;
    private static List<RecommendInfo> recommendedInterestInfo;
    private static List<RecommendInfo> recommendedPlaceInfo;
    private static List<RecommendInfo> recommendedSkillInfo;
    private static UserDetailInfo userDetails;
    
    /**
     * Type ids used by getRecommendedInfo and setRecommendedInfo; 1 and 8 are not defined, and any
     * id outside this set is handled like COMPANY_ID.
     */
    public static final int COMPANY_ID = 2;
    public static final int POSITION_ID = 3;
    public static final int SCHOOL_ID = 4;
    public static final int SKILL_ID = 5;
    public static final int INTEREST_ID = 6;
    public static final int PLACE_ID = 7;
    public static final int INDUSTRY_ID = 9;
    
    public static void setUserInfo(RoosherInfo roosherInfo) {
        userInfo = roosherInfo;
    }

    public static RoosherInfo getUserInfo() {
        return userInfo;
    }

    public static void setTipTypes(List<TipTypeInfo> types) {
        tipTypes = types;
    }

    public static List<TipTypeInfo> getTipTypes() {
        return tipTypes;
    }

    /**
     * The parameter shadows the field, so the assignment must be class-qualified.
     */
    public static void setMyIntentInfo(MyIntentionInfo myIntentInfo) {
        DataUtil.myIntentInfo = myIntentInfo;
    }

    public static MyIntentionInfo getMyIntentionInfo() {
        return myIntentInfo;
    }

    public static void setRecommendedIntentInfo(List<ItemsInfo> info) {
        DataUtil.recommendedIntentInfo = info;
    }

    public static List<ItemsInfo> getRecommendedIntentInfo() {
        return recommendedIntentInfo;
    }

    public static List<RecommendInfo> getRecommendedWorkInfo() {
        return recommendedWorkInfo;
    }

    public static void setRecommendedWorkInfo(List<RecommendInfo> recommendedWorkInfo) {
        DataUtil.recommendedWorkInfo = recommendedWorkInfo;
    }

    public static List<RecommendInfo> getRecommendedPositonInfo() {
        return recommendedPositonInfo;
    }

    public static void setRecommendedPositonInfo(List<RecommendInfo> recommendedPositonInfo) {
        DataUtil.recommendedPositonInfo = recommendedPositonInfo;
    }

    public static List<RecommendInfo> getRecommendedIndustryInfo() {
        return recommendedIndustryInfo;
    }

    public static void setRecommendedIndustryInfo(List<RecommendInfo> recommendedIndustryInfo) {
        DataUtil.recommendedIndustryInfo = recommendedIndustryInfo;
    }

    public static List<RecommendInfo> getRecommendedSchoolInfo() {
        return recommendedSchoolInfo;
    }

    public static void setRecommendedSchoolInfo(List<RecommendInfo> recommendedSchoolInfo) {
        DataUtil.recommendedSchoolInfo = recommendedSchoolInfo;
    }

    public static List<RecommendInfo> getRecommendedInterestInfo() {
        return recommendedInterestInfo;
    }

    public static void setRecommendedInterestInfo(List<RecommendInfo> recommendedInterestInfo) {
        DataUtil.recommendedInterestInfo = recommendedInterestInfo;
    }

    public static List<RecommendInfo> getRecommendedPlaceInfo() {
        return recommendedPlaceInfo;
    }

    public static void setRecommendedPlaceInfo(List<RecommendInfo> recommendedPlaceInfo) {
        DataUtil.recommendedPlaceInfo = recommendedPlaceInfo;
    }

    public static List<RecommendInfo> getRecommendedSkillInfo() {
        return recommendedSkillInfo;
    }

    public static void setRecommendedSkillInfo(List<RecommendInfo> recommendedSkillInfo) {
        DataUtil.recommendedSkillInfo = recommendedSkillInfo;
    }
    
    /**
     * Maps a type id to its list; COMPANY_ID and any unknown id both return the work list, e.g.
     * getRecommendedInfo(8) gives recommendedWorkInfo. Returns null if that list was never set or
     * was cleared.
     */
    public static List<RecommendInfo> getRecommendedInfo(int typeId) {
        switch (typeId) {
            case COMPANY_ID:
                return recommendedWorkInfo;
            case INTEREST_ID:
                return recommendedInterestInfo;
            case POSITION_ID:
                return recommendedPositonInfo;
            case SKILL_ID:
                return recommendedSkillInfo;
            case PLACE_ID:
                return recommendedPlaceInfo;
            case SCHOOL_ID:
                return recommendedSchoolInfo;
            case INDUSTRY_ID:
                return recommendedIndustryInfo;
            // Matches the COMPANY_ID case, so a caller cannot tell an unknown id from a company
            // request by the result.
            default:
                return recommendedWorkInfo;
        }
    }
    
    /**
     * Uses the same mapping as getRecommendedInfo, so a list stored under an id is read back under
     * that id; an unknown id such as 8 overwrites the work list.
     */
    public static void setRecommendedInfo(int typeId, List<RecommendInfo> recommendItem) {
        switch (typeId) {
            case COMPANY_ID:
                setRecommendedWorkInfo(recommendItem);
                break;
            case INTEREST_ID:
                setRecommendedInterestInfo(recommendItem);
                break;
            case POSITION_ID:
                setRecommendedPositonInfo(recommendItem);
                break;   
            case SKILL_ID:
                setRecommendedSkillInfo(recommendItem);
                break;   
            case PLACE_ID:
                setRecommendedPlaceInfo(recommendItem);
                break;   
            case SCHOOL_ID:
                setRecommendedSchoolInfo(recommendItem);
                break;   
            case INDUSTRY_ID:
                setRecommendedIndustryInfo(recommendItem);
                break;   
            // Falls back to the work list, matching the default in getRecommendedInfo.
            default:
                setRecommendedWorkInfo(recommendItem);
                break;
        }
    }

    public static UserDetailInfo getUserDetails() {
        return userDetails;
    }

    public static void setUserDetails(UserDetailInfo userDetails) {
        DataUtil.userDetails = userDetails;
    }
    
    /**
     * Resets every static field, including recommendedIntentInfo, which the type-id routing does
     * not cover; afterwards all getters return null.
     */
    public static void clear() {
        tipTypes = null;
        userInfo = null;
        myIntentInfo = null;
        userDetails = null;  
        recommendedIndustryInfo = null;
        recommendedIntentInfo = null;
        recommendedInterestInfo = null;
        recommendedPlaceInfo = null;
        recommendedPositonInfo = null;
        recommendedSchoolInfo = null;
        recommendedSkillInfo = null;
        recommendedWorkInfo = null;
    }
}
