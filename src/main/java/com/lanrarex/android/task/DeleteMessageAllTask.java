/*
 * Deletes every conversation for the given user id through the service provider while the deleting
 * message is shown. No result is kept and no toast is shown.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;

/**
 * 删除所有会话
 */
public class DeleteMessageAllTask extends FoxflyBusyTask<Context> {

    private int userId;

    public DeleteMessageAllTask(Context context, int userId) {
        super(context, R.string.deleting);
        this.userId = userId;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        Application.getServiceProvider().deleteMessageAll(userId);
    }
}
