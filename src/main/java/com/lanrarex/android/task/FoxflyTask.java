/*
 * Base class for the app's background requests, built on AsyncTask. doInBackground times and runs
 * the subclass's onExecute on a worker thread and stores any FoxflyException. onPostExecute, on
 * the UI thread, then shows a message or starts recovery for that error and calls onExecuteFailed,
 * or calls onExecuteOk when none was stored. As an Observer, a running task cancels itself when
 * notified with TaskManager.CANCEL_ALL.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanrarex.android.AuthorizeWeiboActivity;
import com.lanrarex.android.R;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.ErrorCode10000Exception;
import com.lanrarex.error.ErrorCode10001Exception;
import com.lanrarex.error.ErrorCode10002Exception;
import com.lanrarex.error.ErrorCode10005Exception;
import com.lanrarex.error.ErrorCode10010Exception;
import com.lanrarex.error.ErrorCode10200Exception;
import com.lanrarex.error.ErrorCode10300Exception;
import com.lanrarex.error.ErrorCode20500Exception;
import com.lanrarex.error.ErrorCode20502Exception;
import com.lanrarex.error.ErrorCode20505Exception;
import com.lanrarex.error.ErrorCode20508Exception;
import com.lanrarex.error.ErrorCode20509Exception;
import com.lanrarex.error.ErrorCode21332Exception;
import com.lanrarex.error.ErrorCodeException;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ParamInfo;

import java.util.Observable;
import java.util.Observer;

public abstract class FoxflyTask<T extends Context> extends
		AsyncTask<Void, Void, Void> implements Observer {
	protected static final Log log = Log.getInstance();

	protected T context;
	/**
	 * Failure captured on the worker thread and read in onPostExecute to pick the hook; null means
	 * success.
	 */
	private FoxflyException e;

	/**
	 * When false, update ignores cancel-all notices.
	 */
	private boolean isCancelable = true;

	public FoxflyTask(T context) {
		super();

		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Wall-clock timing, e.g. start 1000 and end 1250 logs 250 ms.
		long taskStartMilliSeconds = System.currentTimeMillis();

		try {
			onExecute();
		} catch (FoxflyException e) {
			Log.e("Foxfly", e.getMessage(), e);
			this.e = e;
		}

		long taskEndMilliSeconds = System.currentTimeMillis();
		log.debug(String.format("task: [%s] takes [%d](ms) to execute",
				this.getClass(), taskEndMilliSeconds - taskStartMilliSeconds));

		return null;
	}

	protected abstract void onExecute() throws FoxflyException;

	/**
	 * Subclasses return false to skip every message and recovery step below; onExecuteFailed still
	 * runs.
	 */
	protected boolean isToastException() {
		return true;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Branches are tested in order and the first match wins, so the plain ErrorCodeException
		// branch only handles exceptions not matched earlier.
		if (this.e != null) {
			if (this.isToastException()) {
				Log.e("Foxfly", e.getMessage(), e);
				if(this.e instanceof ErrorCode10000Exception)
				{
					// The relogin tip shows only while the boot flag is set, and clearing it
					// silences later ErrorCode10000Exception failures until the flag is set again.
					if(PreferencesUtil.isBoot())
					{
						WidgetUtil.ToastMessage(this.getContext(), R.string.relogin_tip);
						
						PreferencesUtil.clearBootFlag();
					}
				}else if (this.e instanceof ErrorCode10200Exception) {
					// When the error carries parameters, the first one's message is shown;
					// otherwise the error's own message is.
					if(((ErrorCode10200Exception)e).getErrorInfo().getErrorParams() != null
							&& !((ErrorCode10200Exception)e).getErrorInfo().getErrorParams().isEmpty())
					{
						WidgetUtil.ToastMessage(this.context, ((ParamInfo) ((ErrorCode10200Exception) e).getErrorInfo().getErrorParams().get(0)).getErrorMessage());
					}else{
						WidgetUtil.ToastMessage(this.context, ((ErrorCode10200Exception) e).getErrorInfo().getErrorMessage());
					}
				} else if (e instanceof ErrorCode20500Exception) {
					WidgetUtil.ToastMessage(this.getContext(),
							((ErrorCode20500Exception) e).getErrorInfo()
									.getErrorMessage());
				} else if (e instanceof ErrorCode10005Exception) {
					WidgetUtil.ToastMessage(this.getContext(),
							R.string.invalid_zazzer_account);
				} else if (e instanceof ErrorCode20505Exception) {
					WidgetUtil.ToastMessage(this.getContext(),
							((ErrorCode20505Exception) e).getErrorInfo()
									.getErrorMessage());
				} else if (e instanceof ErrorCode10300Exception) {
					WidgetUtil.ToastMessage(this.getContext(),
							((ErrorCode10300Exception) e).getErrorInfo()
									.getErrorMessage());
				}else if (e instanceof ErrorCode10010Exception || e instanceof ErrorCode10001Exception) {
					// With no stored SNS account, a new auth token is requested if a credential is
					// stored; with one, the Weibo connection is rebuilt from the stored token. The
					// connection-error toast shows in every case.
					if(TextUtils.isEmpty(PreferencesUtil.getSnsAccount()))
					{
						if(PreferencesUtil.getFoxflyCredential() != null)
						{
							new FetchAuthTokenTask(this.context, PreferencesUtil.getFoxflyCredential()).execute();
						}
					}else{
						new ReconnectWeiboTask(this.context, null, null,
								PreferencesUtil.getWeiboToken(), null).execute();
					}
					
					WidgetUtil.ToastMessage(this.context, R.string.connection_error);
					
				} else if (e instanceof ErrorCode10002Exception) {
					WidgetUtil.ToastMessage(this.getContext(),
							((ErrorCode10002Exception) e).getErrorInfo()
									.getErrorMessage());
				} else if (e instanceof ErrorCode21332Exception || e instanceof ErrorCode20508Exception) {
					// The stored Weibo token is treated as invalid, so the user is sent to
					// AuthorizeWeiboActivity to authorize again.
					WidgetUtil.ToastMessage(this.getContext(),
							R.string.invalid_weibo_access_token);
					ActivityUtil.startActivity(this.getContext(),
							AuthorizeWeiboActivity.class);
				}else if (e instanceof ErrorCode20502Exception) {
					WidgetUtil.ToastMessage(this.getContext(),
							((ErrorCode20502Exception) e).getErrorInfo()
									.getErrorMessage());
				}else if (e instanceof ErrorCode20509Exception) {
					WidgetUtil.ToastMessage(this.getContext(),
							((ErrorCode20509Exception) e).getErrorInfo()
									.getErrorMessage());
				} else if (e instanceof ErrorCodeException) {
					// Nothing is shown when the error has no ErrorInfo.
					if(((ErrorCodeException)e).getErrorInfo() != null)
					{
						WidgetUtil.ToastMessage(this.getContext(),
								((ErrorCodeException) e).getErrorInfo()
										.getErrorMessage());
					}
				}else {
					WidgetUtil.ToastException(this.context, e);
				}
			}

			// Runs whether or not a message was shown.
			this.onExecuteFailed();
		} else {
			this.onExecuteOk();
		}
	}

	public T getContext() {
		return this.context;
	}

	protected FoxflyException getException() {
		return this.e;
	}

	protected void onExecuteOk() {
	}

	protected void onExecuteFailed() {
	}

	@Override
	public void update(Observable observable, Object data) {
		// Cancels only when data is TaskManager.CANCEL_ALL, the task allows it and it is still
		// running; by AsyncTask rules a cancelled task gets onCancelled instead of onPostExecute,
		// so neither onExecuteOk nor onExecuteFailed runs.
		if (TaskManager.CANCEL_ALL == ((Integer) data)
				&& this.isCancelable && (this.getStatus() == Status.RUNNING)) {
			this.cancel(true);
		}
	}

	public void setCancelable(boolean cancelable) {
		this.isCancelable = cancelable;
	}
}
