/*
 * Deletes the conversations named in ids for a user through the service provider under a deleting
 * indicator, and keeps the ResponseInfo for getResponseInfo.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ResponseInfo;

/**
 * 删除会话
 */
public class DeleteMessageTask extends FoxflyBusyTask<Context> {

    private int    userId;
    private String ids;

    private ResponseInfo responseInfo;

    public DeleteMessageTask(Context context, int userId, String ids) {
        super(context, R.string.deleting);
        this.userId = userId;
        this.ids = ids;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        responseInfo = Application.getServiceProvider().deleteMessage(userId, ids);
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        // A zero error code counts as success and shows nothing. Any other code toasts the
        // server's error message.
        if (responseInfo.getErrorCode() != 0) {
            WidgetUtil.ToastMessage(getContext(), responseInfo.getErrorMessage());
        }
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
