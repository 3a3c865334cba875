/*
 * Lets the user edit and post an invitation text to a social service chosen by the TYPE extra,
 * with a fixed invite image. ensureUi fills the editor from the WEIBO_CONTENT extra and wires a
 * watcher that keeps a remaining-character counter and the send button's enabled state in step
 * with the text. Sending checks the Weibo token and the frozen identity state, then starts at most
 * one running post task per service. Each started task goes into a TaskManager, which cancels them
 * all in onDestroy. A successful post closes the activity, and the delete button clears the text
 * after a confirm dialog.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.image.ImageManager;
import com.lanrarex.android.task.PostRenRenFeedToServiceTask;
import com.lanrarex.android.task.PostTencentWeiboTask;
import com.lanrarex.android.task.PostWeiboTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.WidgetUtil;

public class InviteByWeiboActivity extends FoxflyActivity {

  /**
   * Dialog id handled by onCreateDialog.
   */
  private static final int DIALOG_DELETE_CONFIRM = 2;
  /**
   * The counter shows this limit minus the text length; for example, 100 characters show 40.
   */
  private static final int MAX_INFO_LENGTH = 140;

  /**
   * Holds every post task that was started so onDestroy can cancel all of them.
   */
  private TaskManager taskManager = new TaskManager();
  /**
   * From the TYPE extra: 101, 102 or 103 picks the service. The default 0 matches no branch, so
   * sending only hides the keyboard.
   */
  private int type;
  private EditText editText;
  private String inviteContent;
  private PostTencentWeiboTask postTencentWeiboTask;
  private PostWeiboTask postWeiboTask;
  private PostRenRenFeedToServiceTask postRenRenFeedToServiceTask;
  private TextView textView;
  private LinearLayout deleteTextView;

  /**
   * The Weibo token check comes first and applies to all three types, then the frozen check, then
   * the post.
   */
  private View.OnClickListener onSendWeiboClickListener = new View.OnClickListener() {
    public void onClick(View view) {
      if (TextUtils.isEmpty(PreferencesUtil.getWeiboToken())) {
        WidgetUtil.ToastMessage(InviteByWeiboActivity.this, R.string.no_bind_weibo);
      } else {
        // state 3: the current identity is frozen
        if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
          WidgetUtil.ToastMessage(InviteByWeiboActivity.this, R.string.frozen_tip);
        } else {
          hideSoftInput();
          // 101: Sina Weibo, 102: Tencent Weibo, 103: RenRen
          if (type == 101) {
            // A new task is made only when there is none or the last one is no longer running, so
            // repeated taps during a post do not post twice.
            if (postWeiboTask == null || postWeiboTask.getStatus() != AsyncTask.Status.RUNNING) {
              postWeiboTask = new PostWeiboTask(InviteByWeiboActivity.this, editText.getText()
                  .toString(), ImageManager.drawableToBitmap(ResourceUtil
                  .getDrawable(R.drawable.weibo_invite_icon))) {
                @Override
                protected void onExecuteOk() {
                  super.onExecuteOk();
                  // Unlike the other two services, the Sina post closes the screen only when a
                  // result status was returned.
                  if (getResultStatus() != null) {
                    InviteByWeiboActivity.this.finish();
                  }
                }
              };
              // Any exception from execute is swallowed, and the finally block still adds the task
              // so cancelAll covers it.
              try {
                postWeiboTask.execute();
              } catch (Exception e) {

              } finally {
                taskManager.addTask(postWeiboTask);
              }
            }

          } else if (type == 102) {
            if (postTencentWeiboTask == null
                || postTencentWeiboTask.getStatus() != AsyncTask.Status.RUNNING) {
              postTencentWeiboTask = new PostTencentWeiboTask(InviteByWeiboActivity.this, editText
                  .getText().toString(), ImageManager.drawableToBitmap(ResourceUtil
                  .getDrawable(R.drawable.weibo_invite_icon))) {
                @Override
                protected void onExecuteOk() {
                  super.onExecuteOk();
                  InviteByWeiboActivity.this.finish();
                }
              };
              try {
                postTencentWeiboTask.execute();
              } catch (Exception e) {

              } finally {
                taskManager.addTask(postTencentWeiboTask);
              }
            }
          } else if (type == 103) {
            if (type == 103) {
              if (postRenRenFeedToServiceTask == null
                  || postRenRenFeedToServiceTask.getStatus() != AsyncTask.Status.RUNNING) {
                postRenRenFeedToServiceTask = new PostRenRenFeedToServiceTask(
                    InviteByWeiboActivity.this, editText.getText().toString(), ImageManager.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.weibo_invite_icon))) {
                  @Override
                  protected void onExecuteOk() {
                    super.onExecuteOk();
                    InviteByWeiboActivity.this.finish();
                  }
                };
                try {
                  postRenRenFeedToServiceTask.execute();
                } catch (Exception e) {
                } finally {
                  taskManager.addTask(postRenRenFeedToServiceTask);
                }
              }
            }
          }
        }
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Puts the cursor after the prefilled text; editText must already be assigned by ensureUi at
    // this point.
    Selection.setSelection(editText.getText(), editText.getText().length());
  }

  protected void ensureUi() {
    // Read before super.ensureUi so type is set for anything that runs during it.
    type = getIntent().getIntExtra("TYPE", 0);
    super.ensureUi();
    setLeftAction(R.drawable.title_back_action, onBackClickListener);
    setRightButtonAction(R.string.send_invite, onSendWeiboClickListener);
    inviteContent = getIntent().getStringExtra("WEIBO_CONTENT");
    editText = (EditText) findViewById(R.id.invite_content_edit);
    editText.setText(inviteContent);
    editText.addTextChangedListener(onTextWatcher);
    textView = (TextView) findViewById(R.id.content_length_text);
    // Starting count for the prefilled text; for example, 30 characters show 110.
    textView.setText(String.valueOf(MAX_INFO_LENGTH - editText.getText().toString().length()));
    deleteTextView = (LinearLayout) findViewById(R.id.delete_text_view);
    deleteTextView.setOnClickListener(onDeleteClickListener);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels every post task that was added, so none keeps running for a destroyed screen.
    taskManager.cancelAll();
  }

  @Override
  protected int getLayout() {
    return R.layout.invite_by_weibo_activity;

  }

  @Override
  protected String getActivityTitle() {
    return getString(R.string.send_invite);
  }

  private void hideSoftInput() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  private View.OnClickListener onBackClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      finish();
    }
  };

  private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // The confirm dialog opens only when there is text to delete.
      if (!TextUtils.isEmpty(editText.getText())) {
        showDialog(DIALOG_DELETE_CONFIRM);
      }
    }
  };

  private TextWatcher onTextWatcher = new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      textView.setText(String.valueOf(MAX_INFO_LENGTH
          - editText.getText().toString().length()));
      // Send is enabled only when the trimmed text is not empty, so text of only spaces disables
      // it, while the counter still counts the spaces.
      setRightButtonActionEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

  };

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;

    // Through showDialog, Android builds this dialog once per id and reuses it.
    if (id == DIALOG_DELETE_CONFIRM) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.watch_out);
      builder.setMessage(R.string.delete_text);
      builder.setNegativeButton(R.string.cancel, null);
      builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // Clearing the text fires the watcher, which resets the counter to 140 and disables
          // send.
          editText.setText(null);
        }
      });
      dialog = builder.create();
    } else {
      dialog = super.onCreateDialog(id);
    }
    return dialog;
  }
}
