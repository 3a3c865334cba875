/*
 * Base for clickable text spans that keep the context they are built with. updateDrawState paints
 * the text with two overridable hooks: getLinkColor, which defaults to the link colour resource,
 * and hasUnderline, which defaults to true. Subclasses supply onClick.
 */
package com.lanrarex.android.text.style;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.lanrarex.android.R;
import com.lanrarex.android.util.ContextProvider;

public abstract class ClickableSpanBase extends ClickableSpan implements ContextProvider {

    private Context context;

    public ClickableSpanBase(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public boolean hasUnderline() {
        return true;
    }

    public int getLinkColor() {
        return context.getResources().getColor(R.color.link);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(getLinkColor());
        ds.setUnderlineText(hasUnderline());
    }
}
