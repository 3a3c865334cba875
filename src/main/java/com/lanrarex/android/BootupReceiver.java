/*
 * Starts NotificationService when the device finishes booting, but only if a notification server
 * configuration is present.
 */
package com.lanrarex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.log.Log;

//开机启动服务
public class BootupReceiver extends BroadcastReceiver{
    private boolean isValid(){
        return Application.getConfigurationManager().getNotificationServerConfig() != null;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.i("Foxfly","bootup completed");
        // Other broadcast actions are logged but start nothing.
        if(intent.getAction().equals(
                Intent.ACTION_BOOT_COMPLETED)){
            if(isValid()){
            	Log.i("Foxfly","start notification service");
                final Intent i = new Intent(context, NotificationService.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(i);
            }
        }
    }
}
