/*
 * Runs a refresh for an Activity that also implements RefreshHandler, moving the work onto a
 * FoxflyBusyTask and routing its callbacks back to the activity. refresh starts the task, which
 * calls onPreRefresh, then onRefresh, then onRefreshOk or onRefreshFailed. Each of these sets the
 * activity's indeterminate progress indicator before or after handing on to the matching activity
 * method. The task field is the only state, and it keeps a second refresh from starting while one
 * is running. onRefreshFailed turns known error-code exceptions into toasts and recovery steps
 * such as fetching a new token or reauthorizing.
 */
package com.lanrarex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanrarex.android.AuthorizeWeiboActivity;
import com.lanrarex.android.R;
import com.lanrarex.android.task.FetchAuthTokenTask;
import com.lanrarex.android.task.FoxflyBusyTask;
import com.lanrarex.android.task.ReconnectWeiboTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.ErrorCode10000Exception;
import com.lanrarex.error.ErrorCode10001Exception;
import com.lanrarex.error.ErrorCode10010Exception;
import com.lanrarex.error.ErrorCode10200Exception;
import com.lanrarex.error.ErrorCode20506Exception;
import com.lanrarex.error.ErrorCode20508Exception;
import com.lanrarex.error.ErrorCode21332Exception;
import com.lanrarex.error.ErrorCodeException;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ParamInfo;
import com.lanrarex.util.Refreshable;

public class RefreshableActivityController<T extends Activity & RefreshHandler> implements Refreshable {
    private T activity;
    private FoxflyBusyTask<Context> task;

    public RefreshableActivityController(T activity) {
        this.activity = activity;
    }

    /**
     * 获取是否在刷新
     *
     * @return 是否在刷新
     */
    public boolean isRefreshing() {
        // 如果task为null，则说明并没有在刷新
        // 如果task不为null且task状态为RUNNING，则说明正处于刷新状态
        return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * 获取持有的Activity对象
     *
     * @return 返回Activity对象
     */
    public T getActivity() {
        return activity;
    }

    /**
     * 设置Activity的状态，以指示Activity是否正在忙，如果正在忙，则在屏幕上显示“更新进度”的动画
     *
     * @param busy 是否正在忙
     */
    public void setBusy(boolean busy) {
        // Shows or hides the progress spinner; it is called with true before the activity's
        // pre-refresh hook and with false before either result hook.
        getActivity().setProgressBarIndeterminateVisibility(busy);
    }

    /**
     * 请求刷新前的操作，用于在UI上显示插入项或者显示一些信息
     */
    public void onPreRefresh() {
        // 显示“更新进度”动画
        setBusy(true);

        getActivity().onPreRefresh();
    }

    /**
     * 在后台线程中进行刷新
     *
     * @throws FoxflyException 如果有错误发生
     */
    public void onRefresh() throws FoxflyException {
        getActivity().onRefresh();
    }

    /**
     * 刷新操作失败后在UI线程中的动作
     *
     * @param e 如果有错误发生
     */
    public void onRefreshFailed(FoxflyException e) {
        setBusy(false);

        // The branches are tested in order and only the first match runs, so the specific error
        // codes must stay ahead of the general ErrorCodeException test near the end.
        if (e instanceof ErrorCode10000Exception) {
            // The relogin toast appears only while the boot flag is set. Clearing the flag means a
            // following 10000 error shows no toast unless the flag has been set again.
            if (PreferencesUtil.isBoot()) {
                // 凭据已失效，提示用户重新登录
                WidgetUtil.ToastMessage(getActivity(), R.string.relogin_tip);

                // 清除启动标识
                PreferencesUtil.clearBootFlag();
            }
        } else if (e instanceof ErrorCode10200Exception) {
            // 如果有检验错误发生，则显示的是更具体的错误信息
            if (((ErrorCode10200Exception) e).getErrorInfo().getErrorParams() != null
                    && !((ErrorCode10200Exception) e).getErrorInfo().getErrorParams().isEmpty())
                WidgetUtil.ToastMessage(getActivity(),
                        ((ParamInfo) ((ErrorCode10200Exception) e).getErrorInfo().getErrorParams().get(0))
                                .getErrorMessage());
            else
                WidgetUtil.ToastMessage(getActivity(), ((ErrorCode10200Exception) e).getErrorInfo().getErrorMessage());
        } else if (e instanceof ErrorCode20506Exception) {
            // 将错误信息显示在屏幕上
            WidgetUtil.ToastMessage(getActivity(), ((ErrorCode20506Exception) e).getErrorInfo().getErrorMessage());
        } else if (e instanceof ErrorCode10010Exception
                || e instanceof ErrorCode10001Exception) {
            // With no SNS account, the Foxfly credential, when one is stored, is used to fetch a
            // new token; with an account, the Weibo token is used to reconnect. The
            // connection_error toast is shown in every case.
            if (TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
                if (PreferencesUtil.getFoxflyCredential() != null) {
                    // 没有SNS账号时，使用Foxfly凭据重新获取令牌
                    new FetchAuthTokenTask(getActivity(),
                            PreferencesUtil.getFoxflyCredential()).execute();
                }
            } else {
                new ReconnectWeiboTask(getActivity(), null, null, PreferencesUtil.getWeiboToken(), null).execute();
            }

            WidgetUtil.ToastMessage(getActivity(), R.string.connection_error);
        } else if (e instanceof ErrorCode21332Exception
                || e instanceof ErrorCode20508Exception) {
            WidgetUtil.ToastMessage(getActivity(), R.string.invalid_weibo_access_token);
            // 启动AuthorizeWeiboActivity
            ActivityUtil.startActivity(getActivity(), AuthorizeWeiboActivity.class);

        } else if (e instanceof ErrorCodeException) {
            // 将错误信息显示在屏幕上
            WidgetUtil.ToastMessage(getActivity(), ((ErrorCodeException) e).getErrorInfo().getErrorMessage());
        } else {
            // 未知类型的异常，以一般性的错误形式显示给用户
            WidgetUtil.ToastMessage(getActivity(), R.string.connection_error);
        }

        // The activity's own failure hook runs after every branch. This includes an exception of
        // unknown type or a null one, which falls through to the last else.
        getActivity().onRefreshFailed(e);
    }

    /**
     * 刷新操作成功后在UI线程中的动作
     */
    public void onRefreshOk() {
        setBusy(false);

        getActivity().onRefreshOk();
    }

    /**
     * 执行刷新操作
     */
    @Override
    public void refresh() {
        // A call while the previous task is still RUNNING does nothing. For example, two quick
        // taps start one task, and the second tap's request is dropped rather than queued.
        if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new FoxflyBusyTask<Context>(getActivity()) {
                @Override
                protected boolean isToastException() {
                    // Returns false; the messages the user sees come from the branches of
                    // onRefreshFailed instead.
                    return false;
                }

                @Override
                protected void onPreExecute() {
                    RefreshableActivityController.this.onPreRefresh();
                }

                @Override
                protected void onExecute() throws FoxflyException {
                    long start = 0;

                    // start stays 0 without debug logging; the duration is only computed and
                    // logged under the same check.
                    if (log.isDebugEnabled())
                        start = System.currentTimeMillis();

                    RefreshableActivityController.this.onRefresh();

                    if (log.isDebugEnabled()) {
                        long end = System.currentTimeMillis();
                        log.debug(String.format(
                                "task: [%s] takes [%d](ms) to execute",
                                getClass(), end - start));
                    }
                }

                @Override
                protected void onExecuteOk() {
                    super.onExecuteOk();

                    RefreshableActivityController.this.onRefreshOk();
                }

                @Override
                protected void onExecuteFailed() {
                    super.onExecuteFailed();

                    // The exception is read from the task through getException(); a null here
                    // reaches the generic connection_error branch.
                    RefreshableActivityController.this.onRefreshFailed(getException());
                }
            };
            task.execute(new Void[] {});
        }
    }
}
