/*
 * Covers the avatar's camera path: item 0 of the basic-info screen's avatar menu opens
 * PickBitmapActivity, which starts a camera for a result with a content URI to write to. Each test
 * writes a 300 by 200 PNG to that URI as a camera would, returns the result, and follows the crop
 * screen the picker starts next. One test feeds the crop's result back and checks the upload. The
 * others check recreation, the URI's scheme and a cancelled camera.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** A new avatar: a camera picture, cropped square, is uploaded; the server keeps it and the screen shows it. */
public class PickBitmapActivityTest extends AppTestBase {

    /** The avatar's camera choice on the basic-info screen: the picker that it opens. */
    private static PickBitmapActivity pickWithTheCamera(EditBasicInfoActivity edit) {
        click(edit, R.id.my_head_image_view);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return open(PickBitmapActivity.class, shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void cameraPictureIsCroppedSquareAndUploadedAsAvatar() throws Exception {
        State.Account me = signIn("gus@example.com", "Gus");
        EditBasicInfoActivity edit = open(EditBasicInfoActivity.class);
        click(edit, R.id.my_head_image_view);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PickBitmapActivity pick = open(PickBitmapActivity.class, shadowOf(edit).getNextStartedActivity());

        // The camera intent carries MediaStore.EXTRA_OUTPUT, the URI the picture must be written
        // to; the camera's result intent itself is empty.
        ShadowActivity.IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff0000ff);
        try (OutputStream out = pick.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(pick).getNextStartedActivityForResult();
        CropImageActivity cropper = open(CropImageActivity.class, crop.intent);
        click(cropper, R.id.save);
        // The cropper's result code and intent are handed to the picker by hand, as the system
        // would on its return.
        shadowOf(pick).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The upload is done once the server card's logo is no longer the default one.
        waitFor(() -> !state().defaultLogo.equals(state().card(me.foxId).get("mylogo")));
        String url = (String) state().card(me.foxId).get("mylogo");
        // The stub keeps files under the part of the URL from files/ onward.
        byte[] kept = state().files.get(url.substring(url.indexOf("files/")));
        Bitmap avatar = BitmapFactory.decodeByteArray(kept, 0, kept.length);
        // The 300 by 200 picture ends as a 400 by 400 avatar, both on the server and in the edit
        // screen's image.
        assertEquals(400, avatar.getWidth());
        assertEquals(400, avatar.getHeight());
        ImageView shown = edit.findViewById(R.id.my_identity_image);
        waitFor(() -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == 400);
    }

    @Test
    public void cameraPictureIsCroppedWhenThePickerWasRecreatedMeanwhile() throws Exception {
        signIn(uniqueEmail("Hal"), "Hal");
        EditBasicInfoActivity edit = open(EditBasicInfoActivity.class);
        click(edit, R.id.my_head_image_view);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ActivityController<PickBitmapActivity> pick = Robolectric.buildActivity(PickBitmapActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult camera = shadowOf(pick.get()).getNextStartedActivityForResult();
        // Clearing the queue means the only start read after recreation is one the new instance
        // made.
        shadowOf(pick.get()).clearNextStartedActivities();
        try (OutputStream out = pick.get().getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the system ended the waiting picker while the camera was in front; back for the result, it opens no second camera
        pick.recreate();
        shadowOf(pick.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        CropImageActivity cropper = open(CropImageActivity.class, shadowOf(pick.get()).getNextStartedActivityForResult().intent);
        // Only one start follows the result; the cropper is live and its image is already 400
        // pixels wide.
        assertNull(shadowOf(pick.get()).getNextStartedActivityForResult());
        assertFalse(cropper.isFinishing());
        assertEquals(400, ((ImageView) cropper.findViewById(R.id.image)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void cameraWritesThePictureThroughAContentUri() throws Exception {
        signIn(uniqueEmail("Ida"), "Ida");
        PickBitmapActivity pick = pickWithTheCamera(open(EditBasicInfoActivity.class));

        ShadowActivity.IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera receives a content URI, not a file path.
        assertEquals("content", output.getScheme());
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff0000ff);
        try (OutputStream out = pick.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        CropImageActivity cropper = open(CropImageActivity.class, shadowOf(pick).getNextStartedActivityForResult().intent);
        Bitmap shown = ((BitmapDrawable) ((ImageView) cropper.findViewById(R.id.image)).getDrawable()).getBitmap();
        // Point 200, 200 lies inside the 400 pixel picture, and its blue matches the colour
        // written through the URI.
        assertEquals(0xff0000ff, shown.getPixel(200, 200));
    }

    @Test
    public void aCameraLeftWithoutAPictureLeavesNoPickListenerBehind() throws Exception {
        signIn(uniqueEmail("Ivo"), "Ivo");
        PickBitmapActivity pick = pickWithTheCamera(open(EditBasicInfoActivity.class));

        // A cancelled camera returns no data intent at all.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(pick.isFinishing());
        // Once the picker finishes, no receiver for INTENT_BITMAP_PICKED may stay registered on
        // the application context.
        assertTrue(shadowOf(Application.getInstance()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction(PickBitmapActivity.INTENT_BITMAP_PICKED)));
    }
}
