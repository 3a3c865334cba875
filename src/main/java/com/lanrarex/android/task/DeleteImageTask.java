/*
 * Deletes the image with the given id through the service provider under a busy indicator. It
 * keeps the PhotoAlbumInfo the call returns, which stays null until the task has run.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.PhotoAlbumInfo;

public class DeleteImageTask extends FoxflyBusyTask<Context> {

    private int             id;
    private PhotoAlbumInfo photoAlbumInfo;

    public DeleteImageTask(Context context, int id) {
        super(context, R.string.processing);
        this.id = id;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        photoAlbumInfo = Application.getServiceProvider().deleteImage(id);
    }

    public PhotoAlbumInfo getPhotoAlbumInfo() {
        return photoAlbumInfo;
    }

}
