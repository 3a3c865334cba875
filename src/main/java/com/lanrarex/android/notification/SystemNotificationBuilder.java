/*
 * Contract for objects that assemble an Android Notification through create().
 */
package com.lanrarex.android.notification;

import android.app.Notification;

public interface SystemNotificationBuilder
{
	Notification create();
}
