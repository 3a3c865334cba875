/*
 * Shows the pictures of an album in a scrolling gallery, starting at a chosen position, with the
 * title tracking the selected picture as "title (n/total)". ensureUi reads the URL list, title and
 * start position from the intent, builds a resized-URL copy of the list and wires the adapter. The
 * adapter creates or reuses one ImageView per position and hands it to a shared UserViewRenderer,
 * which loads the bitmap and toggles the title progress bar around each load. The refresh hooks do
 * no work, since all loading happens per view through the renderer.
 */
package com.lanrarex.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanrarex.android.image.ImageManager;
import com.lanrarex.android.view.GalleryFlow;
import com.lanrarex.android.view.ImageOption;
import com.lanrarex.android.view.UserViewRenderer;
import com.lanrarex.error.FoxflyException;

import java.util.ArrayList;
import java.util.List;

public class ViewImageForPhotoAlbumActivity extends RefreshableFoxflyActivity {
    private ImageAdapter adapter;
    private GalleryFlow galleryFlow;
    private List<String> imageUrlLists;
    private String title;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the renderer's cached images when the screen closes.
        if(userViewRenderer != null){
            userViewRenderer.clearCache();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void ensureUi() {
        Intent intent = getIntent();
        List<String> requestImageUrlList = intent
                .getStringArrayListExtra("IMAGE_URL_LIST");
        // The title is settled before super.ensureUi, so any title lookup made there already sees
        // it; a missing extra falls back to the album string resource.
        title = intent.getStringExtra("TITLE");
        if (title == null) {
            title = getString(R.string.photo_album);
        }

        // Index of the picture to show first; defaults to 0.
        int imageurlposition = intent.getIntExtra("POSITION", 0);

        super.ensureUi();

        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightButtonActionVisible(false);
        setTitleProgressBarVisible(false);
        galleryFlow = (GalleryFlow) findViewById(R.id.Gallery01);
        adapter = new ImageAdapter(this);

        // Each URL gets "?action=resize" so the gallery loads resized images. The copy keeps the
        // same order and size as the original list, so one position indexes both.
        imageUrlLists = new ArrayList<String>(requestImageUrlList.size());
        for (String s : requestImageUrlList) {
            imageUrlLists.add(s + "?action=resize");

        }

        Application.log("imageUrList is :" + imageUrlLists);

        // The adapter counts and returns the original URLs, while getView renders the entry of
        // imageUrlLists at the same position.
        adapter.setImages(requestImageUrlList);
        // The title follows the selected image. For example, position 2 of 10 images gives
        // "Album (3/10)".
        galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setActivityTitle(String.format("%s (%d/%d)", title, position + 1,
                        imageUrlLists.size()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        galleryFlow.setAdapter(adapter);
        galleryFlow.setSpacing(20);
        // Selection is set only after the adapter is attached, so the position refers to items the
        // gallery already has.
        galleryFlow.setSelection(imageurlposition);
    }

    class ImageAdapter extends BaseAdapter {
        private List<String> images;

        private Context context;

        public ImageAdapter(Context c) {
            context = c;
        }

        public void setImages(List<String> images) {
            this.images = images;
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With no list set yet the gallery is simply empty.
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImageView imageView;
            // A new ImageView is made only when no recycled one is offered; it fills the gallery
            // cell and scales the picture down to fit without cropping.
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                imageView = (ImageView) convertView;
            }

            // Loading is handed to the renderer with a default bitmap; a recycled view is rendered
            // again with the URL for its new position.
            userViewRenderer.renderView(imageView, new ImageOption(
                    imageUrlLists.get(position), ImageManager.DEFAULT_BITMAP,
                    false, false));

            return imageView;
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.layout_gallery_forphoto;
    }

    @Override
    protected String getActivityTitle() {
        return !TextUtils.isEmpty(title) ? title : getString(R.string.photo_album);
    }

    @Override
    public void onPreRefresh() {
        super.onPreRefresh();
    }

    @Override
    public void onRefresh() throws FoxflyException {
    }

    @Override
    public void onRefreshOk() {
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }

    };

    /**
     * Created with the activity instance, so it exists before ensureUi and getView use it. prepare
     * shows the title progress bar when a load starts, and update hides it once a bitmap is
     * applied.
     */
    private UserViewRenderer userViewRenderer = new UserViewRenderer(1, 1,
            true, 0) {
        @Override
        protected void prepare(View view, ImageOption param, int pass) {
            super.prepare(view, param, pass);
            setTitleProgressBarVisible(true);
        }

        @Override
        protected void update(View view, Bitmap b, int pass) {
            super.update(view, b, pass);
            setTitleProgressBarVisible(false);
        }
    };
}
