/*
 * Runs an image upload as a busy task. The constructor keeps the bitmap and passes the uploading
 * string to the base class. onExecute sends the bitmap through the application's service provider
 * and stores the returned album info, which getPhotoAlbumInfo returns.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.PhotoAlbumInfo;
import com.lanrarex.util.StopWatch;

public class UploadImageToAlbumTask extends FoxflyBusyTask<Context> {
    /**
     * Stays null until onExecute returns normally; an exception from addImage leaves it unset.
     */
    private PhotoAlbumInfo result;
    private Bitmap image;

    public UploadImageToAlbumTask(Context context, Bitmap image) {
        super(context, R.string.uploading);
        this.image = image;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        StopWatch watch = new StopWatch();
        log.debug("ready to update photo");
        result = Application.getServiceProvider().addImage(image);
        log.debug(String.format("upload photo finished, result :%s. time costs: %d (ms)", result, watch.getLatestElapsed()));
    }

    public PhotoAlbumInfo getPhotoAlbumInfo() {
        return result;
    }

    public Bitmap getImage() {
        return image;
    }
}
