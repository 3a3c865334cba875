/*
 * Deletes the work entry with the given id through the service provider and keeps the returned
 * UserWorkInfo. The busy constructor gets no message id, and onExecuteOk adds nothing to the base
 * behaviour.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserWorkInfo;

public class DeleteUserWorkInfoTask extends FoxflyBusyTask<Context> {

    private int             id;
    private UserWorkInfo userWorkInfo;

    public DeleteUserWorkInfoTask(Context context, int id) {
        super(context);
        this.id = id;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        userWorkInfo = Application.getServiceProvider().deleteUserWorkInfo(id);
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
    }

    public UserWorkInfo getUserWorkInfo() {
        return userWorkInfo;
    }
}
