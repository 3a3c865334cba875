/*
 * Clickable span, using the base link colour and underline, that opens its stored url through
 * LaunchWebSiteAction when tapped.
 */
package com.lanrarex.android.text.style;

import android.content.Context;
import android.view.View;

import com.lanrarex.android.action.LaunchWebSiteAction;

public class WebTextSpan extends ClickableSpanBase {
        
    /**
     * Protected so that subclasses can set it.
     */
    protected String url; 
    
    public WebTextSpan(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        new LaunchWebSiteAction(getContext(), url).launch();
    }
}
