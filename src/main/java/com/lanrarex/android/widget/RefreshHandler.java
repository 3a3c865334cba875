package com.lanrarex.android.widget;

import com.lanrarex.error.FoxflyException;

/**
 * Implemented by the activity; RefreshableActivityController calls each method after its own
 * handling.
 */
public interface RefreshHandler {
    /**
     * 请求刷新前的操作，用于在UI上显示插入项或者显示一些信息
     */
    public void onPreRefresh();

    /**
     * 在后台线程中进行刷新
     *
     * @throws FoxflyException 如果有错误发生
     */
    public void onRefresh() throws FoxflyException;

    /**
     * 刷新操作失败后在UI线程中的动作
     *
     * @param e 如果有错误发生
     */
    public void onRefreshFailed(FoxflyException e);

    /**
     * 刷新操作成功后在UI线程中的动作
     */
    public void onRefreshOk();
}
