/*
 * Lists eight log sources and, when one is tapped, collects the matching system log lines in the
 * background and hands them to an email send chooser. A tap maps the row position to a logcat tag
 * filter, and CollectLogTask runs logcat with that filter off the main thread while a cancelable
 * progress dialog is shown. When the task finishes it trims the text to its newest part, adds the
 * user agent line on top, starts the send intent prepared in onCreate and closes the activity.
 * Pausing the activity or cancelling the progress dialog cancels a running collection.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem1Holder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SendLogActivity extends FoxflyListActivity {
    private AlertDialog mainDialog;

    /**
     * Built once in onCreate with recipient, subject and plain-text type; onPostExecute adds only
     * the log body before starting it.
     */
    private Intent sendIntent;

    /**
     * Kept so onPause and the progress dialog's cancel handler can stop the collection that is
     * currently running.
     */
    private CollectLogTask collectLogTask;

    private ProgressDialog progressDialog;

    /**
     * Upper bound, in characters, on the log text placed in the message; older text beyond it is
     * dropped in onPostExecute.
     */
    final int MAX_LOG_MESSAGE_LENGTH = 100000;

    @Override
    protected int getLayout() {
        return R.layout.log_activity;
    }

    private Adapter adapter = new Adapter();

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Each case below gives a single logcat filter spec "tag:D", which selects debug and
        // higher priority for that tag; row 2, for example, yields "EventMemberActivity:D".
        ArrayList<String> filters = new ArrayList<String>();
        // Positions must stay in step with the label order built in onCreate; any position outside
        // 0 to 7 leaves the list empty, so logcat gets only the fixed arguments.
        switch (position) {
            case 0:
                filters.add("NearbyActivity:D");
                break;
            case 1:
                filters.add("EventIndexActivity:D");
                break;
            case 2:
                filters.add("EventMemberActivity:D");
                break;
            case 3:
                filters.add("EventDetailsWithWebViewActivity:D");
                break;
            case 4:
                filters.add("web:D");
                break;
            case 5:
                filters.add("weibo:D");
                break;
            case 6:
                filters.add("http:D");
                break;
            case 7:
                filters.add("xmpp:D");
                break;
        }

        collectAndSendLog(filters);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order of these eight labels is what onListItemClick's position switch relies on, so
        // adding or moving a label means updating that switch too.
        List<String> names = new ArrayList<String>();
        names.add("首页");
        names.add("活动页面");
        names.add("活动成员页面");
        names.add("活动详情页面");
        names.add("用户名片页面");
        names.add("新浪微博");
        names.add("Http协议");
        names.add("xmpp service");
        // getCount returns 0 while the adapter has no names, so attaching it before
        // setActivityNames is harmless.
        getListView().setAdapter(adapter);
        adapter.setActivityNames(names);

        String[] email_address = new String[]{"android_log@mail.example"};
        // ACTION_SEND with EXTRA_EMAIL expects a String array, hence the one-element array above.
        sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, email_address);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Log");
        sendIntent.setType("text/plain");
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
    }

    protected ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected String getActivityTitle() {
        return "页面";
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Each call creates a fresh task, because an AsyncTask instance can be executed only once.
     */
    void collectAndSendLog(ArrayList<String> filters) {
        collectLogTask = new CollectLogTask();
        collectLogTask.execute(filters);
    }

    /**
     * Dismissing this dialog with OK also closes the activity.
     */
    void showErrorDialog(String tip) {
        new AlertDialog.Builder(SendLogActivity.this)
                .setTitle(getString(R.string.app_name))
                .setMessage(tip)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).show();
    }

    /**
     * Row adapter backed by a plain list of label strings; the row id is simply the position.
     */
    private class Adapter extends FoxflyAdapter<String> {
        private List<String> names;

        public void setActivityNames(List<String> names) {
            this.names = names;
        }

        @Override
        public String getItem(int position) {
            return names.get(position);
        }

        public int getCount() {
            return names == null ? 0 : names.size();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FoxflyListItem1Holder holder;
            // A new row builds its holder; a recycled row reuses the holder kept as the view's
            // tag, so both paths end up with a usable holder.
            if (convertView == null) {
                holder = new FoxflyListItem1Holder(SendLogActivity.this);
                convertView = holder.view;
            } else {
                holder = (FoxflyListItem1Holder) convertView.getTag();
            }
            String name = names.get(position);
            holder.icon.setVisibility(View.GONE);
            holder.textView.setText(name);
            return convertView;
        }
    }

    void dismissMainDialog() {
        // The field is cleared only when the dialog was showing; a dialog that exists but is
        // hidden stays referenced.
        if (mainDialog != null && mainDialog.isShowing()) {
            mainDialog.dismiss();
            mainDialog = null;
        }
    }

    void showProgressDialog(final String title) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(title);
        // Being cancelable lets the back key abort collection, which both stops the task and
        // leaves the activity.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancellCollectTask();
                SendLogActivity.this.finish();
            }
        });
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    void cancellCollectTask() {
        // Only a task in RUNNING state is cancelled and forgotten; a pending or finished task is
        // left as is.
        if (collectLogTask != null && collectLogTask.getStatus() == AsyncTask.Status.RUNNING) {
            collectLogTask.cancel(true);
            collectLogTask = null;
        }
    }

    private class CollectLogTask extends AsyncTask<ArrayList<String>, Void, StringBuilder> {
        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.waiting));
        }

        @Override
        protected StringBuilder doInBackground(ArrayList<String>... args) {
            StringBuilder log = new StringBuilder();
            try {
                ArrayList<String> commandLine = new ArrayList<String>();
                commandLine.add("logcat");
                commandLine.add("-d");
                commandLine.add("-v");
                commandLine.add("time");
                commandLine.add("-s");

                ArrayList<String> filters = null;
                // Only the first argument is used; a null or empty varargs array leaves the filter
                // list empty.
                if (args != null && args.length > 0) {
                    filters = args[0];
                }

                if (filters != null) {
                    commandLine.addAll(filters);
                }

                Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[]{}));
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));

                String line;
                try {
                    // Reads the process output line by line until end of stream, appending the
                    // application's line separator after each line.
                    while ((line = bufferedReader.readLine()) != null) {
                        log.append(line);
                        log.append(Application.LINE_SEPARATOR);
                    }
                } finally {
                    // The process is destroyed and the reader closed even if reading throws.
                    process.destroy();
                    bufferedReader.close();
                }
            } catch (IOException ex) {
                // On failure the text read so far, possibly empty, is still returned and sent.
                Log.e("Foxfly", "CollectLogTask.doInBackground failed", ex);
            }

            return log;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            if (result != null) {
                // Keeps only the newest text: a 150000-character log gives offset 50000, so the
                // first 50000 characters are removed and the last 100000 remain; a log of 100000
                // or fewer gives offset 0 and is left whole.
                int offset = Math.max(result.length() - MAX_LOG_MESSAGE_LENGTH,
                        0);
                if (offset > 0) {
                    result.delete(0, offset);
                }
                // Inserted in reverse order at index 0, so the message begins with the user agent
                // followed by a line separator and then the log.
                result.insert(0, Application.LINE_SEPARATOR);
                result.insert(0, ApplicationUtil.getUserAgent());
                sendIntent.putExtra(Intent.EXTRA_TEXT, result
                        .toString());
                // The chooser is started before the activity finishes, so the send screen appears
                // while this one closes.
                startActivity(sendIntent);
                dismissProgressDialog();
                dismissMainDialog();
                finish();
            } else {
                // network error
                dismissProgressDialog();
                showErrorDialog(getString(R.string.connection_error));
            }
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops any running collection and closes both dialogs before the
        // superclass pause runs.
        cancellCollectTask();
        dismissProgressDialog();
        dismissMainDialog();
        super.onPause();
    }
}
