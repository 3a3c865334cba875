/*
 * Shows one picture full screen and offers either deleting or saving it. The intent extras read in
 * ensureUi decide both where the picture comes from and which right-hand button appears. onRefresh
 * turns that source into a bitmap, and onRefreshOk puts it in the view and shows the button again.
 * Back, the back action and destruction all clear the view's bitmap.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrarex.android.task.DeleteImageTask;
import com.lanrarex.android.task.DownloadImageTask;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.PhotoAlbumInfo;

public class ViewImageActivity extends RefreshableFoxflyActivity {
    private ImageView imageView;
    /**
     * Bitmap passed directly in the intent; when present it wins over both URL sources.
     */
    private Bitmap image;
    private String imageUrl;
    private PhotoAlbumInfo photoAlbumInfo;

    /**
     * Result of onRefresh, shown by onRefreshOk; stays null when no source extra was given.
     */
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the bitmap from the view as the activity goes away.
        imageView.setImageBitmap(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back press clears the image before the key is handled as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            imageView.setImageBitmap(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_image_activity;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.picture);
    }

    @Override
    protected void ensureUi() {
        Intent intent = getIntent();
        image = intent.getParcelableExtra("IMAGE");
        imageUrl = intent.getStringExtra("IMAGE_URL");
        photoAlbumInfo = (PhotoAlbumInfo) intent.getSerializableExtra("PHOTO_ALBUMINFO");

        super.ensureUi();

        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        imageView = (ImageView) findViewById(R.id.image_show);

        // A picture that came as a bitmap or from an album gets a delete button; one reached only
        // by URL gets a save button instead, since saving downloads imageUrl.
        if( image != null || photoAlbumInfo != null ){
            setRightButtonAction(R.string.delete_image, onDeleteClickListener);
        }
        else {
            setRightButtonAction(R.string.save, onSaveClickListener);
        }
    }

    @Override
    public void onPreRefresh() {
        super.onPreRefresh();
        // The right button stays hidden while loading and returns in onRefreshOk, so delete or
        // save cannot be pressed before the picture is shown.
        setTitleProgressBarVisible(true);
        setRightButtonActionVisible(false);
    }

    @Override
    public void onRefresh() throws FoxflyException {
        // Sources are tried in order: in-memory bitmap, then imageUrl, then the album entry's
        // picture URL. Either URL gets "?action=resize" appended, so "p.jpg" is fetched as
        // "p.jpg?action=resize".
        if (image != null) {
            bitmap = image;
        } else if (imageUrl != null) {
            bitmap = Application.getImageProvider().
                    getImageManager().safeGet(imageUrl + "?action=resize", true, false);
        } else if (photoAlbumInfo != null) {
            bitmap = Application.getImageProvider().
                    getImageManager().safeGet(photoAlbumInfo.getPicUrl() + "?action=resize");
        }

    }

    @Override
    public void onRefreshOk() {
        super.onRefreshOk();
        imageView.setImageBitmap(bitmap);
        setTitleProgressBarVisible(false);
        setRightButtonActionVisible(true);
    }

    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saving needs writable external storage; otherwise only a toast is shown and nothing
            // is downloaded.
            if( Application.getInstance().isExternalStorageWriteable() ){
                new DownloadImageTask(ViewImageActivity.this, imageUrl).execute();
            }
            else {
                WidgetUtil.ToastMessage(ViewImageActivity.this, "无法保存到SD卡中");
            }
        }
    };

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imageView.setImageBitmap(null);
            finish();
        }

    };

    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(photoAlbumInfo != null){
                // An album picture is deleted by its id. On success the activity broadcasts
                // INTENT_INFODONE with the task's info-done value, returns RESULT_OK and closes.
                new DeleteImageTask(ViewImageActivity.this, photoAlbumInfo.getId()) {
                    @Override
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        Intent intent = new Intent("INTENT_INFODONE");
                        intent.putExtra("INFO_DONE", getPhotoAlbumInfo().getInfoDone());
                        sendBroadcast(intent);
                        ViewImageActivity.this.setResult(RESULT_OK);
                        finish();
                    }
                }.execute();
            }
            else {
                // A picture without album info is not deleted here; the caller only receives
                // RESULT_OK.
                ViewImageActivity.this.setResult(RESULT_OK);
                finish();
            }

        }
    };

}
