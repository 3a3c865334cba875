/*
 * Builds the card view for a recommended user and fills it from an IdentityInfo. create() inflates
 * the layout and caches the child views in fields. setUserInfo then writes the avatar, name,
 * verified badge and text fields into them, so it only works after create() has run.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarex.android.R;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.type.IdentityInfo;

public class CommendCardViewBuilder extends ViewBuilderBase {

	protected ImageView userIcon;
	protected ImageView vipIcon;

	protected TextView userNameText;
	protected TextView userPositionText;
	protected TextView userCompanyText;
	protected TextView userCityText;
	protected TextView userIndustryText;
	protected TextView userKeywordText;

	public CommendCardViewBuilder(Context context) {
		super(context);
	}

	/**
	 * Each call inflates a new view and points the cached fields at it, so setUserInfo afterwards
	 * fills only the most recently created card.
	 */
	@Override
	public View create() {	
		View view = getView();
		init(view);

		return view;
	}

	private void init(View view) {
		vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
		userIcon = (ImageView) view.findViewById(R.id.user_icon);
		userNameText = (TextView) view.findViewById(R.id.user_name);
		userPositionText = (TextView) view.findViewById(R.id.user_position);
		userCityText = (TextView) view.findViewById(R.id.user_city);
		userCompanyText = (TextView) view.findViewById(R.id.user_company);
		userIndustryText = (TextView) view.findViewById(R.id.user_industry);
		userKeywordText = (TextView) view.findViewById(R.id.user_keyword);
	}

	private View getView() {
		return View.inflate(getContext(), R.layout.commend_user_card_info_view,	null);
	}

	/**
	 * Empty or null position, company, city or industry hides that field with INVISIBLE, which
	 * keeps its layout space so the card's rows don't shift.
	 */
	public void setUserInfo(IdentityInfo user) {
		ImageUtil.setRemoteImage(userIcon, user.getHeadImageUrl(),
				3, false);
		userNameText.setText(user.getFullName());
		// The badge is shown only for verified users and is removed from layout otherwise.
		int visible = (user.isVerified()) ? View.VISIBLE : View.GONE;
		vipIcon.setVisibility(visible);
		if (!TextUtils.isEmpty(user.getPosition())) {
			userPositionText.setText(user.getPosition());
		} else {
			userPositionText.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(user.getCompany())) {
			userCompanyText.setText(user.getCompany());
		} else {
			userCompanyText.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(user.getLocation())) {
			userCityText.setText(user.getLocation());
		} else {
			userCityText.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(user.getIndustry())) {
			userIndustryText.setText(user.getIndustry());
		} else {
			userIndustryText.setVisibility(View.INVISIBLE);
		}
		// Keywords never hide: a missing value shows a fixed resource string instead.
		if (!TextUtils.isEmpty(user.getKeyWords())) {
			userKeywordText.setText(user.getKeyWords());
		} else {
			userKeywordText.setText(ResourceUtil.getString(R.string.just_looking_around));
		}
	}

}
