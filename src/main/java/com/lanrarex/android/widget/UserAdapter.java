/*
 * Binds a list of IdentityInfo records to recycled list rows. setUsers and addItems change the
 * list and refresh the list view, and getView fills one FoxflyListItemUserHolder per row with
 * avatar, name, matched intention tags, self-description, a time or distance line and counters.
 * Four flags set by the owner pick what the second and time lines show; their setters trigger no
 * refresh, so set them before setUsers.
 */
package com.lanrarex.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItemUserHolder;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.TagForUserDetailInfo;

import java.util.List;

public class UserAdapter extends FoxflyAdapter<IdentityInfo>{

	private static final Log log = Log.getInstance();
	
	/**
	 * Kept by reference, not copied; stays null until setUsers, and getCount then reports zero
	 * rows.
	 */
	private List<IdentityInfo> users;
	
	private boolean isEventMember = false;
	
	private boolean isConnection = false;
	
	private boolean isShakeResult = false;
	
	private boolean isIntention = false;
	
	private Context context;
		
	public UserAdapter(Context context){
		this.context = context;
	}
	
	public void setUsers(List<IdentityInfo> users){
		this.users = users;
		notifyDataSetChanged();
	}
	
	public void setMemberFlag(boolean isMember){
		
		this.isEventMember = isMember;
	}
	
	public void setConnectionFlag(boolean connection){
		this.isConnection = connection;
	}
	
	public void setShakeFlag(boolean isShakeResult){
		this.isShakeResult = isShakeResult;
	}
	
	public void setIntention(boolean isIntention){
		this.isIntention = isIntention;
	}
	
	/**
	 * Appends to the list given to setUsers, so that call must come first with a list that accepts
	 * addAll.
	 */
	public void addItems(List<IdentityInfo> items){
		this.users.addAll(items);
		notifyDataSetChanged();
	}
	
	@Override
	public IdentityInfo getItem(int position) {
		return this.users.get(position);
	}

	@Override
	public int getCount() {
		return this.users == null ? 0 : this.users.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so it identifies a position rather than a user.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		FoxflyListItemUserHolder holder;
		// A null view means a new row is built; a recycled row must carry its holder as its tag.
		if(view == null) {
			holder = new FoxflyListItemUserHolder(this.context);
			view = holder.view;
		}else{
			holder = (FoxflyListItemUserHolder)view.getTag();
		}
	
		IdentityInfo identityInfo = this.users.get(position);
		
		String url = identityInfo.getHeadImageUrl();
	    // URLs containing "sinaimg" get every "/180" replaced by "/50"; any other URL gets
	    // "?type=tiny" appended, so a path ending "/pic.jpg" becomes "/pic.jpg?type=tiny". A null
	    // URL passes through unchanged.
	    if(url != null) {
	    	if(url.contains("sinaimg")) {
		    	url = url.replace("/180", "/50");
	    	}else {
		    	url = url + "?type=tiny";
	    	}
	    }
	    
	    if(log.isDebugEnabled()) {
	    	log.debug(String.format("user: [%s] with identityid:[%d] is going to set image callback for imageview: %s and with url: %s", identityInfo.getFullName(), identityInfo.getIdentityId(), holder.icon, url));
	    }

		ImageUtil.setRemoteImage(holder.icon, url, 3, false);	
		
		
		String nearbyString = TextUtil.getNearbyDistanceDesc(identityInfo.getDistance());
		
		holder.vipIcon.setVisibility(( identityInfo.isVerified()  || identityInfo.isTencentWeiboVip() || identityInfo.isRenRenVip()) ? View.VISIBLE : View.GONE);
		
		holder.firstLineText.setText(identityInfo.getFullName());
		
		// The second line lists the user's tags that also appear in the comma-separated
		// TextUtil.MY_INTENTION_TAG, in the user's tag order: intentions "a,b" and tags [b, c, a]
		// give "b｜a". While it shows, holder.layout is hidden.
		if(isIntention && !Utils.isEmpty(identityInfo.getTagForUserDetailInfos())){
			
			holder.secondLineText.setVisibility(View.VISIBLE);
	
			holder.layout.setVisibility(View.GONE);
			
			StringBuilder builder = new StringBuilder();
			
			List<TagForUserDetailInfo> tagForUserDetailInfos = identityInfo.getTagForUserDetailInfos();
			
			String currentRecommendString = TextUtil.MY_INTENTION_TAG;
			
			if(!TextUtils.isEmpty(currentRecommendString)) {
				
				String[] currentRecommendStringTexts = TextUtils.split(currentRecommendString, ",");
				
				int detailinfosize = tagForUserDetailInfos.size();
				
				int intentionsize = currentRecommendStringTexts.length;
				
				// Each matching pair appends the name plus a separator, so a name listed twice
				// among the intentions appears twice.
				for(int i=0; i<detailinfosize; i++){
					
					// 将用户数据的名字和我选择的意向去匹配
					for (int j = 0; j < intentionsize; j++) {
						
						// 名字相同，说明有匹配的意向
						if (currentRecommendStringTexts[j].equals(tagForUserDetailInfos.get(i).getName())) {
							
							//组装名字 
							builder.append(tagForUserDetailInfos.get(i).getName()).append("｜");
						}
					}
				}
				
			}
			
			String tags = builder.toString();
			
			// No match swaps back to the layout shown outside intention mode; otherwise the
			// trailing separator is cut off.
			if(TextUtils.isEmpty(tags)){
				holder.secondLineText.setVisibility(View.GONE);
				holder.layout.setVisibility(View.VISIBLE);
			
			}else if(tags.endsWith("｜")){
				//去掉最后一个字符“｜”
				holder.secondLineText.setText(tags.substring(0, tags.lastIndexOf("｜")));
			}else{
				holder.secondLineText.setText(tags);
			}
		}else{
			holder.secondLineText.setVisibility(View.GONE);
			holder.layout.setVisibility(View.VISIBLE);
		}
		
		if(!TextUtils.isEmpty(identityInfo.getIam())){
			holder.thirdLineText.setVisibility(View.VISIBLE);
			holder.thirdLineText.setText(identityInfo.getIam());
		}else{
			holder.thirdLineText.setVisibility(View.GONE);
		}
		boolean isRecommend = identityInfo.isRecommend();
		// Checked in order: connection lists or recommended users hide the line; event members
		// show join time; shake results show distance only; all others show distance and update
		// time joined by " | ".
		if(this.isConnection || isRecommend) {
			holder.timeText.setVisibility(View.GONE);
     
		}else{
			holder.timeText.setVisibility(View.VISIBLE);
			
			if(this.isEventMember) {
				holder.timeText.setText(DateUtil.getDateDescription2(identityInfo.getJoinEventTime()));
			}else if(this.isShakeResult){
				holder.timeText.setText(nearbyString);		
			}else {				
				holder.timeText.setText(nearbyString + " | " + DateUtil.getDateDescription2(identityInfo.getUpdateTime()));
			}
		}
		
		// A zero follower count hides its view, while the next two counters show only when above
		// zero.
		if(identityInfo.getFollowersCount() == 0){
			holder.weiboView.setVisibility(View.GONE);
		}else{
			holder.weiboView.setVisibility(View.VISIBLE);
			holder.weiboText.setText(String.valueOf(identityInfo.getFollowersCount()));
		}
		
		if(identityInfo.getTencentWeiboFansCount() > 0){
			holder.tencentWeiboLayout.setVisibility(View.VISIBLE);
			holder.tencentWeiboTextView.setText(String.valueOf(identityInfo.getTencentWeiboFansCount()));
		}else{
			holder.tencentWeiboLayout.setVisibility(View.GONE);
		}
		
		if(identityInfo.getRenrenFriendsCount() > 0){
			holder.renrenFriendsLayout.setVisibility(View.VISIBLE);
			holder.renrenFriendsTextView.setText(String.valueOf(identityInfo.getRenrenFriendsCount()));
		}else{
			holder.renrenFriendsLayout.setVisibility(View.GONE);
		}
		
		// Unlike the other counts, the friend count is shown even when zero.
		holder.contactText.setText(String.valueOf(identityInfo.getFriendCount()));
				
		// Keeps the bound record on the holder so a recycled row refers to its current user.
		holder.identityInfo = identityInfo;
		
		 return view;	
	}

	public List<IdentityInfo> getUsers() {
		return users;
	}
	
	

	
}
