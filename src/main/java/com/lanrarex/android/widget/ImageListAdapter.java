/*
 * Supplies photo-album grid cells, each showing only the image of an ImageAndText item through a
 * PhotoAlbumGridViewItemHolder. When there is no view to reuse it builds a new holder; otherwise
 * it reads the holder back from the view's tag.
 */
package com.lanrarex.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.view.PhotoAlbumGridViewItemHolder;
import com.lanrarex.type.ImageAndText;

import java.util.List;

public class ImageListAdapter extends ArrayAdapter<ImageAndText> {
    private Context context;

    public ImageListAdapter(Context context, List<ImageAndText> imageAndTexts) {
        super(context, 0, imageAndTexts);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageAndText imageAndText = getItem(position);
        View view;
        PhotoAlbumGridViewItemHolder holder;

        if (convertView == null) {
            holder = new PhotoAlbumGridViewItemHolder(context);
            view = holder.view;
        } else {
            view = convertView;
            holder = (PhotoAlbumGridViewItemHolder) view.getTag();
        }

        // Clearing the bitmap for a null item keeps a reused cell from showing the previous photo.
        if (imageAndText == null) {
            holder.imageView.setImageBitmap(null);
        } else {
            ImageUtil.setRemoteImage2(context, holder.imageView, 3, false, imageAndText);
        }

        return view;
    }
}
