/*
 * Collects every editable field of an identity card, sends them all in one updateFoxcard call, and
 * keeps the IdentityInfo the server returns so the caller can read it through getIdentityInfo. The
 * constructor only copies its arguments into fields; onExecute forwards them in the same order the
 * constructor takes them.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

public class UpdateIdentityTask extends FoxflyBusyTask<Context> {

	private int cityId;
	/**
	 * Server result; it stays null until onExecute has finished.
	 */
	private IdentityInfo identityInfo;
	private int id;
	private String fullName;
	private int industryId;
	private String company;
	private String position;
	private String web;
	private String email;
	private String phone;
	private String im;
	private String twitter;
	private String iam;
	private int isVerified;
	private String constellation;
	private String lunar;
	private String relationShip;
	private int hometownId;

	/**
	 * Boxed so that a caller can pass null, which the int fields cannot hold.
	 */
	private Integer gender;
	private String birthDay;

	public UpdateIdentityTask(Context context, int id, String fullName,
			int industryId, int cityId, String company, String position,
			String web, String email, String phone, String im, String twitter,
			String iam, int isVerified, String constellation, String lunar,
			String relationShip, int hometownId, Integer gender,String birthDay) {

		// The constructor takes industryId before cityId, while the fields declare cityId first;
		// the order of the parameters is the one that matters.
		super(context, R.string.processing);
		this.id = id;
		this.fullName = fullName;
		this.industryId = industryId;
		this.cityId = cityId;
		this.company = company;
		this.position = position;
		this.web = web;
		this.email = email;
		this.phone = phone;
		this.im = im;
		this.twitter = twitter;
		this.iam = iam;
		this.isVerified = isVerified;
		this.constellation = constellation;
		this.lunar = lunar;
		this.relationShip = relationShip;
		this.hometownId = hometownId;
		this.gender = gender;
		this.birthDay=birthDay;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The argument order here has to match updateFoxcard's parameter list exactly, since many
		// neighbouring arguments share a type and a swap would still compile.
		identityInfo = Application.getServiceProvider().updateFoxcard(id,
				fullName, industryId, cityId, company, position, web, email,
				phone, im, twitter, iam, isVerified, constellation, lunar,
				relationShip, hometownId, gender,birthDay);
	}

	@Override
	protected void onExecuteOk() {
		// No extra work is done on success; this override only defers to the base class.
		super.onExecuteOk();
	}

	public IdentityInfo getIdentityInfo() {
		return identityInfo;
	}

}
