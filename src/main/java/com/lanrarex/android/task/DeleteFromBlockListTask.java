/*
 * Removes the entry with the given id from the block list through the service provider, showing
 * the processing message while it runs. Nothing is returned or toasted.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;

public class DeleteFromBlockListTask extends FoxflyBusyTask<Context> {

    private int id;

    public DeleteFromBlockListTask(Context context, int id) {
        super(context, R.string.processing);
        this.id = id;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        Application.getServiceProvider().deleteFromBlockList(id);
    }

}
