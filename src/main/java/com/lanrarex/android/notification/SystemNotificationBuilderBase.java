/*
 * Assembles an Android Notification from overridable parts: icon, flags, ticker text, content
 * text, title, and the Intent that a tap launches. Subclasses supply getIntent and usually
 * override the title and text. create() calls each hook and wraps the intent in a PendingIntent.
 * Content text given to a constructor is used only by the default getContentText.
 */
package com.lanrarex.android.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.R;
import com.lanrarex.android.util.ContextProvider;
import com.lanrarex.android.util.ResourceUtil;

public abstract class SystemNotificationBuilderBase implements SystemNotificationBuilder, ContextProvider
{
	private Context context;
	private CharSequence contentText;
	
	public SystemNotificationBuilderBase(Context context, CharSequence contentText)
	{
		this.context = context;
		this.contentText = contentText;
	}
	
	public SystemNotificationBuilderBase(Context context)
	{
		this(context, null);
	}
	
	/**
	 * Resolves the string resource once, at construction time.
	 */
	public SystemNotificationBuilderBase(Context context, int resId)
	{
		this(context, context.getString(resId));
	}
	
	protected String getContentTitle()
	{
		return getContext().getString(R.string.noti_system);
	}
	
	protected CharSequence getContentText()
	{
		CharSequence cs;
		// A null content text stays null. Text containing "friendLogo" or "http" shows a fixed
		// resource string instead, and "friendLogo" is checked first.
		if(contentText == null){
			cs = null;
		}else if(contentText.toString().contains("friendLogo")){
			cs = ResourceUtil.getString(R.string.add_new_friend);
		}else if(contentText.toString().contains("http")){
			cs = ResourceUtil.getString(R.string.upload_new_image);
		}else{
			cs = contentText;
		}
		return cs;
	}

	protected abstract Intent getIntent();
	
	protected int getIcon()
	{
		return R.drawable.icon;
	}
	
	protected int getFlags()
	{
		return Notification.FLAG_AUTO_CANCEL;
	}
	
	/**
	 * The ticker repeats whatever getContentText returns, so subclass overrides reach the ticker
	 * as well.
	 */
	protected CharSequence getTickerText() {
		return getContentText();
	}
	
	@Override
	public Notification create() 
	{
		Notification noti = new Notification();
		noti.icon = getIcon();
		noti.tickerText = getTickerText();
		// Requests only the default sound.
		noti.defaults = Notification.DEFAULT_SOUND;
		noti.flags = getFlags();
		
        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification whose Intent matches
        // an earlier one updates that PendingIntent's extras rather than creating a separate one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        noti.setLatestEventInfo(context, getContentTitle(), getContentText(), contentIntent);
        return noti;
	}

	@Override
	public Context getContext() {
		return context;
	}
}
