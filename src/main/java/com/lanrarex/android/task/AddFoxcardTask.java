/*
 * Sends the fields of a new card to the service provider's addFoxcard call and keeps the
 * IdentityInfo it returns. The constructor only stores its fourteen values, and onExecute passes
 * them on in the same order. onExecuteOk shows a success toast. getIdentityInfo returns null until
 * onExecute has completed its call.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

public class AddFoxcardTask extends FoxflyBusyTask<Context> {

    private String title = null;
    private IdentityInfo identityInfo = null;
    private String fullName = null;
    private int industryId = 0;
    private int cityId = 0;
    private String company = null;
    private String position = null;
    private String web = null;
    private String email = null;
    private String phone = null;
    private String im = null;
    private String twitter = null;
    private String iam = null;
    private String keywords = null;
    /**
     * Passed through as an int with no check here; addFoxcard decides its allowed values.
     */
    private int isVerified = 0;

    public AddFoxcardTask(Context view, String title, String fullName,
            int industryId, int cityId, String company, String position,
            String web, String email, String phone, String im, String twitter,
            String iam, String keywords, int isVerified) {
        super(view, R.string.adding_foxcard);
        this.title = title;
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
        this.keywords = keywords;
        this.isVerified = isVerified;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        // The argument order must match addFoxcard's parameter list, since many adjacent
        // parameters are Strings and a swap would still compile.
        identityInfo = Application.getServiceProvider().addFoxcard(title,
                fullName, industryId, cityId, company, position, web, email,
                phone, im, twitter, iam, keywords, isVerified);

    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        WidgetUtil
                .ToastMessage(getContext(), R.string.added_foxcard_ok);
    }

    public IdentityInfo getIdentityInfo() {
        return identityInfo;
    }

}
