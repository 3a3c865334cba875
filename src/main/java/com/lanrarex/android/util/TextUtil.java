/*
 * Holds static UI text helpers and lookup tables: parallel arrays of resource IDs, builders that
 * turn a string into a bold clickable span, option-menu labels, distance and error-message
 * formatting, and conversions between numeric industry or location codes and display strings. The
 * code conversions rely on resource order: province i in the province array must line up with
 * CITY[i], and first-level industry i with SECONDINDUSTRY[i]. Several public static fields are
 * mutable and shared across the process. MERRY_STATES and GENDER_STRINGS are read from resources
 * when the class first loads, so ResourceUtil must already work at that point.
 */
package com.lanrarex.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.lanrarex.android.R;
import com.lanrarex.android.text.style.SignupTextSpan;
import com.lanrarex.android.text.style.WebTextSpan;
import com.lanrarex.android.text.style.WeiboTextSpan;
import com.lanrarex.error.AuthorizationException;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.NetworkException;
import com.lanrarex.error.ParseException;
import com.lanrarex.error.PlainException;
import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class TextUtil {
	
	public final static String SPACE = " ";
	public final static String MAOHAO = ": ";
	public final static String ENTER_NEXT = "\n";
	public final static String ETC_STRING = "...";
	public final static String TITLE_SEGMENT_SEPERATOR = "-";
	/**
	 * Mutable shared coordinates; they stay 0 until some caller assigns them.
	 */
	public static double LONGITUDE=0d;
	public static double LATITUDE=0d;
	
	/**
	 * Holds 48 color resource IDs, in 12 rows of 4.
	 */
	public final static int[] COLOR={
		                      R.color.intention,R.color.intention1,R.color.intention2,R.color.intention3,
		                      R.color.intention4,R.color.intention5,R.color.intention6,R.color.intention7,
		                      R.color.intention8,R.color.intention9,R.color.intention10,R.color.intention11,
		                      R.color.intention12,R.color.intention13,R.color.intention14,R.color.intention15,
		                      R.color.intention16,R.color.intention17,R.color.intention18,R.color.intention19,
		                      R.color.intention20,R.color.intention21,R.color.intention22,R.color.intention23,
		                      R.color.intention24,R.color.intention25,R.color.intention26,R.color.intention27,
		                      R.color.intention28,R.color.intention29,R.color.intention30,R.color.intention31,
		                      R.color.intention32,R.color.intention33,R.color.intention34,R.color.intention35,
		                      R.color.intention36,R.color.intention37,R.color.intention38,R.color.intention39,
		                      R.color.intention40,R.color.intention41,R.color.intention42,R.color.intention43,
		                      R.color.intention44,R.color.intention45,R.color.intention46,R.color.intention47
		                      };
	/**
	 * RELATIONSHIP, RELATIONSHIP_LOC, MERRY_STATES and RELATIONSHIP_IMAGE are parallel by index,
	 * so reordering one requires reordering all four.
	 */
	public final static String[] RELATIONSHIP ={"Secrecy","Married","InRelationship","Single"};
	public final static int[] RELATIONSHIP_LOC ={R.string.secret,R.string.married,R.string.inrelationship,R.string.single};
	/**
	 * Resolved once at class load, so these strings do not follow a later locale change.
	 */
	public static String[] MERRY_STATES={ResourceUtil.getString(R.string.secret),ResourceUtil.getString(R.string.married),ResourceUtil.getString(R.string.inrelationship),ResourceUtil.getString(R.string.single)};
	/**
	 * Same order as GENDER: index 0 is female and index 1 is male.
	 */
	public static String[] GENDER_STRINGS={ResourceUtil.getString(R.string.female),ResourceUtil.getString(R.string.male)};
	public final static int[] RELATIONSHIP_IMAGE ={R.drawable.single,R.drawable.married,R.drawable.inrelationship,R.drawable.single};
	/**
	 * CONSTELLATION, CONSTELLATION_LOC and CONSTELLATION_IMAGE each have 12 entries that
	 * correspond by index.
	 */
	public final static String[] CONSTELLATION ={"WaterCarrier","Fishes","Ram","Bull","Twins","Crab","Lion","Virgin","Scales","Scorpion","Archer","Goat"};
	public final static int[] CONSTELLATION_LOC ={R.string.waterwarrier,R.string.fishes,R.string.ram,R.string.bull,R.string.twins,R.string.crab,
		                                          R.string.lion,R.string.virgin,R.string.scales,R.string.scorpion,R.string.archer,R.string.goat1};
	public final static int[] CONSTELLATION_IMAGE ={R.drawable.watercarrier,R.drawable.fishes,R.drawable.ram,R.drawable.bull,
		                                             R.drawable.twins,R.drawable.crab,R.drawable.lion,R.drawable.virgin,
		                                             R.drawable.scales,R.drawable.scorpion,R.drawable.archer,R.drawable.goat1};
	/**
	 * LUNAR, LUNAR_LOC and LUNAR_IMAGE each have 12 entries that correspond by index.
	 */
	public final static String[] LUNAR ={"Mouse","Ox","Tiger","Rabbit","Dragon","Snake","Horse","Goat","Monkey","Rooster","Dog","Boar"};
	public final static int[] LUNAR_LOC ={R.string.mouse,R.string.ox,R.string.tiger,R.string.rabbit,R.string.dragon,R.string.snake,
									      R.string.horse,R.string.goat,R.string.monkey,R.string.rooster,R.string.dog,R.string.boar};
	public final static int[] LUNAR_IMAGE ={R.drawable.mouse,R.drawable.ox,R.drawable.tiger,R.drawable.rabbit,
		                                    R.drawable.dragon,R.drawable.snake,R.drawable.horse,R.drawable.goat,
		                                    R.drawable.monkey,R.drawable.rooster,R.drawable.dog,R.drawable.boar};
	
	public  final static int[] GENDER ={R.string.female,R.string.male};
	public  final static int[] GENDER_IMAGE ={R.drawable.female,R.drawable.male};
	/**
	 * TIME and TIME_IMAGE correspond by index, with three entries each.
	 */
	public static final int[] TIME = { R.string.in_70, R.string.in_80, R.string.in_90 };
	public static final int[] TIME_IMAGE = { R.drawable.in_70, R.drawable.in_80, R.drawable.in_90 };
	
	/**
	 * Nine drawables, numbered 2 through 9 plus a final "n" entry.
	 */
	public final static int[] MORE_IMAGE ={R.drawable.morenum2,R.drawable.morenum3,R.drawable.morenum4,R.drawable.morenum5,R.drawable.morenum6,R.drawable.morenum7,
		                                    R.drawable.morenum8,R.drawable.morenum9,R.drawable.morenumn};
	
	/**
	 * Mutable flags; they stay empty or false until some caller sets them.
	 */
	public static String APP_UPDATE_LINK="";
	public static boolean NEED_SHOW_UPDATE=false;
	
	// =================================>>>>>>>>>>>>>>>> 行业
	public static final int[] SECONDINDUSTRY = { R.array.tec_industry, R.array.resource_people_industry, R.array.eco_industry,
		                                         R.array.ad_industry, R.array.media_industry, R.array.art_industry,
		                                         R.array.coprate_service_industry, R.array.law_industry, R.array.goods_industry,
		                                         R.array.tra_industry, R.array.pro_service_industry, R.array.edu_industry,
		                                         R.array.real_industry, R.array.trans_industry, R.array.health_industry,
		                                         R.array.fac_industry, R.array.farm_industry, R.array.org_industry,
		                                         R.array.non_industry };
	
	// 行业分类
	public static final int[] FIRSTINDUSTRY = { R.array.first_industry };
	
	/**
	 * Wraps a single array resource, so it is always read as PROVINCE[0].
	 */
	public static final int[] PROVINCE = { R.array.province_item };
	// 删选地点
	public static final int[] PROVINCE_WITH_NO_LIMIT = { R.array.province_item_with_no_limit };
	
	/**
	 * Has 35 entries, and index i is the city list of province i. getLocation uses element 0 of
	 * each list as the province-level text.
	 */
	public static final int[] CITY = { R.array.beijin_city_item, R.array.tianjin_city_item, R.array.heibei_province_item,
			R.array.shanxi1_province_item, R.array.neimenggu_province_item, R.array.liaoning_province_item,
			R.array.jilin_province_item, R.array.heilongjiang_province_item, R.array.shanghai_city_item,
			R.array.jiangsu_province_item, R.array.zhejiang_province_item, R.array.anhui_province_item,
			R.array.fujian_province_item, R.array.jiangxi_province_item, R.array.shandong_province_item,
			R.array.henan_province_item, R.array.hubei_province_item, R.array.hunan_province_item,
			R.array.guangdong_province_item, R.array.guangxi_province_item, R.array.hainan_province_item,
			R.array.chongqing_city_item, R.array.sichuan_province_item, R.array.guizhou_province_item,
			R.array.yunnan_province_item, R.array.xizang_province_item, R.array.shanxi2_province_item,
			R.array.gansu_province_item, R.array.qinghai_province_item, R.array.linxia_province_item,
			R.array.xinjiang_province_item, R.array.taiwan_province_item, R.array.hongkong_province_item,
			R.array.aomen_province_item, R.array.haiwai_item };
	
	/**
	 * Mutable shared tag; it is empty until assigned.
	 */
	public static String MY_INTENTION_TAG="";
	
	/**
	 * Maps the exception type to a localized message, and the first matching instanceof branch
	 * wins. Any unlisted subtype gets connection_error.
	 */
	public static final String getShortenExceptionMessage(FoxflyException exception) {
		String errorMessage = null;
		if(exception instanceof AuthorizationException) {
			errorMessage = ResourceUtil.getString(R.string.authenticate_error);
		} else if(exception instanceof NetworkException) {
			errorMessage = ResourceUtil.getString(R.string.network_error);
		} else if(exception instanceof ParseException) {
			errorMessage = ResourceUtil.getString(R.string.parse_error);
		} else if(exception instanceof PlainException) {
			errorMessage = null;
		} else  {
			errorMessage = ResourceUtil.getString(R.string.connection_error);
		}
		// PlainException, or a mapped resource that is empty, falls back to the exception's own
		// message. In debuggable builds the raw message follows the localized one after a space,
		// giving for example the network error text, a space, then the exception's message.
		if(TextUtils.isEmpty(errorMessage)) {
			errorMessage = exception.getMessage();
		} else {
			if(ApplicationUtil.isDebuggable()) {
				errorMessage = new StringBuilder(errorMessage).append(SPACE).append(exception.getMessage()).toString();
			}
		}
		return errorMessage;
	}
	
	/**
	 * Delegates to TextUtils.join, which calls toString on each element, so an empty list gives an
	 * empty string.
	 */
	public final static <T> String getDelimiterSeperatedString(String delimiter, List<T> list) {
		return TextUtils.join(delimiter, list);
	}
	
	public final static <T> String getDelimiterSeperatedString(String delimiter, T... seperatedStrings) {
		return TextUtils.join(delimiter, seperatedStrings);
	}
	
	public final static <T> String getTitleString(T... strings) {
		return getDelimiterSeperatedString(TITLE_SEGMENT_SEPERATOR, strings);
	}
	
	public final static String getDelimiterSeperatedString(String delimiter, int... resIds) {
		// The ints are boxed first because an int[] passed to the generic T... overload would be a
		// single element whose toString is the array reference. After boxing, the joined text is
		// the numeric IDs themselves: for delimiter "," and ids 1 and 2 the result is "1,2", not
		// resource strings.
		Integer[] ids = new Integer[resIds.length];
		for (int i = 0; i < resIds.length; i++) {
			ids[i] = resIds[i];
		}
		return getDelimiterSeperatedString(delimiter, ids);
	}
	
	public final static SpannableString getForgotPsdSpannableString(Context context, String text) {
		// Both spans cover the whole text, making all of it a bold link to a fixed web page.
		SpannableString spannableString = new SpannableString(text);
		
		spannableString.setSpan(new WebTextSpan(context, "http://m.app.example/forget-password.html"), 0,
			spannableString.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	public final static CharSequence getForgotPsdText(Context context, String text) {
		// Wrapping the span in a builder returns a mutable CharSequence that keeps the spans.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(getForgotPsdSpannableString(context, text));
		return ssb;
	}
	
	public final static CharSequence getSignupText(Activity activity, String text) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(getSignupSpannableString(activity, text));
		return ssb;
	}
	public final static SpannableString getSignupSpannableString(Activity activity,String text) {
		// Uses the same whole-text link plus bold pattern, but the click behavior comes from
		// SignupTextSpan bound to the activity.
		SpannableString spannableString=new SpannableString(text);
		spannableString.setSpan(new SignupTextSpan(activity), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;	
	}
	
	public final static CharSequence getWeiboUrlText(Context context,IdentityInfo identityInfo,boolean isComeFromAttentionList) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// Casts the context to Activity, so passing a non-Activity context throws
		// ClassCastException.
		ssb.append(getWeiboUrlSpannableString((Activity) context,identityInfo,isComeFromAttentionList));
		return ssb;
	}
	
	public final static SpannableString getWeiboUrlSpannableString(Context context,
			IdentityInfo identityInfo,boolean isComeFromAttentionList) {
		// The span text is the identity's twitter field, not a caller-supplied string.
		SpannableString spannableString = new SpannableString(identityInfo.getTwitter());
		spannableString.setSpan(new WeiboTextSpan(context, identityInfo,isComeFromAttentionList), 0,
				spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	public final static SpannableString getTermsServiceSpannableString(Context context, String text) {
		SpannableString spannableString = new SpannableString(text);
		
		spannableString.setSpan(new WebTextSpan(context, "http://c.app.example/user/agreement"), 0,
			spannableString.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	public final static CharSequence getTermsServiceText(Context context, String text) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(getTermsServiceSpannableString(context, text));
		return ssb;
	}
	
	public final static SpannableString getPrivacyPolicySpannableString(Context context, String text) {
		SpannableString spannableString = new SpannableString(text);
		
		// Unlike the other link builders, these spans end at length - 1, leaving the last
		// character plain. For "Privacy Policy." (length 15) the span covers 0 to 14, which
		// excludes the period. An empty text would give an end of -1, before the start.
		spannableString.setSpan(new WebTextSpan(context, "http://c.app.example/user/privacy"), 0,
			spannableString.length() - 1,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length() - 1,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	public final static CharSequence getPrivacyPolicyText(Context context, String text) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(getPrivacyPolicySpannableString(context, text));
		return ssb;
	}
	
	public final static CharSequence getSignUpTipText(Context context, String text) {
		// Produces text, space, terms link, space, the "and" string, space, privacy link.
		// Appending a Spanned to the builder keeps each link's own spans.
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		ssb.append(SPACE).append(
			getTermsServiceText(context, ResourceUtil.getString(R.string.term_of_service)));
		ssb.append(SPACE).append(ResourceUtil.getString(R.string.and)).append(SPACE);
		ssb.append(getPrivacyPolicyText(context, ResourceUtil.getString(R.string.privacy_policy)));
		return ssb;
	}
	
	public final static String[] getRemoveFriendOptions(IdentityInfo identityInfo) {
		// Returns a one-item array whose label is the format string filled with the identity's
		// full name.
		return new String[] { String.format(ResourceUtil.getString(R.string.remove_friend_format),
			identityInfo.getFullName()) };
	}
	// 取消黑名单
	public final static String[] getCancelBlockOptions(IdentityInfo identityInfo) {
		return new String[] { String.format(ResourceUtil.getString(R.string.cancel_block),
			identityInfo.getFullName()) };
	}
	
	public final static String[] getUnbindWeiboOptions() {
		return new String[] { ResourceUtil.getString(R.string.unbind_weibo_setting) };
	}
	
	/**
	 * Image messages omit "copy", so "delete" is at index 0 for images but at index 1 for text.
	 * Callers must map the chosen position using the same isImg value.
	 */
	public final static String[] getMyMessageOptions(boolean isImg) {
		String[] options=null;
		if(isImg){
			options=new String[]{ResourceUtil.getString(R.string.delete),ResourceUtil.getString(R.string.delete_all)};
		}else{
			options=new String[]{ResourceUtil.getString(R.string.copy),ResourceUtil.getString(R.string.delete),ResourceUtil.getString(R.string.delete_all)};
		}
		
		return options;
	}
	
	/**
	 * Builds the same arrays as getMyMessageOptions.
	 */
	public final static String[] getOtherMessageOptions(boolean isImg) {
		String[] options=null;
		if(isImg){
			options=new String[]{ResourceUtil.getString(R.string.delete),ResourceUtil.getString(R.string.delete_all)};
		}else{
			options=new String[]{ResourceUtil.getString(R.string.copy),ResourceUtil.getString(R.string.delete),ResourceUtil.getString(R.string.delete_all)};
		}
		return options;
	}
	
	public final static String[] getDeleteOptions() {
		return new String[] {ResourceUtil.getString(R.string.delete_all) };
	}
	
	public final static String[] getCopyOption() {
		return new String[] {ResourceUtil.getString(R.string.copy) };
	}
	
	public static final String getDistanceDescription(int meterValue) {
		// -1 means no limit. Otherwise integer division truncates to whole kilometers, so 2500
		// becomes "2" followed by the kilometers text and anything under 1000 becomes "0".
		return meterValue == -1 ? ResourceUtil.getString(R.string.no_limited_distance)
			: new StringBuilder(String.valueOf(meterValue / 1000)).append(
				ResourceUtil.getString(R.string.kilometers)).toString();
	}
	
	public static final String getNearbyDistanceDesc(int distance) {
		String desc="";
		// A negative distance is treated as unknown.
		if (distance<0) {
			desc=ResourceUtil.getString(R.string.unknow_name);
		} else {
			String v = "";
			String u = "";
			// From 0 to 100 a fixed phrase is used, and from 101 to 1000 the exact meters are
			// shown, so 350 gives "350 " followed by the meter text.
			if (distance<=100) {
				v=ResourceUtil.getString(R.string.in_one_m);
			} else if(distance<=1000) {
				v=String.valueOf(distance)+" ";
				u=ResourceUtil.getString(R.string.meter);
			} else {
				// Above 1000 the value is rounded to the nearest kilometer: 1500 gives 1.5, which
				// rounds to 2, while 2499 gives 2.
				v=String.valueOf(Math.round((distance/1000.00)))+" ";
				u=ResourceUtil.getString(R.string.kilometers);
			}
			desc=v+u;
		}
		
		return desc;
	}
	
	/**
	 * 根据industryId获取行业
	 */
	public static final String getIndustry(int industryId) {
		String industries = null;
		// Both 9999 and 99 map to the last first-level entry. Otherwise the hundreds part picks
		// the 1-based SECONDINDUSTRY list and the last two digits pick the 1-based entry, so 305
		// reads element 4 of SECONDINDUSTRY[2]. The last two digits must be at least 1 and within
		// that list's length.
		if (industryId == 9999||industryId==99) {
			String[] stringArray = ResourceUtil.getStringArray(FIRSTINDUSTRY[0]);
			industries = stringArray[stringArray.length - 1];
		} else {
			String[] stringArray = ResourceUtil.getStringArray(SECONDINDUSTRY[industryId / 100 - 1]);
			industries = stringArray[industryId % 100 - 1];
		}
		return industries;
	}

	/**
	 * 根据行业获取IndustryId
	 */
	public static final int getIndustryId(String industry) {
		int indusId = 0;
		// Null or empty input returns 0.
		if(!TextUtils.isEmpty(industry)) {
			String[] stringArray = ResourceUtil.getStringArray(FIRSTINDUSTRY[0]);
			for(int i = 0; i < stringArray.length; i++) {
				// Reaching the last first-level index returns 9999 without comparing, so any text
				// not found in the earlier lists yields 9999. SECONDINDUSTRY must have an entry
				// for every first-level index before the last.
				if(i == stringArray.length - 1) {
					return 9999;
				} else {
					String[] stringArray2 = ResourceUtil.getStringArray(SECONDINDUSTRY[i]);
					for(int j = 0; j < stringArray2.length; j++) {
						if(industry.equals(stringArray2[j])) {
							// Inverse of getIndustry: a match at i = 2 and j = 4 returns 305.
							return (i+1)*100+(j+1);
						}
					}
				}
			}
		}
		return indusId;
	}
	
	/**
	 * 根据industryId获取一级行业
	 */
	public static final String getFirstIndustry(int industryId) {
		
		String industries = null;
		// Unlike getIndustry, 99 is not special-cased here. Any other value is taken as a 1-based
		// position in the first-level list, so it expects a first-level number rather than a
		// combined code such as 305.
		if (industryId == 9999) {
			String[] stringArray = ResourceUtil.getStringArray(FIRSTINDUSTRY[0]);
			industries = stringArray[stringArray.length - 1];
		} else {
			String[] stringArray = ResourceUtil.getStringArray(FIRSTINDUSTRY[0]);
			industries = stringArray[industryId - 1];
		}
		return industries;
	}

	
	/**
	 * 根据provinceId获取省份
	 */
	public final static String getProvince(int provinceId) {
		String[] stringArray = ResourceUtil.getStringArray(PROVINCE[0]);
		// Location codes have the form 100000 + province index × 1000 + city index, so 105003 /
		// 1000 = 105, and 105 % 100 gives province index 5.
		return stringArray[provinceId/1000%100];
	}
	

	/**
	 * 根据locationId获取地点
	 */
	public final static String getLocation(int locationId) {
		// Province index 5 from 105003 selects CITY[5], and 003 selects city 3. The result is
		// element 0 joined by "-" to element 3, while a code ending in 000 returns element 0
		// alone.
		String[] stringArray = ResourceUtil.getStringArray(CITY[locationId/1000%100]);
		return locationId%1000==0?stringArray[0]:stringArray[0]+TextUtil.TITLE_SEGMENT_SEPERATOR+stringArray[locationId%1000];
	}

	/**
	 *  根据location获取locationId
	 */
	public final static int getLocationId(String location) {
		int locationId=0;
		// Text without "-" is matched against province names only, so province index 5 gives
		// 105000. An unmatched name, or null or empty text, leaves 0.
		if (!TextUtils.isEmpty(location)&&!location.contains(TextUtil.TITLE_SEGMENT_SEPERATOR)) {
			String[] provinces = ResourceUtil.getStringArray(PROVINCE[0]);
			for(int i=0;i<provinces.length;i++){
				if (location.equals(provinces[i])) {
					locationId=i*1000+100000;
					break;
				}
			}
		}else {
			if (!TextUtils.isEmpty(location)) {
				String[] provinces = ResourceUtil.getStringArray(PROVINCE[0]);
				for(int i=0;i<provinces.length;i++){
					// Iterates over the province count while indexing CITY, so PROVINCE must not
					// be longer than CITY's 35 entries.
					String[] cities = ResourceUtil.getStringArray(CITY[i]);
					for(int j=0;j<cities.length;j++){
						// Builds "province-city" from the province array, whereas getLocation uses
						// CITY[i][0] as the prefix. A round trip therefore needs CITY[i][0] to
						// equal the province name.
						if (location.equals(provinces[i]+TITLE_SEGMENT_SEPERATOR+cities[j])) {
							// For province 5 and city 3 this returns 105003. Decoding with % 100
							// and % 1000 requires i below 100 and j below 1000.
							return i*1000+j+100000;
						}
					}
				}
			}
			
		}
		
		return locationId;
	}
	public final static List<Integer> getBaseFriendIds(List<IdentityInfo> identitys) {
		List<Integer> ids = new ArrayList<Integer>();
		// Collects user IDs of identities whose full name is null or empty, keeping list order and
		// duplicates. An empty input gives an empty list.
		for(IdentityInfo identityInfo: identitys) {
			if(TextUtils.isEmpty(identityInfo.getFullName())) {
				ids.add(identityInfo.getUserId());
			}
		}
		return ids;
	}
	public static boolean isEmptyText(TextView view) {
		// Returns true for null or zero-length text, so text made only of whitespace counts as
		// non-empty.
		return TextUtils.isEmpty(view.getText());
	}
}
