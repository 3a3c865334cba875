/*
 * Fetches the result of one job, named by the key given at construction, from the service
 * provider. getJobResult returns null until onExecute has stored the reply.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.JobResult;

public class GetOneJobResultTask extends FoxflyTask<Context> {

    private String jobkey;
    private JobResult jobResult;

    public GetOneJobResultTask(Context context, String jobkey) {
        super(context);
        this.jobkey = jobkey;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        jobResult = Application.getServiceProvider().getOneJobResult(jobkey);
    }

    public JobResult getJobResult() {
        return jobResult;
    }
}
