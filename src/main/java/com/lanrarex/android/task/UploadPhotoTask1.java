/*
 * Asks the service provider to set an existing photo, chosen by id, as the avatar for identityId,
 * so no bitmap is sent. The returned album info is kept for getInfoCompletion, which reads its
 * info-done value and throws a NullPointerException until onExecute has stored a result.
 * onExecuteOk adds the uploaded toast after the base handling.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.PhotoAlbumInfo;

public class UploadPhotoTask1 extends FoxflyBusyTask<Context> {
    private PhotoAlbumInfo result;
    private int id;
    private int identityId;

    public UploadPhotoTask1(Context context, int id, int identityId) {
        super(context, R.string.uploading);
        this.id = id;
        this.identityId = identityId;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        result = Application.getServiceProvider().setPhotoAsAvatar(id, identityId);
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        WidgetUtil.ToastMessage(getContext(), R.string.uploaded);
    }

    public int getInfoCompletion() {
        return result.getInfoDone();
    }
}
