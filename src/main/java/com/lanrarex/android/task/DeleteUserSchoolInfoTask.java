/*
 * Deletes the school entry with the given id through the service provider and keeps the returned
 * UserSchoolInfo. The busy constructor is called without a message id, and onExecuteOk adds
 * nothing to the base behaviour.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserSchoolInfo;

public class DeleteUserSchoolInfoTask extends FoxflyBusyTask<Context> {

    private int             id;
    private UserSchoolInfo userSchoolInfo;

    public DeleteUserSchoolInfoTask(Context context, int id) {
        super(context);
        this.id = id;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        userSchoolInfo = Application.getServiceProvider().deleteUserSchoolInfo(id);
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
    }

    public UserSchoolInfo getUserSchoolInfo() {
        return userSchoolInfo;
    }
}
