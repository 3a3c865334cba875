/*
 * Runs a job search by keyword, page and sort order, limited to the city saved in PreferencesUtil,
 * with R.string.processing as the busy-task text. The JobResult is kept for getJobResult.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.JobResult;

/**
 * 根据关键字搜索
 */
public class FetchOrderJobResultTask extends FoxflyBusyTask<Context> {

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param keyWord
     *            关键字搜索
     * @param pageIndex
     *            页索引
     * @param sort
     *            排序方式
     */
    public FetchOrderJobResultTask(Context context, String keyWord, int pageIndex, String sort) {
        super(context, R.string.processing);
        this.keyWord = keyWord;
        this.pageIndex = pageIndex;
        this.sort = sort;

    }

    @Override
    protected void onExecute() throws FoxflyException {
        // The city is read at execute time rather than at construction, so a city changed in the
        // meantime is the one searched; it is also kept in the city field.
        city = PreferencesUtil.getCity();
        jobResult = Application.getServiceProvider().getJobResult(keyWord, city, pageIndex, sort);

    }

    public JobResult getJobResult() {
        return jobResult;
    }

    

    private String city;
    private String sort;
    private int pageIndex;
    private String keyWord;
    private JobResult jobResult;
}
