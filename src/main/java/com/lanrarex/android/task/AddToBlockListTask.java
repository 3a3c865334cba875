/*
 * Adds the account with the given foxId to the block list through the service provider; there is
 * no result to read, and any FoxflyException from the call leaves onExecute.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;

public class AddToBlockListTask extends FoxflyBusyTask<Context> {

    private int foxId = 0;

    public AddToBlockListTask(Context context, int foxId) {
        super(context, R.string.processing);
        this.foxId = foxId;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        Application.getServiceProvider().addToBlockList(foxId);
    }


}
