/*
 * Inflates one checkable user list row and keeps its child widgets in public fields, so an adapter
 * can fill them without looking each one up again. The constructor inflates the layout, finds each
 * widget by id and stores the holder as the row's tag. A recycled row can then be read back with
 * getTag and cast to this type. The fields are set once here and not reassigned.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.R;

public class FoxflyListItemUserHolderForChecked {
	public View view;
	public TextView firstLineText;
	public TextView secondLineText;
	public TextView thirdLineText;;
	public ImageView icon;
	public ImageView vipIcon;
	public LinearLayout contactView;
	public TextView contactText;
	public LinearLayout weiboView;
	public TextView weiboText;
	public LinearLayout layout;
	public TextView typeText;
	public LinearLayout tipinfoView;
	public LinearLayout tencentWeiboLayout;
	public TextView tencentWeiboTextView;
	public LinearLayout renrenFriendsLayout;
	public TextView renrenFriendsTextView;
	public CheckBox check;
	
	public FoxflyListItemUserHolderForChecked(Context context) {
		// With a null root the row comes back unattached, and the list that receives it attaches
		// it.
		view = View.inflate(context, R.layout.list_item_user_checked, null);
		
		vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
		icon = (ImageView) view.findViewById(R.id.icon);
		firstLineText = (TextView) view.findViewById(R.id.text1);
		// The second and third lines read text3 and text4, so the ids do not follow field order.
		secondLineText = (TextView) view.findViewById(R.id.text3);
		thirdLineText = (TextView) view.findViewById(R.id.text4);
        contactView = (LinearLayout) view.findViewById(R.id.zaizher_friend_view);
        contactText = (TextView) view.findViewById(R.id.zaizher_friend_text);
        weiboView = (LinearLayout) view.findViewById(R.id.weibo_friend_view);
        weiboText = (TextView) view.findViewById(R.id.weibo_friend_text);
        this.layout = ((LinearLayout) this.view.findViewById(R.id.line_view));
        this.typeText = ((TextView) this.view.findViewById(R.id.type));
        this.tipinfoView = ((LinearLayout) this.view.findViewById(R.id.tipinfo_view));
        this.tencentWeiboLayout = ((LinearLayout) this.view.findViewById(R.id.tencent_weibo_listener_view));
        this.tencentWeiboTextView = ((TextView) this.view.findViewById(R.id.tencent_weibo_listener_text));
        this.renrenFriendsLayout = ((LinearLayout) this.view.findViewById(R.id.renren_friends_view));
        this.renrenFriendsTextView = ((TextView) this.view.findViewById(R.id.renren_friends_text));
        check = (CheckBox) view.findViewById(R.id.check);
		// Tagging comes after every lookup, so getTag hands back a holder whose fields are already
		// filled.
		view.setTag(this);
	}
}
