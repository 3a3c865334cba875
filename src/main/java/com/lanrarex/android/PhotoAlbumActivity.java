/*
 * Shows a grid of photos in one of two modes, chosen in ensureUi: the current user's own editable
 * album when the intent carries no PHOTO_URL_LIST, or a read-only list of URLs passed in that
 * extra. onRefresh loads the user's album entries, and onRefreshOk rebuilds the tile list from
 * them; in own mode an extra "add" tile is kept last. Tapping the add tile opens a camera/gallery
 * chooser, and onActivityResult resamples the picked image and uploads it. Tapping an existing
 * photo offers view, set as avatar or delete. Each of these runs as an async task registered with
 * taskManager, which cancels them all in onDestroy.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrarex.android.task.DeleteImageTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UploadImageToAlbumTask;
import com.lanrarex.android.task.UploadPhotoTask1;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.DialogUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.widget.ImageListAdapter;
import com.lanrarex.android.widget.MyGridView;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.ImageAndText;
import com.lanrarex.type.PhotoAlbumInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumActivity extends RefreshableFoxflyActivity {

    /**
     * Marker stored as the image URL of the trailing add tile in own-album mode; a tap at that
     * position opens the picker instead of the photo dialog.
     */
    private static final String ADD_STRING = "addnewphoto";
    /**
     * Album entries of the current user, filled by onRefresh and kept in step with uploads and
     * deletes; this same list object may be installed into DataUtil's user details, which the
     * upload callback checks by reference.
     */
    private List<PhotoAlbumInfo> photoAlbumInfos = new ArrayList<PhotoAlbumInfo>();
    /**
     * Full-size image URLs, index-aligned with the photo tiles in list; a null value from the
     * intent is what selects own-album mode.
     */
    private List<String> imageUrList = new ArrayList<String>();
    private MyGridView photoGridView;
    private boolean isMyself;
    /**
     * Camera output file, set just before the capture intent is launched and read back in
     * onActivityResult.
     */
    private File currentPhotoFile;
    private IdentityInfo identityInfo;
    private ImageView deleteImageView;
    private String title;
    private RelativeLayout tipLayout;
    private UploadPhotoTask1 uploadPhotoTask1;
    private DeleteImageTask deleteImageTask;
    private TaskManager taskManager = new TaskManager();
    /**
     * Grid tiles; in own mode there is one per photo followed by the add tile, so list.size()
     * equals imageUrList.size() + 1 and a tile's position is also its index in imageUrList.
     */
    private List<ImageAndText> list = new ArrayList<ImageAndText>();
    private UploadImageToAlbumTask uploadImageToAlbumTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every upload, avatar and delete task that was registered with taskManager.
        taskManager.cancelAll();
    }

    @Override
    protected void ensureUi() {
        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        imageUrList = intent.getStringArrayListExtra("PHOTO_URL_LIST");
        // No URL list means the user's own album, whose identity is needed later for loading,
        // uploads, avatar changes and completion updates.
        if (imageUrList == null) {
            isMyself = true;
            identityInfo = Application.getUserIdentityProvider().getCurrentIdentity();
        }
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, OnBackClickListener);
        photoGridView = (MyGridView) findViewById(R.id.photo_gridview);
        photoGridView.setHaveScrollbar(false);
        photoGridView.setOnItemClickListener(onPhotoGridViewClickListener);
        tipLayout = (RelativeLayout) findViewById(R.id.photo_tip_view);
        deleteImageView = (ImageView) findViewById(R.id.delete_view);
        deleteImageView.setOnClickListener(onDeleteClickListener);
        if (isMyself) {
            // The tip is shown only in own mode; tapping delete_view hides it again.
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.photo_album_activity;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.photo_album);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Only successful results are handled; either source yields a bitmap resampled with a
        // limit of 480, or null.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            if (requestCode == PickBitmapActivity.REQUEST_INITIAL_CAPTURE_IMAGE) {
                try {
                    // On failure bitmap stays null, a toast is shown and nothing is uploaded.
                    bitmap = ImageUtil.resampleImage(currentPhotoFile.getPath(), 480);

                } catch (Exception e) {
                    WidgetUtil.ToastMessage(PhotoAlbumActivity.this, R.string.image_valid);
                }
            } else if (requestCode == PickBitmapActivity.REQUEST_INITIAL_GALLERY_IMAGE) {
                // Gallery results first try the file path behind the content URI, then fall back
                // to a bitmap passed in the "data" extra.
                if (data != null) {
                    if (data.getData() != null) {
                        bitmap = ImageUtil.resampleImage(ImageUtil.getRealPathFromURI(PhotoAlbumActivity.this, data.getData()), 480);
                    }
                    if (bitmap == null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            bitmap = extras.getParcelable("data");
                        }
                        if (bitmap == null) {
                            bitmap = ImageUtil.resampleImage(ImageUtil.getRealPathFromURI(PhotoAlbumActivity.this, data.getData()), 480);
                        }
                        if (bitmap == null) {
                            WidgetUtil.ToastMessage(PhotoAlbumActivity.this, R.string.image_valid);
                        }
                    }
                }
            }
            if (bitmap != null) {
                final Bitmap bitmap2 = bitmap;
                // A new upload starts only when none is running; otherwise the picked bitmap is
                // dropped.
                if (uploadImageToAlbumTask == null || uploadImageToAlbumTask.getStatus() != AsyncTask.Status.RUNNING) {
                    uploadImageToAlbumTask = new UploadImageToAlbumTask(PhotoAlbumActivity.this, bitmap) {

                        @Override
                        protected void onExecuteOk() {
                            super.onExecuteOk();
                            String picUrl = getPhotoAlbumInfo().getPicUrl();
                            int photoId = getPhotoAlbumInfo().getId();
                            if (!TextUtils.isEmpty(picUrl)) {
                                if (imageUrList == null) {
                                    imageUrList = new ArrayList<String>();
                                }
                                // The new photo replaces the add tile, which is then appended
                                // again so it stays last; e.g. [p1, p2, add] becomes [p1, p2, p3,
                                // add] and imageUrList grows to 3, so a tap at position 3 still
                                // opens the picker.
                                imageUrList.add(picUrl);
                                list.remove(list.size() - 1);
                                list.add(new ImageAndText(picUrl, photoId));
                                list.add(new ImageAndText(ADD_STRING, photoId));
                                photoGridView.setAdapter(new ImageListAdapter(PhotoAlbumActivity.this, list));

                                // The task's result carries the profile's new completion value,
                                // which is stored on the identity and persisted through the
                                // identity provider.
                                identityInfo.setInfoCompletion(getPhotoAlbumInfo().getInfoDone());

                                Application.getUserIdentityProvider().updateIdentity(identityInfo);
                                photoAlbumInfos.add(getPhotoAlbumInfo());
                                // If the cached details already hold this same list object, the
                                // add above has updated them, so adding again is skipped to avoid
                                // a duplicate entry; otherwise the list is installed or the new
                                // entry appended.
                                if (DataUtil.getUserDetails() != null) {
                                    if (DataUtil.getUserDetails().getPhotoAlbumInfos() == null) {
                                        DataUtil.getUserDetails().setPhotoAlbumInfos(photoAlbumInfos);
                                    } else if (DataUtil.getUserDetails().getPhotoAlbumInfos() != photoAlbumInfos) {
                                        DataUtil.getUserDetails().getPhotoAlbumInfos().add(getPhotoAlbumInfo());
                                    }
                                    if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
                                        // The share dialog with the uploaded bitmap appears only
                                        // when an SNS account is stored.
                                        DialogUtil.showDialog(PhotoAlbumActivity.this, getString(R.string.upload_new_photo), bitmap2);
                                    }
                                    DataUtil.getUserDetails().getIdentityInfo().setInfoCompletion(getPhotoAlbumInfo().getInfoDone());
                                    sendBroadcast(new Intent("INTENT_EDIT_PHOTO_FOXCARD"));
                                }
                            }
                        }

                    };
                    // Any exception from execute is swallowed, and the task is registered in
                    // finally either way so onDestroy can cancel it.
                    try {

                        uploadImageToAlbumTask.execute();
                    } catch (Exception e) {

                    } finally {
                        taskManager.addTask(uploadImageToAlbumTask);
                    }

                }
            }
        }
    }

    private View.OnClickListener OnBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();

        }
    };

    private android.widget.AdapterView.OnItemClickListener onPhotoGridViewClickListener = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            if (isMyself) {

                // The add tile sits at index imageUrList.size(), one past the last photo.
                if (position == imageUrList.size()) {
                    DialogUtil.showBitmapPickDialog(PhotoAlbumActivity.this, onOptionItemClick);
                    return;
                } else {
                    ImageAndText imageAndText = ((ImageListAdapter) photoGridView.getAdapter()).getItem(position);
                    showDialog(imageAndText, position);
                }
            } else {
                // Read-only mode opens the full-size viewer at the tapped position.
                Intent intent = new Intent(PhotoAlbumActivity.this, ViewImageForPhotoAlbumActivity.class);
                intent.putExtra("IMAGE_URL_LIST", (ArrayList<String>) imageUrList);
                intent.putExtra("TITLE", title);
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onPreRefresh() {
        super.onPreRefresh();
        setTitleProgressBarVisible(true);
    }

    @Override
    public void onRefresh() throws FoxflyException {
        if (isMyself) {
            // Replaces the contents of photoAlbumInfos with the loaded album infos.
            photoAlbumInfos.clear();
            // Runs only in own mode; the entries are later turned into tiles by onRefreshOk.
            photoAlbumInfos.addAll(Application.getServiceProvider().getPhotoAlbumInfo(identityInfo.getIdentityId()));
            // Full user details are fetched only when none are cached yet.
            if (DataUtil.getUserDetails() == null) {
                DataUtil.setUserDetails(Application.getServiceProvider().getMyDetailInfo(identityInfo.getUserId(), identityInfo.getIdentityId()));
            }
        }

    }

    @Override
    public void onRefreshOk() {
        super.onRefreshOk();
        setTitleProgressBarVisible(false);
        list.clear();

        if (isMyself) {
            // Rebuilt from the album entries: imageUrList gets the full URL and the tile gets the
            // thumbnail, e.g. "a.jpg" yields the tile URL "a.jpg?type=small".
            imageUrList = new ArrayList<String>();
            int len = photoAlbumInfos.size();
            for (int i = 0; i < len; i++) {

                String urlString = photoAlbumInfos.get(i).getPicUrl();
                imageUrList.add(urlString);
                int photoId = photoAlbumInfos.get(i).getId();
                list.add(new ImageAndText(urlString + "?type=small", photoId));

            }
            // The add tile is appended last with photo id 0.
            list.add(new ImageAndText(ADD_STRING, 0));
            photoGridView.setAdapter(new ImageListAdapter(PhotoAlbumActivity.this, list));

        } else {
            // Read-only tiles use the intent's URLs with photo id 0, since nothing can be edited
            // in this mode.
            int len = imageUrList.size();
            for (int i = 0; i < len; i++) {
                list.add(new ImageAndText(imageUrList.get(i) + "?type=small", 0));
            }
            photoGridView.setAdapter(new ImageListAdapter(PhotoAlbumActivity.this, list));
        }

    }

    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            tipLayout.setVisibility(View.GONE);

        }
    };

    protected DialogInterface.OnClickListener onOptionItemClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Option 0 launches the camera and option 1 the gallery; other indices do nothing.
            if (which == 0) {
                {
                    //Open camera activity and wait for result
                    PickBitmapActivity.PHOTO_DIR.mkdirs();
                    // The file is kept in currentPhotoFile so onActivityResult can read the
                    // capture from it.
                    currentPhotoFile = new File(PickBitmapActivity.PHOTO_DIR, ImageUtil.getPhotoFileName());

                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, PhotoFileProvider.uriFor(currentPhotoFile));
                    i.putExtra("return-data", true);
                    startActivityForResult(i, PickBitmapActivity.REQUEST_INITIAL_CAPTURE_IMAGE);
                }
            } else if (which == 1)

            {
                //Open gallery then wait for result
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra("return-data", true);
                startActivityForResult(intent, PickBitmapActivity.REQUEST_INITIAL_GALLERY_IMAGE);

            }
        }
    };

    /**
     * position is the tapped grid index, which is also the photo's index in imageUrList and list.
     */
    public void showDialog(final ImageAndText imageAndText, final int position) {
        final CharSequence[] items = {getString(R.string.view_origin_image), getString(R.string.set_as_avntar), getString(R.string.delete_image)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.edit)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        Intent intent = new Intent(PhotoAlbumActivity.this, ViewImageForPhotoAlbumActivity.class);
                        intent.putExtra("IMAGE_URL_LIST", (ArrayList<String>) imageUrList);
                        intent.putExtra("TITLE", getString(R.string.photo_album));
                        intent.putExtra("POSITION", position);
                        startActivity(intent);
                        break;
                    case 1:
                        // A tap is ignored while an earlier avatar change is still running.
                        if (uploadPhotoTask1 != null && (uploadPhotoTask1.getStatus() == AsyncTask.Status.RUNNING)) {
                            break;
                        }
                        uploadPhotoTask1 = new UploadPhotoTask1(PhotoAlbumActivity.this, imageAndText.getPhotoId(), identityInfo.getIdentityId()) {

                            @Override
                            protected void onExecuteOk() {
                                super.onExecuteOk();

                                // Checked before the avatar is overwritten: only when it was still
                                // the default icon are completion values updated and the
                                // photo-card broadcast sent.
                                boolean isSendB = identityInfo.getHeadImageUrl().contains("static/images/default_user_icon");

                                String imageurlString = imageAndText.getImageUrl();
                                // Drops the query so the avatar uses the full image, e.g.
                                // "a.jpg?type=small" becomes "a.jpg"; URLs of freshly uploaded
                                // tiles carry no query and are kept as they are.
                                if (imageurlString.contains("?type=")) {
                                    imageurlString = imageurlString.substring(0, imageurlString.indexOf("?"));
                                }
                                identityInfo.setHeadImageUrl(imageurlString);
                                Application.getUserIdentityProvider().updateIdentity(identityInfo);
                                DataUtil.getUserDetails().getIdentityInfo().setHeadImageUrl(imageurlString);

                                if (isSendB) {
                                    identityInfo.setInfoCompletion(getInfoCompletion());
                                    DataUtil.getUserDetails().getIdentityInfo().setInfoCompletion(getInfoCompletion());
                                    sendBroadcast(new Intent("INTENT_EDIT_PHOTO_FOXCARD"));
                                }

                                // Listeners receive the updated identity in the IDENTITY_INFO
                                // extra.
                                Intent intent = new Intent("INTENT_AVADAR_EDIT");
                                intent.putExtra("IDENTITY_INFO", identityInfo);
                                sendBroadcast(intent);
                            }

                        };


                        try {
                            uploadPhotoTask1.execute();
                        } catch (Exception e) {

                        } finally {
                            taskManager.addTask(uploadPhotoTask1);
                        }
                        break;
                    case 2:
                        // A tap is ignored while an earlier delete is still running.
                        if (deleteImageTask != null && deleteImageTask.getStatus() == AsyncTask.Status.RUNNING) {
                            break;
                        }
                        deleteImageTask = new DeleteImageTask(PhotoAlbumActivity.this, imageAndText.getPhotoId()) {
                            @Override
                            protected void onExecuteOk() {
                                super.onExecuteOk();
                                identityInfo.setInfoCompletion(getPhotoAlbumInfo().getInfoDone());
                                Application.getUserIdentityProvider().updateIdentity(identityInfo);
                                // The entry is removed through a probe that carries only the photo
                                // id, so the removal relies on PhotoAlbumInfo.equals matching it.
                                PhotoAlbumInfo albumInfo = new PhotoAlbumInfo();
                                albumInfo.setId(imageAndText.getPhotoId());
                                photoAlbumInfos.remove(albumInfo);
                                DataUtil.getUserDetails().setPhotoAlbumInfos(photoAlbumInfos);
                                DataUtil.getUserDetails().getIdentityInfo().setInfoCompletion(getPhotoAlbumInfo().getInfoDone());
                                sendBroadcast(new Intent("INTENT_EDIT_PHOTO_FOXCARD"));
                                // The same index is removed from tiles and URLs to keep them
                                // aligned; the add tile stays last.
                                list.remove(position);
                                imageUrList.remove(position);
                                photoGridView.setAdapter(new ImageListAdapter(PhotoAlbumActivity.this, list));
                            }
                        };
                        try {
                            deleteImageTask.execute();
                        } catch (Exception e) {

                        } finally {
                            taskManager.addTask(deleteImageTask);
                        }

                        break;
                    default:
                        break;
                }


            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
