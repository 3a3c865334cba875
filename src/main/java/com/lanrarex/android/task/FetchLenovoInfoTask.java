/*
 * Looks up keyword suggestions by mapping a field-type string to a numeric category and passing
 * both to getInfos. For example, "school" sends 4 and "skill" sends 5.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.Info;

import java.util.List;

public class FetchLenovoInfoTask extends FoxflyTask<Context> {

	private List<Info> infos;
	private String type;
	private String keyword;

	public FetchLenovoInfoTask(Context context, String type, String keyword) {
		super(context);

		this.type = type;
		this.keyword = keyword;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// "company" and "hiscompany" share category 2. A type matching none of these branches
		// makes no request and leaves infos null.
		if ("company".equals(type) || "hiscompany".equals(type))
			infos = Application.getServiceProvider()
					.getInfos(keyword, 2);
		else if ("school".equals(type))
			infos = Application.getServiceProvider()
					.getInfos(keyword, 4);
		else if ("userposition".equals(type))
			infos = Application.getServiceProvider().getInfos(keyword, 3);
		else if ("alwaysgo".equals(type))
			infos = Application.getServiceProvider()
					.getInfos(keyword, 7);
		else if ("industry".equals(type))
			infos = Application.getServiceProvider().getInfos(keyword, 9);
		else if ("skill".equals(type))
			infos = Application.getServiceProvider().getInfos(keyword, 5);
		else if ("favourite".equals(type))
			infos = Application.getServiceProvider().getInfos(keyword, 6);
		else if ("tag".equals(type))
			infos = Application.getServiceProvider().getInfos(keyword, 8);
	}

	/**
	 * Returns null for an unrecognised type or before onExecute runs.
	 */
	public List<Info> getInfos() {
		return infos;
	}

}
