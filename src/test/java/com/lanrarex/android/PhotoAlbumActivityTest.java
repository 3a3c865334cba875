/*
 * Drives the photo album screen against the stub server. A server photo is made the avatar; two
 * pictures are added through a content pick, seen in a viewer and on My card, and one of them is
 * deleted; a message picture is opened full screen and saved to external storage. Each test signs
 * or logs in first, and openAlbum opens the album as a started screen and waits for its grid.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanrarex.android.util.ActivityUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerApp;
import stubserver.State;

/** My photo album: add two photos from the gallery, view one from the server and both on My card, delete one; a picture full screen. */
public class PhotoAlbumActivityTest extends AppTestBase {

    private static PhotoAlbumActivity openAlbum() throws Exception {
        // A bare activity starts the album through ActivityUtil, and the album is opened with the
        // intent that call produced.
        Activity settings = open(Activity.class, new Intent());
        ActivityUtil.startActivity(settings, PhotoAlbumActivity.class);
        PhotoAlbumActivity album = open(PhotoAlbumActivity.class, shadowOf(settings).getNextStartedActivity());
        GridView grid = album.findViewById(R.id.photo_gridview);
        waitFor(() -> grid.getAdapter() != null);
        return album;
    }

    @Test
    public void albumPhotoBecomesTheAvatar() throws Exception {
        State.Account me = logIn("ava@example.com", "Ava");
        keepCard();
        String url = "http://127.0.0.1/files/photo1.png";
        // A photo placed on the server beforehand; the grid's first cell is this photo.
        state().photos(me.identityId).add(new java.util.HashMap<>(Map.of("id", 1, "fox_id", me.foxId,
                "identity_id", me.identityId, "pic_url", url)));
        PhotoAlbumActivity album = openAlbum();
        GridView grid = album.findViewById(R.id.photo_gridview);

        grid.performItemClick(null, 0, 0);
        // In the photo's menu, item 1 makes the picture the avatar; the uploaded toast marks the
        // end.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> album.getString(R.string.uploaded).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(url, state().card(me.foxId).get("mylogo"));
        assertEquals(url, Application.getUserIdentityProvider().getIdentityById(me.identityId).getHeadImageUrl());
    }

    @Test
    public void addedPhotoIsKeptAndShownThenDeleted() throws Exception {
        State.Account me = signIn("pia@example.com", "Pia");
        PhotoAlbumActivity album = openAlbum();
        GridView grid = album.findViewById(R.id.photo_gridview);
        // An empty album still has one cell, the one that adds. Each new photo goes before it, so
        // the add cell sits at position added - 1 (0 the first time, 1 the second), and the count
        // grows to added + 1.
        assertEquals(1, grid.getAdapter().getCount());

        for (int added = 1; added <= 2; added++) {
            grid.performItemClick(null, added - 1, 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xff00ff00);
            // The pick answers with a 60 by 40 green bitmap in the data extra; after both rounds
            // the server holds two photos.
            shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picture));
            int count = added + 1;
            waitFor(() -> grid.getAdapter().getCount() == count);
        }

        List<Map<String, Object>> photos = state().photos(me.identityId);
        assertEquals(2, photos.size());
        String url = (String) photos.get(0).get("pic_url");
        ArrayList<String> urls = new ArrayList<>(List.of(url));
        ViewImageForPhotoAlbumActivity viewer = open(ViewImageForPhotoAlbumActivity.class,
                new Intent(album, ViewImageForPhotoAlbumActivity.class).putExtra("IMAGE_URL_LIST", urls)
                        .putExtra("TITLE", "Pia").putExtra("POSITION", 0));
        Gallery gallery = viewer.findViewById(R.id.Gallery01);
        // The viewer is done when its selected image has a drawable 60 pixels wide, the width of
        // the picture added above.
        waitFor(() -> gallery.getSelectedView() != null && ((ImageView) gallery.getSelectedView()).getDrawable() != null
                && ((ImageView) gallery.getSelectedView()).getDrawable().getIntrinsicWidth() == 60);
        MyIdentityActivity myCard = open(MyIdentityActivity.class, new Intent(album, MyIdentityActivity.class));
        com.lanrarex.android.widget.MyGridView pictures = myCard.findViewById(R.id.pictures);
        waitFor(() -> pictures.getAdapter() != null);
        assertEquals(2, pictures.getAdapter().getCount());

        // Item 2 of a photo's menu deletes it; the grid goes back to two cells, the remaining
        // photo and the add cell.
        grid.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(1, state().photos(me.identityId).size());
        String kept = (String) state().photos(me.identityId).get(0).get("pic_url");
        // My card, opened before the delete, already shows just the kept photo, and a tap on it
        // opens the viewer with that one URL.
        assertTrue(pictures.isShown());
        assertEquals(1, pictures.getChildCount());
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        assertEquals(List.of(kept), shadowOf(myCard).getNextStartedActivity().getStringArrayListExtra("IMAGE_URL_LIST"));
    }

    @Test
    public void pictureOfAMessageOpensFullScreenAndIsSaved() throws Exception {
        signIn(uniqueEmail("Ivy"), "Ivy");
        // Saving needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The server serves this PNG under files/sent.png.
        state().files.put("files/sent.png", png.toByteArray());

        // the screens before it made the image cache on the main thread, as its handler needs
        Application.getImageProvider();
        // as the chat opens the picture of a message
        ViewImageActivity screen = open(ViewImageActivity.class, new Intent(Application.getInstance(), ViewImageActivity.class)
                .putExtra("IMAGE_URL", ServerApp.server.api.url() + "/files/sent.png"));
        ImageView image = screen.findViewById(R.id.image_show);
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 60);

        click(screen, R.id.title_right_button);
        // Saved pictures go to a download folder under the app's external storage directory; the
        // wait ends when it holds one file and the toast names its path.
        File saved = new File(Application.getInstance().getExternalStorageDirectory(), "download");
        waitFor(() -> saved.list() != null && saved.list().length == 1
                && String.valueOf(ShadowToast.getTextOfLatestToast()).contains(saved.getPath()));
    }
}
