/*
 * Asks the service provider for version information of the given type and stores it for
 * getVersionInfo, which returns null until onExecute completes. It extends the plain FoxflyTask
 * rather than the busy variant and passes no message resource.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.VersionInfo;

public class CheckVersionTask extends FoxflyTask<Context> {

    private String type = null;
    private VersionInfo versionInfo = null;

    public CheckVersionTask(Context context, String type) {
        super(context);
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
    public VersionInfo getVersionInfo(){
        return versionInfo;
    }
    
}
