/*
 * Asks the service provider to clear blockers for a list of ids while a busy indicator shows the
 * processing message.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;

public class ClearBlockTask extends FoxflyBusyTask<Context> {

   

    private String blockerIds;

    public ClearBlockTask(Context context, String blockerIds) {
        super(context, R.string.processing);
        this.blockerIds = blockerIds;
    } 

    @Override
    protected void onExecute() throws FoxflyException {
        // The final character is dropped, so "4,9," becomes "4,9". An empty string throws
        // StringIndexOutOfBoundsException.
        String s=blockerIds.substring(0,blockerIds.length()-1);
        Application.getServiceProvider().clearBlockers(s);
    }

}
