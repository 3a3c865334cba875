/*
 * Launches either a gallery picker or the camera according to INTENT_ACTION, and INTENT_NO_CROP
 * decides which request code the result returns under. On the crop path, the gallery or camera
 * result yields a file path that is passed to CropImageActivity, whose REQUEST_CROP_IMAGE result
 * brings a square bitmap. Without cropping, the REQUEST_INITIAL_* results are resampled with a
 * limit of 720. currentPhotoFile survives recreation through the saved instance state, so a
 * capture result can still be read.
 */
package com.lanrarex.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.WidgetUtil;

import java.io.File;

/**
 * Picks an image from the camera or the gallery, optionally crops it to a
 * square, and dispatches the picked bitmap via the INTENT_BITMAP_PICKED
 * broadcast with the extra PickBitmapActivity.INTENT_BITMAP, then finishes.
 * The action to take comes in the INTENT_ACTION extra of the starting intent.
 */
public class PickBitmapActivity extends Activity {
    /**
     * Defaults to 0, which equals REQUEST_CAPTURE_IMAGE, so an intent without this extra opens the
     * camera.
     */
    public static final String INTENT_ACTION = "PickBitmapActivity.INTENT_ACTION";
    /**
     * A true or absent value means the picked image goes through cropping.
     */
    public static final String INTENT_NO_CROP = "INTENT_NO_CROP";
    /**
     * The request codes 0 to 4 are distinct, so onActivityResult can tell each step apart; 2 is
     * the private crop code.
     */
    public static final int REQUEST_SELECT_IMAGE = 1;
    public static final int REQUEST_INITIAL_GALLERY_IMAGE = 4;
    public static final int REQUEST_INITIAL_CAPTURE_IMAGE = 3;
    public static final int REQUEST_CAPTURE_IMAGE = 0;

    /**
     * Width and height, in the crop request, of the square output.
     */
    private static final int BEST_IMAGE_WIDTH = 400;

    private static final int REQUEST_CROP_IMAGE = 2;
    public static final String INTENT_BITMAP_PICKED = "com.foxfly.android.intent.action.INTENT_BITMAP_PICKED";
    public static final String INTENT_WEIBO_IMAGE = "PickBitmapActivity.INTENT_WEIBO_IMAGE";
    public static final String INTENT_BITMAP = "PickBitmapActivity.INTENT_BITMAP";
    /**
     * Capture target directory, also used by PhotoAlbumActivity.
     */
    public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    public File currentPhotoFile;

    private boolean needCrop;

    private static final String STATE_PHOTO_FILE = "PickBitmapActivity.STATE_PHOTO_FILE";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved so a capture result can still locate its file after the activity is
        // recreated.
        if (currentPhotoFile != null)
            outState.putString(STATE_PHOTO_FILE, currentPhotoFile.getPath());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Recreated while waiting for a result: restore state and do not relaunch the picker.
            String photoPath = savedInstanceState.getString(STATE_PHOTO_FILE);
            if (photoPath != null)
                currentPhotoFile = new File(photoPath);
            return;
        }

        final int action = getIntent().getIntExtra(INTENT_ACTION, 0);
        // Read once here; after recreation it is not restored, and only the result codes steer the
        // flow from then on.
        needCrop = getIntent().getBooleanExtra(INTENT_NO_CROP, true);

        try {


            if (action == REQUEST_SELECT_IMAGE) {
                if (needCrop) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_SELECT_IMAGE);

                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, REQUEST_INITIAL_GALLERY_IMAGE);
                }


            } else if (action == REQUEST_CAPTURE_IMAGE) {

                PHOTO_DIR.mkdirs();
                // The file is created before launch, and its path is used when the capture result
                // arrives.
                currentPhotoFile = new File(PHOTO_DIR, ImageUtil.getPhotoFileName());

                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoFileProvider.uriFor(currentPhotoFile));

                if (needCrop) {
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);

                } else {
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, REQUEST_INITIAL_CAPTURE_IMAGE);
                }
            }

        } catch (ActivityNotFoundException e) {
            // No app handles the intent: show a toast and finish with a broadcast that holds no bitmap.
            WidgetUtil.ToastMessage(this, "Activity not found exception.");
            sendPickedBitmapBroadcast(null);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // On cancel the activity finishes with a broadcast that holds no bitmap.
        if (resultCode == RESULT_CANCELED) {
            sendPickedBitmapBroadcast(null);

        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_IMAGE) {

                // Prefers the MediaStore file path and falls back to the URI's own path when the
                // query returns no cursor.
                String path = getPath(data.getData());
                if (path == null)
                    path = data.getData().getPath();
                launchCropActivity(path);

            } else if (requestCode == REQUEST_CAPTURE_IMAGE) {

                // The camera wrote to currentPhotoFile, so its file path is handed to the crop
                // screen.
                String path = Uri.fromFile(currentPhotoFile).getPath();
                launchCropActivity(path);

            } else if (requestCode == REQUEST_CROP_IMAGE) {

                // The crop screen returns its bitmap in the "data" extra.
                Bitmap bitmap = data.getParcelableExtra("data");
                sendPickedBitmapBroadcast(bitmap);
            } else if (requestCode == REQUEST_INITIAL_CAPTURE_IMAGE) {

                // Without cropping, the capture is resampled from the file with a limit of 720.
                Bitmap bitmap = ImageUtil.resampleImage(currentPhotoFile.getPath(), 720);
                sendPickedBitmapBroadcast(bitmap);
            } else if (requestCode == REQUEST_INITIAL_GALLERY_IMAGE) {
                Bitmap bitmap = ImageUtil.resampleImage(ImageUtil.getRealPathFromURI(this, data.getData()), 720);
                sendPickedBitmapBroadcast(bitmap);

            }
        }
    }

    /**
     * Asks for a 1:1 crop scaled to BEST_IMAGE_WIDTH on both sides, with the bitmap returned in
     * the result.
     */
    private void launchCropActivity(String path) {
        Intent intent = new Intent(PickBitmapActivity.this, CropImageActivity.class);
        intent.putExtra("image-path", path);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", BEST_IMAGE_WIDTH);
        intent.putExtra("outputY", BEST_IMAGE_WIDTH);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", "true");
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    private void sendPickedBitmapBroadcast(Bitmap bitmap) {
        // A null bitmap is broadcast too, so the waiting receiver is removed; the activity finishes.
        Intent intent = new Intent(INTENT_BITMAP_PICKED);
        intent.putExtra(INTENT_BITMAP, bitmap);
        sendBroadcast(intent);
        finish();
    }

    /**
     * Reads the DATA column from the first row of the query, or returns null when no cursor comes
     * back.
     */
    private String getPath(Uri uri) {
        String result = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((Activity) this).managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        }
        return result;
    }

}
