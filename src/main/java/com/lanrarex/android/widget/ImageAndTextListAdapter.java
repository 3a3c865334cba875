/*
 * Supplies grid cells for a list of ImageAndText items, each cell a CardGridViewItemHolder with an
 * image and an optional caption. Cells are reused: a fresh holder is built only when Android
 * passes no view to recycle. Every call resets both the image and the caption, so nothing from the
 * previous item shows through.
 */
package com.lanrarex.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.view.CardGridViewItemHolder;
import com.lanrarex.type.ImageAndText;

import java.util.List;

public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {
    private Context context;

    public ImageAndTextListAdapter(Context context, List<ImageAndText> imageAndTexts) {
        super(context, 0, imageAndTexts);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageAndText imageAndText = getItem(position);
        View view;
        CardGridViewItemHolder holder;

        if (convertView == null) {
            holder = new CardGridViewItemHolder(context);
            view = holder.view;
        } else {
            // The cast depends on a recycled view's tag being a CardGridViewItemHolder.
            view = convertView;
            holder = (CardGridViewItemHolder) view.getTag();
        }

        // A null item still clears the image and hides the caption, so a reused cell goes blank
        // instead of keeping old content.
        if (imageAndText == null) {
            holder.imageView.setImageBitmap(null);
            holder.textView.setVisibility(View.GONE);
        } else {
            ImageUtil.setRemoteImage1(context, holder.imageView, 3, false, imageAndText);
            if (imageAndText.getText() != null) {
                // a recycled view may have had its text hidden
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(imageAndText.getText());
            } else {
                holder.textView.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
