/*
 * Makes the same checkVersionInfo call as CheckVersionTask and exposes the result through
 * getVersionInfo, but extends FoxflyBusyTask and passes the waiting_to_checknew string resource to
 * its base constructor. The private setter is the only writer of versionInfo, so it is null before
 * onExecute runs.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.VersionInfo;

public class CheckVersionTask1 extends FoxflyBusyTask<Context> {

    private String type = null;
    private VersionInfo versionInfo = null;

    public CheckVersionTask1(Context context, String type) {
        super(context, R.string.waiting_to_checknew);
        this.type = type;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        this.setVersionInfo(Application.getServiceProvider()
                .checkVersionInfo(this.type));
    }

    private void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

}
