/*
 * Task that asks the application's service provider for the current time by IP for a given type
 * and keeps the returned TimeInfo for later reading.
 */
package com.lanrarex.test;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.task.FoxflyTask;
import com.lanrarex.error.FoxflyException;

public class GetTimeByIPTask extends FoxflyTask<Context> {

    private TimeInfo versionInfo;

    private String type;

    public GetTimeByIPTask(Context context,String type) {
        super(context);
        this.type=type;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        // A FoxflyException from the provider propagates out of onExecute and leaves the stored
        // result unchanged.
        setVersionInfo(Application.getServiceProvider().getTimeNowByIP(type));
    }

    private void setVersionInfo(TimeInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * Returns null until onExecute has completed successfully.
     */
    public TimeInfo getVersionInfoByIP() {
        return versionInfo;
    }

}
