/*
 * Runs a one-to-one chat screen. It loads the newest page of messages for one peer and pages older
 * ones in through a list header. Each message is drawn as a text, image or voice bubble on the
 * sender's side. Outgoing text goes straight through SendMessageTask, while images and voice
 * recordings are first uploaded, shown and stored locally, then sent as markup bodies. Incoming
 * messages arrive by broadcast and are appended on the main thread. Voice recording is driven by a
 * long press, a one-second tick handler capped at sixty ticks and the release of the touch, with
 * the shared fields flag, hasSend, counter and recorder linking those steps; voice clips are
 * cached on disk under the MD5 of their link.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarex.android.task.DeleteMessageAllTask;
import com.lanrarex.android.task.DeleteMessageTask;
import com.lanrarex.android.task.DownloadAudioTask;
import com.lanrarex.android.task.FetchMessageTask;
import com.lanrarex.android.task.FetchUserIdentityTask;
import com.lanrarex.android.task.SendMessageTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UploadAudioTask;
import com.lanrarex.android.task.UploadImageTask;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.DialogUtil;
import com.lanrarex.android.util.FileUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.DeleteMenuImpl;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.SettingsItemHolder;
import com.lanrarex.android.widget.ImageAndTextForSettings;
import com.lanrarex.android.widget.SmileyAdapter;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ConversationInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.MessageInfo;
import com.lanrarex.util.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class ConversationActivity extends RefreshableFoxflyListActivity {
    /**
     * Capacity of the MD5 cache; the removal rule in md5Dictionary checks the same number, 50.
     */
    public static final int MD5_CACHE_CAPACITY = 50;
    /**
     * Page size for both the first refresh and each load-more fetch. It is also the total above
     * which the load-more header is added to the list.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * Compared against differences of Date.getTime() values, which are milliseconds. So 900000
     * means a date line is shown when two neighbouring messages are more than fifteen minutes
     * apart.
     */
    private static final long SECONDS_BETWEEN_MESSAGES = 900000L; 
    /**
     * Points to the activity only while it is resumed: it is set in onResume and cleared in
     * onPause. The message receiver plays its sound only when this is non-null.
     */
    public static ConversationActivity instance = null;
    /**
     * Link-to-MD5 cache shared by all instances. The third constructor argument, true, makes the
     * map order its entries by access, so the eldest entry is the one least recently used.
     */
    private static final LinkedHashMap<String, String> md5Dictionary = new LinkedHashMap<String, String>(50, 0.75f, true) {

        @Override
        protected boolean removeEldestEntry(java.util.Map.Entry<String, String> eldest) {
            // Evicts after an insert that grows the map past 50. For example, the 51st distinct
            // link drops the link that was read least recently.
            return size() > 50;
        }
    };
    private Adapter adapter;
    /**
     * Total message count taken from the ConversationInfo extra. It stays 0 when the screen is
     * opened from an IdentityInfo, so no load-more header appears in that case.
     */
    private int               allMessageCount;
    private AnimationDrawable animationDrawable;
    private ConversationInfo  conversationInfo;
    /**
     * Seconds elapsed in the current recording. handlerEQ advances it once per tick, and it is
     * reset when a recording starts.
     */
    private int               counter;
    private File              currentPhotoFile;
    private MessageDigest     digest;
    private File              download;
    private DownloadAudioTask downloadAudioTask;
    /**
     * Length of the last recording in whole seconds. It is set in stopAndSave and read by
     * getAudioMsgBody and by the upload callback.
     */
    private long              duration;
    private GridView emotionImageGridView;
    private LinearLayout     emotionView;
    private long              end;
    private File              externalFolder;
    private FetchMessageTask    fetchMessageTask;
    private GridView gridView;
    /**
     * Set when the sixty-second tick limit has already stopped and saved a recording. This stops
     * the touch release that follows from stopping it a second time.
     */
    private boolean           hasSend;
    private LinearLayout headview;
    private IdentityInfo      identityInfo;
    private boolean           isSmallScreen;
    /**
     * Blocks repeated taps on Send until the send task's success callback clears it.
     */
    private boolean           isclicked;
    /**
     * Messages not yet paged in. It starts at allMessageCount and drops by the size of each
     * fetched older page.
     */
    private int               lastCount;
    private ListView          listView;
    private ImageView         mAudioImageView;
    private boolean           mEmotionIsvisible;
    /**
     * Side of the bubble whose icon is animating. It is used to restore the matching still icon
     * when playback is stopped.
     */
    private boolean           mIsMe;
    private boolean           mMoreFutureIsvisible;
    private MediaPlayer mediaPlayer;
    private DeleteMenuImpl    menuImpl;
    private EditText      messageEdit;
    /**
     * Id of the oldest loaded message. The adapter captures it when it draws row 0, and it serves
     * as the paging cursor for fetching older messages.
     */
    private int               messageId;
    private List<MessageInfo> messages;
    private LinearLayout moreFutureView;
    private ImageView         moreImageView;
    private Button        pressChatImageButton;
    private ProgressBar       progressBar;
    private File              recAudioFile;
    private File              recAudioPath;
    private TextView          recordLastTimeText;
    private LinearLayout     recordLastTimeView;
    private MediaRecorder recorder;
    private Button        sendButton;
    private PopupWindow       signalWindow;
    private long              start;
    private UploadAudioTask uploadAudioTask;
    private ImageView         voiceMessageImageView;
    /**
     * Labels of the extra-features grid, paired by index with icons. Index 0 opens the emotion
     * panel and index 1 the image picker in onGridViewItemClickListener.
     */
    private int item[] = {
        R.string.emotion,
        R.string.image
        };
    private int icons[] = {
        R.drawable.sharemore_expression_icon, 
        R.drawable.app_panel_pic_icon
        };

    private Handler  handler    = new Handler();
    /**
     * True while the text box is shown; false while the hold-to-talk button replaces it.
     */
    private boolean mIsChat = true;
    private TaskManager taskManager = new TaskManager();
    /**
     * Recording state: "talk" while the button is held and recording, "listen" once it has been
     * released.
     */
    private String            flag                = "talk";
    /**
     * Prefix for the temporary recording files created in start().
     */
    private String            strTempFile         = "recaudio_";

    /**
     * Picks the avatar link: the conversation image first, then the user's own head image. It
     * returns null when both are blank.
     */
    private String getHeadImage(IdentityInfo user) {
        if (conversationInfo != null && StringUtils.isNotBlank(conversationInfo.getUserImage())) {
            return conversationInfo.getUserImage();
        } else if (user != null && StringUtils.isNotBlank(user.getHeadImageUrl())) {
            return user.getHeadImageUrl();
        } else {
            return null;
        }
    }

    private View.OnClickListener   onUserIconClickListener       = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // For a conversation, the peer's friend record is looked up by toId; otherwise the
            // identity passed in the intent is used. When that yields null, nothing opens.
            IdentityInfo info = conversationInfo != null ? Application.getUserFriendProvider().getFriend(
                    conversationInfo.getToId()) : identityInfo;
            if (info != null) {
                final IdentityInfo realInfo = info;

                // Fills gaps in the shown profile from the conversation data before the profile is
                // opened.
                String headImageUrl = getHeadImage(realInfo);
                if (headImageUrl != null) {
                    realInfo.setHeadImageUrl(headImageUrl);
                }

                if (TextUtils.isEmpty(realInfo.getFullName()) && conversationInfo != null) {
                    realInfo.setFullName(conversationInfo.getUserName());
                }

                // Without an SNS account, the identity is fetched first and the profile opens only
                // once that fetch succeeds; otherwise it opens at once. Both paths pass
                // IS_ONLY_SHOW_INFO as true.
                if (TextUtils.isEmpty(realInfo.getSnsAccount()) && conversationInfo != null) {
                    new FetchUserIdentityTask(ConversationActivity.this, String.valueOf(conversationInfo.getToId())) {

                        @Override
                        protected void onExecuteOk() {
                            super.onExecuteOk();
                            realInfo.setSnsAccount(this.getUserIdentity().getSnsAccount());
                            Intent intent = new Intent(ConversationActivity.this, ShowUserIdentityActity.class);
                            intent.putExtra("IDENTITY_INFO", realInfo);
                            intent.putExtra("IS_ONLY_SHOW_INFO", true);
                            startActivity(intent);
                        }

                    }.execute();
                } else {
                    Intent intent = new Intent(ConversationActivity.this, ShowUserIdentityActity.class);
                    intent.putExtra("IDENTITY_INFO", realInfo);
                    intent.putExtra("IS_ONLY_SHOW_INFO", true);
                    startActivity(intent);
                }
            }
        }
    };
    private TextWatcher       textWatcher               = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enables Send only when the text contains something besides white space. For example,
            // "  " leaves it disabled and " hi " enables it.
            sendButton.setEnabled(!TextUtils.isEmpty(messageEdit.getText().toString().trim()));
        }
    };

    
    private View.OnClickListener   onSendClickListener             = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // State 3 blocks sending and shows the frozen tip instead. The same check guards image
            // picking and the message options.
            if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
                WidgetUtil.ToastMessage(ConversationActivity.this, R.string.frozen_tip);
            } else {
                if (isclicked == true) {
                    return;
                }
                // This flag is cleared only in SendMessageTask.onExecuteOk, so a second tap while
                // a send is in flight is ignored.
                isclicked = true;
                sendMessage(messageEdit.getText().toString(), false, false, null);
            }
        }
    };

    
    private View.OnClickListener   onBackClickListener                 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    protected android.content.DialogInterface.OnClickListener onOptionItemClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the row chosen in the picker dialog: 0 for camera and 1 for gallery. These
            // match request codes 3 and 4 in onActivityResult.
            if (which == 0) {
                // take a new photo with the camera
                PickBitmapActivity.PHOTO_DIR.mkdirs();
                // The photo path is kept in currentPhotoFile because the camera writes to that
                // file and onActivityResult reads it back from there.
                currentPhotoFile = new File(PickBitmapActivity.PHOTO_DIR, ImageUtil.getPhotoFileName());
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", PhotoFileProvider.uriFor(currentPhotoFile));
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 3);
            } else if (which == 1) {
                // pick an existing image
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 4);
            }
        }
    };
    private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int volume = 0;
            // The sender id defaults to 0 when the extra is missing. Only messages whose sender
            // matches this screen's peer are shown.
            String body = intent.getStringExtra("BODY");
            int userId = intent.getIntExtra("USER_ID", 0);
            String id = intent.getStringExtra("MESSAGE_ID");

            if ((conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId()) == userId) {
                final MessageInfo messageInfo = new MessageInfo();

                // The body is classified as image markup, audio markup or plain text. For audio, a
                // duration that fails to parse leaves the voice time unset, and the message is
                // still shown.
                if (TextUtil.isValidMsgImage(body)) {
                    messageInfo.setImageLink(TextUtil.getImageUrl(body));
                } else if (TextUtil.isValidMsgAudio(body)) {
                    messageInfo.setAudioLink(TextUtil.getAudioSrc(body));
                    try {
                        long length = Long.parseLong(TextUtil.getAudioDuration(body));
                        messageInfo.setChatVoiceTime(length);
                    } catch (Exception ex) {

                    }
                } else {
                    messageInfo.setBody(body);
                }
                // "from" marks a received message, so the adapter draws it on the left side.
                messageInfo.setDirection("from");
                messageInfo.setSendTime(new Date());
                if (!TextUtils.isEmpty(id)) {
                    messageInfo.setSerialId(id);
                }

                // The list change is posted to the main-thread handler. The new row goes to the
                // end of the list and the list scrolls to it.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        adapter.addItem(0, messageInfo);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(adapter.getCount() - 1);
                    }
                });
                // The sound plays only while this screen is resumed. With message sounds off, the
                // volume passed is 0.
                if (instance != null) {
                    Application.getAudioManager().playSound(
                            ConversationActivity.this,
                            1,
                            PreferencesUtil.isMessageSoundEnabled() ? Application.getAudioManager().getSysVolume()
                                    : volume);
                }
            }
        }
    };
    private View.OnClickListener   onShowMoreClickListener          = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            // Clicking the load-more header fetches PAGE_COUNT messages older than messageId. A
            // fetch that is already running is not restarted.
            int id = conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId();
            if (fetchMessageTask == null || fetchMessageTask.getStatus() != AsyncTask.Status.RUNNING) {
                fetchMessageTask = new FetchMessageTask(ConversationActivity.this, id, messageId,
                        20) {

                    @Override
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        progressBar.setVisibility(ProgressBar.GONE);
                        // Older messages are inserted before the loaded ones. The header is
                        // removed when a short page, an empty result or a failure comes back. For
                        // example, with 45 messages the first page shows 20, a click fetches 20
                        // more, and the next click returns 5, which removes the header.
                        List<MessageInfo> result = getMessages();
                        if (result != null && !result.isEmpty()) {
                            adapter.addItems(result);
                            lastCount -= result.size();
                            if (lastCount == 0 || result.size() < PAGE_COUNT) {

                                listView.removeHeaderView(headview);
                            }
                        } else {
                            listView.removeHeaderView(headview);
                        }
                    }

                    @Override
                    protected void onExecuteFailed() {
                        super.onExecuteFailed();
                        listView.removeHeaderView(headview);
                    }

                };
                // The task is registered with taskManager in finally, so onDestroy cancels it even
                // when execute throws. The exception itself is swallowed.
                try {
                    fetchMessageTask.execute();
                } catch (Exception e) {
                    return;
                } finally {
                    taskManager.addTask(fetchMessageTask);
                }
            }
        }
    };
    private View.OnTouchListener   onEditTouchListener             = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the text box closes the emotion and feature panels. Returning false lets
            // the touch still reach the box so the keyboard can open.
            if (mEmotionIsvisible) {
                unbindEmotionView();
            }
            if (mMoreFutureIsvisible) {
                hideMoreView();
            }
            return false;

        }
    };
    
    private View.OnClickListener   onEditClickListener             = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mEmotionIsvisible) {
                unbindEmotionView();
            }
            if (mMoreFutureIsvisible) {
                hideMoreView();
            }

        }
    };
    
    private AdapterView.OnItemClickListener  onGridViewItemClickListener        = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 opens the emotion panel and switches back to the text box if voice mode
            // was on. Position 1 opens the image source dialog unless the account is frozen.
            switch (position) {
                case 0: {
                    bindEmotionView();
                    if (!mIsChat) {
                        messageEdit.setVisibility(View.VISIBLE);
                        pressChatImageButton.setVisibility(View.GONE);
                    }
                    hideSoftInput();
                    hideMoreView();

                } 
                break;

                case 1: {
                    
                    if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
                        WidgetUtil.ToastMessage(ConversationActivity.this, R.string.frozen_tip);
                    } else {
                        DialogUtil.showBitmapPickDialog(ConversationActivity.this, onOptionItemClick);
                    }
                }

                break;

                default:
                    break;
            }

        }
    };
    private View.OnTouchListener   onMoreImageViewClickListener    = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The plus button toggles the feature panel, always closing the emotion panel and the
            // keyboard first. Returning false lets the touch continue to the view.
            unbindEmotionView();
            hideSoftInput();
            if (mMoreFutureIsvisible) {
                hideMoreView();
            } else {
                showMoreFutureView();
            }

            return false;
        }
    };
    
    private View.OnClickListener   onVoiceMessageImageViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Swaps between typing and hold-to-talk. In voice mode the text box is hidden, the
            // button is shown and the keyboard is closed; the mode icon changes to match. Any open
            // panel is closed in both directions.
            if (mIsChat) {

                mIsChat = false;
              
                messageEdit.setVisibility(View.GONE);
                pressChatImageButton.setVisibility(View.VISIBLE);
                voiceMessageImageView.setImageResource(R.drawable.conversation_chat_mode_msg);
               
                hideSoftInput();

            } else {
                
                mIsChat = true;
                pressChatImageButton.setVisibility(View.GONE);
                messageEdit.setVisibility(View.VISIBLE);
                voiceMessageImageView.setImageResource(R.drawable.conversation_chat_mode);

            }
            if (mMoreFutureIsvisible) {
                hideMoreView();
            }
            if (mEmotionIsvisible) {
                unbindEmotionView();
            }
        }
    };

    
    private View.OnLongClickListener onPressChatLongClickListener      = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // A long press starts recording. Any clip being played is stopped first, then the
            // state becomes "talk" and setImageButtonBackground starts the recorder and the tick
            // timer.
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mAudioImageView.setImageResource(mIsMe ? R.drawable.right_audio : R.drawable.left_audio);

                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            hasSend = false;
            flag = "talk";
            setImageButtonBackground();

            return false;
        }
    };

    private Handler handlerEQ = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Recording timer: each message 1 is one second. From counter 50 the remaining time,
            // 60 minus counter, is shown, e.g. 10 at counter 50. At 60 the recording is stopped
            // and saved here, and hasSend is set so the later release skips stopAndSave.
            switch (msg.what) {
                case 1:
                    // Removing pending ticks first keeps only one chain of ticks alive.
                    handlerEQ.removeMessages(1);
                    counter++;
                    if (counter >= 50) {
                        recordLastTimeView.setVisibility(View.VISIBLE);
                        recordLastTimeText.setText(String.format(getString(R.string.recording_last_time), 60 - counter));
                    }
                    if (counter < 60) {
                        handlerEQ.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        recordLastTimeView.setVisibility(View.GONE);
                        
                        hasSend = true;
                        signalWindow.dismiss();
                        pressChatImageButton.setText(getString(R.string.press_chat));
                        pressChatImageButton.setTextColor(ResourceUtil.getColor(R.color.black_end));
                        pressChatImageButton.setPressed(false);

                        stopAndSave();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 33 the receiver is not exported, so only this app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(newMsgReceiver, new IntentFilter("INTENT_RECEIVE_MESSAGE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(newMsgReceiver, new IntentFilter("INTENT_RECEIVE_MESSAGE"));
        }
        // Needs conversationInfo or identityInfo to be set already; with conversationInfo null,
        // identityInfo is dereferenced.
        menuImpl = new DeleteMenuImpl(this,
                conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId());

        adapter = new Adapter();

        listView = getListView();

        // The load-more header is inflated once here and added to the list only in updateListView.
        headview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_load_more, null);
        headview.setOnClickListener(onShowMoreClickListener);
     
        String resolution = ApplicationUtil.getScreenResolution();
        // A 320x480 screen selects the narrower voice-bubble width formula in the adapter.
        if (resolution.equals("320x480")) {
            isSmallScreen = true;
        }

        // The MD5 digest must exist before any getMd5 call, so it is created before refresh loads
        // messages.
        initializeMd5sum();
        refresh();
    }

    @Override
    public void onResume() {
        // Opening the conversation clears its unread count before the screen resumes.
        Application.getMessageProvider().clearUnreadMessage(
                conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId());
        super.onResume();
        instance = this;
        // Sound ids 1 and 4 are the ones played by the message receiver and by
        // setImageButtonBackground.
        Application.getAudioManager().registerSound(1, R.raw.receive_message_sound);
        Application.getAudioManager().registerSound(4, R.raw.on);

        // clear pending notifications
        ApplicationUtil.getNotificationService().cancel(0);
        ApplicationUtil.getNotificationService().cancel(9);
        ApplicationUtil.getNotificationService().cancel(15);

    }

    @Override
    public void onPause() {
        // Playback stops when the screen leaves the foreground, and instance is cleared so the
        // receiver stays silent.
        super.onPause();
        instance = null;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in onCreate. Pending tasks and timer ticks are
        // cancelled, and a recorder that is still held is released.
        unregisterReceiver(newMsgReceiver);
        taskManager.cancelAll();
        handlerEQ.removeMessages(1);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Request 3 is the camera photo and request 4 a
        // gallery pick.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            if (requestCode == 3) {
                try {
                    // The photo is read back from currentPhotoFile and resampled with 480 passed
                    // to ImageUtil. A failure shows the invalid-image toast.
                    bitmap = ImageUtil.resampleImage(currentPhotoFile.getPath(), 480);
                } catch (Exception e) {
                    WidgetUtil.ToastMessage(this, R.string.image_valid);
                }
            } else if (requestCode == 4 && data != null) {
                // Gallery picks try, in order, the file behind the returned URI, the bitmap in the
                // "data" extra and the URI path again. The toast shows only if all of them give
                // nothing.
                if (data.getData() != null) {
                    bitmap = ImageUtil.resampleImage(ImageUtil.getRealPathFromURI(this, data.getData()),
                            480);
                }
                if (bitmap == null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bitmap = (Bitmap) extras.getParcelable("data");
                    }
                    if (bitmap == null) {
                        bitmap = ImageUtil.resampleImage(ImageUtil.getRealPathFromURI(this, data.getData()),
                                480);
                    }
                    if (bitmap == null) {
                        WidgetUtil.ToastMessage(this, R.string.image_valid);
                    }
                }
            }
            if (bitmap != null) {
                // After the upload, the image row is added and stored locally first. It is then
                // sent with isImage true so that sendMessage does not add it a second time.
                new UploadImageTask(ConversationActivity.this, bitmap) {

                    @Override
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        if (!TextUtils.isEmpty(getResult().getImageLink())) {
                            MessageInfo info = new MessageInfo();
                            info.setImageLink(getResult().getImageLink());
                            info.setSerialId(TextUtil.getRandomString());
                            info.setDirection("to");
                            info.setSendTime(new Date());
                            adapter.addItem(0, info);
                            adapter.notifyDataSetChanged();
                            listView.setSelection(adapter.getCount() - 1);
                            addConversationToDb(info);
                            sendMessage(getImageMsgBody(getResult().getImageLink()), true, false, info.getSerialId());
                        }
                    }

                }.execute();
            } else {
                // With no bitmap, the notification service is started again.
                Application.getNotificationManager().startNotificationService();
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.conversation_activity;
    }

    @Override
    protected String getActivityTitle() {
        // The title is the peer's name from whichever object opened the screen.
        return conversationInfo != null ? conversationInfo.getUserName() : identityInfo.getFullName();
    }

    @Override
    protected void ensureUi() {
        Intent intent = getIntent();

        // The screen opens either from a ConversationInfo, which also supplies the total count
        // used for paging, or from an IdentityInfo. These fields are read before super.ensureUi
        // runs.
        if (intent.hasExtra("CONVERSATION_INFO")) {
            conversationInfo = (ConversationInfo) intent.getSerializableExtra("CONVERSATION_INFO");
            allMessageCount = conversationInfo.getCount();
            lastCount = allMessageCount;
        } else if (intent.hasExtra("IDENTITY_INFO")) {
            identityInfo = (IdentityInfo) intent.getSerializableExtra("IDENTITY_INFO");
        }

        super.ensureUi();

        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightButtonAction(R.string.user_info, onUserIconClickListener);
        // The profile button stays hidden until the first refresh finishes.
        setRightButtonActionVisible(false);
        
        messageEdit = (EditText) findViewById(R.id.message_edit);
        messageEdit.addTextChangedListener(textWatcher);
        messageEdit.setOnClickListener(onEditClickListener);
        messageEdit.setOnTouchListener(onEditTouchListener);
        
       
        sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(onSendClickListener);
        
       
        emotionView = (LinearLayout) findViewById(R.id.emotion_view);
        
        
        gridView = (GridView) findViewById(R.id.grid_view);
        emotionImageGridView = (GridView) findViewById(R.id.grid_view_emotion_image);
       
        voiceMessageImageView = (ImageView) findViewById(R.id.voice_message_btn);
        voiceMessageImageView.setOnClickListener(onVoiceMessageImageViewClickListener);
       
        moreImageView = (ImageView) findViewById(R.id.more_btn);
        moreImageView.setOnTouchListener(onMoreImageViewClickListener);
        moreFutureView = (LinearLayout)findViewById(R.id.more_view);
        
        pressChatImageButton = (Button) findViewById(R.id.press_chat_btn);
        pressChatImageButton.setOnLongClickListener(onPressChatLongClickListener);
        // The press button has two listeners: a long-click listener that starts recording and a
        // touch listener that ends it on release.
        pressChatImageButton.setOnTouchListener(new MyClickListener());
        recordLastTimeView = (LinearLayout) findViewById(R.id.record_last_time_view);
        recordLastTimeText = (TextView) findViewById(R.id.record_last_time_text);

        // Popup shown in the centre of the screen while recording.
        View layout = View.inflate(this, R.layout.chat_pop, null);
        signalWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initGridView();
    }

    /**
     * Sends body to the peer. id is the serial id of a row already shown (image or audio), or null
     * for text. On success isclicked is cleared, and text messages are added to the database and
     * the list only at this point, using the serial id from the task. A broadcast then reports
     * that a message was sent.
     */
    private void sendMessage(final String msg, final boolean isImage, final boolean isAudio, final String id) {
        int toId = conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId();
        final String body = msg;
        new SendMessageTask(ConversationActivity.this, toId, body, id) {

            @Override
            protected void onExecuteOk() {
                super.onExecuteOk();
                isclicked = false;
                MessageInfo info = MessageInfo.getSendMessage(body, getSerialId());
                if (!isImage && !isAudio) {
                    addConversationToDb(info);
                    updateMessageForSend(info);
                }
                sendBroadcast(new Intent("INTENT_NOTI_NEW_PRIVAE_MESSAGE"));

            }
        }.execute();
    }

    /**
     * Posting to the handler runs the list update on the main thread; the update also clears the
     * text box.
     */
    private void updateMessageForSend(final MessageInfo info) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                adapter.addItem(0, info);
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
                messageEdit.setText(null);
            }
        });
    }

    /**
     * Example: link L becomes <img src="L"></img>.
     */
    private String getImageMsgBody(final String link) {
        StringBuilder builder = new StringBuilder();
        builder.append("<img src=").append("\"").append(link).append("\"").append(">").append("</img>");
        return builder.toString();
    }
    /**
     * Builds <audio src="L" length="N" format="amr" duration="D"></audio>, where N is the size of
     * recAudioFile in bytes and D is the duration field. It must therefore run before the
     * recording file is deleted.
     */
    private String getAudioMsgBody(String audioLink) {

        StringBuilder builder = new StringBuilder();
        builder.append("<audio src=").append("\"").append(audioLink).append("\"").append(" length=").append("\"")
                .append(recAudioFile.length()).append("\"").append(" format=").append("\"").append("amr").append("\"")
                .append(" duration=").append("\"").append(String.valueOf(duration)).append("\"").append("></audio>");

        return builder.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return menuImpl.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuImpl.onOptionsItemSelected(item);
    }

    @Override
    public void onPreRefresh() {
        // Before loading, the title progress is shown and the profile button is hidden.
        super.onPreRefresh();
        setTitleProgressBarVisible(true);
        setRightButtonActionVisible(false);
    }

    @Override
    public void onRefresh() throws FoxflyException {
        // Loads the newest page for the peer: offset 0, PAGE_COUNT messages.
        messages = Application.getServiceProvider().getMessages(
                conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId(), 0, PAGE_COUNT, false);
    }

    @Override
    public void onRefreshOk() {
        setProgressBarVisibility(false);
        setRightButtonActionVisible(true);
        updateListView();
    }

    @Override
    public void onRefreshFailed(FoxflyException e) {
        // Failure still builds the list, so an empty conversation is shown when nothing was
        // loaded.
        setProgressBarVisibility(false);
        setRightButtonActionVisible(true);
        updateListView();
    }

    private void updateListView() {

        // The header is added only when there are more messages than one page and the refresh
        // returned a list. It is added before setAdapter, as ListView on older Android versions
        // requires, and its progress bar is looked up at the same time.
        if (allMessageCount > PAGE_COUNT && messages != null) {
            listView.addHeaderView(headview);
            progressBar = (ProgressBar) headview.findViewById(R.id.progress);
        }

        if (messages == null) {
            messages = new ArrayList<MessageInfo>();
        }

        adapter.setMessageInfos(messages);

        listView.setAdapter(adapter);
        // Scrolls to the last row, which holds the newest message.
        listView.setSelection(adapter.getCount() - 1);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows built by Adapter carry a Holder tag. A row without one gets an empty
                // MessageInfo, and the click does nothing.
                final Adapter.Holder holder = (Adapter.Holder) view.getTag();

                MessageInfo info = new MessageInfo();
                if (holder != null) {
                    info = holder.messageInfo;
                }

                if (info.getImageLink() != null) {
                    Intent intent = new Intent(ConversationActivity.this, ViewImageActivity.class);
                    intent.putExtra("IMAGE_URL", info.getImageLink());
                    startActivity(intent);
                }

                if (info.getAudioLink() != null) {
                    // Tapping while a clip is playing stops it and restores the still icon,
                    // without starting another clip.
                    if (mediaPlayer != null) {
                        try {
                            // a second tap on a playing message stops it
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mAudioImageView.setImageResource(mIsMe ? R.drawable.right_audio : R.drawable.left_audio);
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Clips are cached in the "zaizher_audio" folder under the MD5 of their link,
                    // so a clip that was downloaded or sent once plays from disk.
                    if (externalFolder == null) {
                        externalFolder = Application.getInstance().getExternalStorageDirectory();
                    }

                    if (externalFolder != null) {
                        if (download == null) {
                            download = new File(externalFolder, "zaizher_audio");
                        }

                        try {
                            FileUtils.forceMkdir(download);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        final File audioFile = new File(download, getMd5(info.getAudioLink()));
                        if (audioFile.exists()) {
                            playAudio(audioFile, holder.audioImageView, holder.isMe);
                        } else {
                            // Only one download runs at a time, so a tap during a download is
                            // ignored. On success the clip plays in the tapped row's icon.
                            if (downloadAudioTask == null
                                    || downloadAudioTask.getStatus() != AsyncTask.Status.RUNNING) {
                                downloadAudioTask = new DownloadAudioTask(ConversationActivity.this,
                                        info.getAudioLink(), audioFile) {
                                    @Override
                                    protected void onExecuteOk() {
                                        super.onExecuteOk();
                                        playAudio(getAudioFile(), holder.audioImageView, holder.isMe);

                                    }
                                };
                                try {
                                    downloadAudioTask.execute();
                                } catch (Exception e) {
                                    return;
                                } finally {
                                    taskManager.addTask(downloadAudioTask);
                                }
                            }

                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter.Holder holder = (Adapter.Holder) view.getTag();

                MessageInfo selectedMessage = new MessageInfo();
                if (holder != null) {
                    selectedMessage = holder.messageInfo;
                    boolean isImage;
                    // Image and audio messages share the media option list, while text messages
                    // also get Copy. This is why OnMessageClick reads which differently for the
                    // two lists.
                    if (selectedMessage.getImageLink() != null || selectedMessage.getAudioLink() != null) {
                        isImage = true;
                    } else {
                        isImage = false;
                    }
                    // "to" marks the user's own message, which gets the own-message options.
                    if (selectedMessage.getDirection().equals("to")) {
                        new AlertDialog.Builder(ConversationActivity.this)
                                .setItems(com.lanrarex.android.util.TextUtil.getMyMessageOptions(isImage),
                                        new OnMessageClick(selectedMessage, isImage)).create().show();
                    } else {
                        new AlertDialog.Builder(ConversationActivity.this)
                                .setItems(com.lanrarex.android.util.TextUtil.getOtherMessageOptions(isImage),
                                        new OnMessageClick(selectedMessage, isImage)).create().show();
                    }

                }

                // Returning true keeps the long press from also firing a click.
                return true;
            }
        });

    }

    @Override
    protected ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Stores the message as the latest entry of this conversation, keyed by the ConversationInfo
     * or the IdentityInfo, whichever opened the screen.
     */
    private void addConversationToDb(MessageInfo messageInfo) {
        // add Conversation
        if (conversationInfo != null) {
            Application.getConversationProvider().addConversation(conversationInfo, messageInfo);
        } else {
            Application.getConversationProvider().addConversation(identityInfo, messageInfo);
        }
    }

    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
    }

    /**
     * Sets the flag that the edit box, back key and other listeners check to know the panel is
     * open.
     */
    public void bindEmotionView() {
        mEmotionIsvisible = true;
        emotionView.setVisibility(View.VISIBLE);

    }

    public void showMoreFutureView() {
        mMoreFutureIsvisible = true;
        moreFutureView.setVisibility(View.VISIBLE);
    }
    
    private void initGridView() {
        // Smileys are initialised before their images are listed for the adapter.
        FileUtil.initSmiley(this);

        //emotion
        SmileyAdapter adapter = new SmileyAdapter(this, FileUtil.getSmilyImages());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                
                // A smiley tap turns its name into a spannable image and inserts it at the cursor.
                SpannableString ss =FileUtil.strToImage((String)((Map<String, String>)FileUtil.getSmilyImages().get(position)).get("name"), ConversationActivity.this);
                
                  
                   int cursor = messageEdit.getSelectionStart();
                   messageEdit.getText().insert(cursor, ss);
              
            }
        });
        //more
        List<ImageAndTextForSettings> imageAndTextForSettings = new ArrayList<ImageAndTextForSettings>();
        // Pairs icons[i] with item[i]; both arrays have two entries.
        for (int i=0;i < icons.length ; i++) {
            ImageAndTextForSettings itemInfo = new ImageAndTextForSettings();
            itemInfo.setIcon(icons[i]);
            itemInfo.setText(item[i]);
            imageAndTextForSettings.add(itemInfo);
       }
      
       emotionImageGridView.setAdapter(new MoreAdapter(this, imageAndTextForSettings));
       emotionImageGridView.setOnItemClickListener(onGridViewItemClickListener);

    }
    
    private void unbindEmotionView() {
        mEmotionIsvisible = false;
        emotionView.setVisibility(View.GONE);

    }

    private void hideMoreView() {
        mMoreFutureIsvisible = false;
        moreFutureView.setVisibility(View.GONE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with no repeat first closes any open panel; only with no panel open is it
        // passed on. Back is always reported as handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mEmotionIsvisible || mMoreFutureIsvisible) {
                unbindEmotionView();
                hideMoreView();
            } else {
                super.onKeyDown(keyCode, event);
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Called with flag "talk" after a long press and "listen" after release. "talk" plays sound 4
     * at volume 3 or 0, shows the popup, needs mounted external storage for the first recording,
     * then starts recording and the tick timer. "listen" restores the button and stops and uploads
     * unless the timer already did.
     */
    public void setImageButtonBackground() {
        if ("talk".equals(flag)) {
            Application.getAudioManager().playSound(ConversationActivity.this,
                    4,
                    PreferencesUtil.isMessageSoundEnabled() ? 3 : 0);
            pressChatImageButton.setText(getString(R.string.relax_end));
            pressChatImageButton.setTextColor(ResourceUtil.getColor(R.color.white));
            signalWindow.showAtLocation((View) findViewById(R.id.conver_layout), Gravity.CENTER, 0, 0);

            if (recAudioPath == null) {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(this, "please insert sd card", Toast.LENGTH_LONG).show();
                    return;
                }
                recAudioPath = Environment.getExternalStorageDirectory();
            }
            start();

            handlerEQ.sendEmptyMessageDelayed(1, 1000);
            // counter is reset after the tick is scheduled. The tick arrives a second later on
            // this same thread, so it still sees 0.
            counter = 0;
        } else if ("listen".equals(flag)) { 
            pressChatImageButton.setText(getString(R.string.press_chat));
            pressChatImageButton.setTextColor(ResourceUtil.getColor(R.color.black_end));
            signalWindow.dismiss();
            if (!hasSend) {
                stopAndSave();
            }

        }
    }

    /**
     * Records from the microphone into a new temp file in recAudioPath, capped at 60000 ms to
     * match the sixty ticks; start holds the start time. On failure the recorder is released and
     * set to null, so stopAndSave does nothing.
     */
    private void start() {
        try {
            recAudioFile = File.createTempFile(strTempFile, ".amr", recAudioPath);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setMaxDuration(60000);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            recorder.setOutputFile(recAudioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            start = System.currentTimeMillis();

        } catch (Exception e) {
            Log.e("test", "error msg:" + e.getMessage(), e);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Stops the recorder and turns the elapsed time into whole seconds, e.g. 2500 ms gives 2 and
     * 800 ms gives 0. Values over 60 are set to 60.
     */
    private void stopAndSave() {
        if (recAudioFile != null && recorder != null) {
            recorder.stop();
            end = System.currentTimeMillis();
            recorder.release();

            duration = (end - start) / 1000;

            // recordings shorter than a second are not sent
            if (duration >= 1) {
                if (duration > 60) {
                    duration = 60;
                }

                // Only one upload runs at a time. On success the voice row is added, stored and
                // sent as audio markup, a copy is written to the cache, and the temp file is
                // deleted. On an empty link the connection error is shown and the file is still
                // deleted.
                if (uploadAudioTask == null || uploadAudioTask.getStatus() != AsyncTask.Status.RUNNING) {
                    int toId = identityInfo == null ? conversationInfo.getToId() : identityInfo.getUserId();
                    uploadAudioTask = new UploadAudioTask(this, recAudioFile, duration, String.valueOf(toId)) {

                        @Override
                        protected void onExecuteOk() {
                            super.onExecuteOk();
                            String audioLink = getAudioLink();
                            if (!TextUtils.isEmpty(audioLink)) {
                                MessageInfo info = new MessageInfo();
                                info.setAudioLink(audioLink);
                                info.setSerialId(TextUtil.getRandomString());
                                info.setDirection("to");
                                info.setSendTime(new Date());
                                info.setChatVoiceTime(ConversationActivity.this.duration);
                                adapter.addItem(0, info);
                                adapter.notifyDataSetChanged();
                                listView.setSelection(adapter.getCount() - 1);
                                addConversationToDb(info);
                                sendMessage(getAudioMsgBody(audioLink), false, true, info.getSerialId());

                                if (externalFolder == null) {
                                    externalFolder = Application.getInstance().getExternalStorageDirectory();
                                }
                                File download = new File(externalFolder, "zaizher_audio");
                                try {
                                    FileUtils.forceMkdir(download);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // keep a local copy so the own message plays without downloading
                                File localFilePath = new File(download, getMd5(audioLink));
                                FileOutputStream fos = null;
                                FileInputStream fis = null;
                                try {
                                    fis = new FileInputStream(ConversationActivity.this.recAudioFile);
                                    fos = new FileOutputStream(localFilePath);
                                    IOUtils.copy(fis, fos);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    IOUtils.closeQuietly(fis);
                                    IOUtils.closeQuietly(fos);
                                }

                            } else {
                                WidgetUtil.ToastMessage(ConversationActivity.this, R.string.connection_error);

                            }
                            ConversationActivity.this.recAudioFile.delete();
                        }

                        @Override
                        protected void onExecuteFailed() {
                            super.onExecuteFailed();
                            WidgetUtil.ToastMessage(ConversationActivity.this, R.string.connection_error);

                        }
                    };

                    try {
                        uploadAudioTask.execute();
                    } catch (Exception e) {
                    } finally {
                        taskManager.addTask(uploadAudioTask);
                    }

                    recorder = null;
                }
            }
        }
    }

    /**
     * Plays a cached clip. Each call creates a new MediaPlayer and remembers the icon and side so
     * other code can restore the icon. The icon switches to an animation while playing and back to
     * the still icon on completion, after the player is released.
     */
    private void playAudio(File audioFile, final ImageView imageView, final boolean isMe) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            mAudioImageView = imageView;
            mIsMe = isMe;
            imageView.setImageResource(isMe ? R.anim.voice_to_icon_anim : R.anim.voice_from_icon_anim);
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    imageView.setImageResource(isMe ? R.drawable.right_audio : R.drawable.left_audio);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds messages oldest first: addItems prepends older pages and addItem appends new ones, so
     * the last row is the newest.
     */
    class Adapter extends FoxflyAdapter<MessageInfo> {
        private List<MessageInfo> messages = new ArrayList<MessageInfo>();

        /**
         * Uses the given list itself as the backing store.
         */
        public void setMessageInfos(List<MessageInfo> messageInfos) {
            messages = messageInfos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public MessageInfo getItem(int position) {
            return messages.get(position);
        }

        /**
         * Appends to the end, the newest position; callers notify the list themselves.
         */
        public void addItem(int position, MessageInfo messageInfo) {
            messages.add(messageInfo);
        }

        public void addItems(List<MessageInfo> items) {
            messages.addAll(0, items);
            notifyDataSetChanged();
        }

        public List<MessageInfo> getMessageInfos() {
            return messages;
        }

        public void clear() {
            messages.clear();
        }

        public void removeItem(MessageInfo selectedMessage) {
            messages.remove(selectedMessage);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            final MessageInfo messageInfo = messages.get(position);
            // Drawing row 0 records the oldest message id for the next load-more fetch.
            if (position == 0) {

                messageId = messageInfo.getMessageId();
            }

           final  boolean isMe = messageInfo.getDirection().equals("to");

            // A recycled row is reused only if it carries a Holder.
            if (convertView == null || convertView.getTag() == null) {
                holder = new Holder();
                convertView = View.inflate(ConversationActivity.this, R.layout.list_item_message_info, null);
                holder.leftText = (TextView) convertView.findViewById(R.id.left_text);
                holder.sendDT = (TextView) convertView.findViewById(R.id.left_date);
                holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
                holder.leftRegion = (LinearLayout) convertView.findViewById(R.id.left_region);

                holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);
                holder.rightText = (TextView) convertView.findViewById(R.id.right_text);
                holder.leftTimeTextView = (TextView) convertView.findViewById(R.id.left_time_text);
                holder.rightTimeTextView = (TextView) convertView.findViewById(R.id.right_time_text);
                holder.leftAudio = (LinearLayout) convertView.findViewById(R.id.left_audio);
                holder.rightAudio = (LinearLayout) convertView.findViewById(R.id.right_audio);
                holder.leftAudioImageView = (ImageView) convertView.findViewById(R.id.left_audio_image_view);
                holder.rightAudioImageView = (ImageView) convertView.findViewById(R.id.right_audio_image_view);
                holder.rightImage = (ImageView) convertView.findViewById(R.id.right_image);
                holder.rightRegion = (LinearLayout) convertView.findViewById(R.id.right_region);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Every row gets the peer's avatar with "?type=small" appended, and clicking the
            // avatar opens the profile.
            String userImage = conversationInfo != null ? conversationInfo.getUserImage() : identityInfo
                    .getHeadImageUrl();
            userImage = userImage + "?type=small";

            boolean isVip;
            if (conversationInfo != null) {
                isVip = conversationInfo.isVerified();
            } else {
                isVip = identityInfo.isVerified();
            }
            ImageUtil.setRemoteImage(holder.userImage, userImage, 3, false);

            holder.vipIcon.setVisibility(isVip ? View.VISIBLE : View.GONE);
            holder.userImage.setOnClickListener(onUserIconClickListener);
            holder.messageInfo = messageInfo;
            // Own messages ("to") use the right-hand widgets and others the left; the unused
            // side's region is hidden. holder.audioImageView and isMe let clicks animate the
            // correct icon.
            TextView textView = isMe ? holder.rightText : holder.leftText;
            TextView timeTextView = isMe ? holder.rightTimeTextView : holder.leftTimeTextView;
            holder.audioImageView = isMe ? holder.rightAudioImageView : holder.leftAudioImageView;
            ImageView imageView = isMe ? holder.rightImage : holder.leftImage;
            LinearLayout audioLayout = isMe ? holder.rightAudio : holder.leftAudio;
            LinearLayout regionDisplay = isMe ? holder.rightRegion : holder.leftRegion;
            LinearLayout regionHidden = isMe ? holder.leftRegion : holder.rightRegion;
            holder.isMe = isMe;

            regionDisplay.setVisibility(View.VISIBLE);
            regionHidden.setVisibility(View.GONE);
            
            if(!TextUtils.isEmpty(messageInfo.getBody())){
                 // Body text passes through FileUtil.strToImage so that smiley names show as
                 // images.
                 textView.setText(FileUtil.strToImage(messageInfo.getBody(), ConversationActivity.this));
                 textView.setVisibility(View.VISIBLE);
            }else{
                 textView.setVisibility(View.GONE);
            }
           
            if (!TextUtils.isEmpty(messageInfo.getAudioLink())) {
                audioLayout.setVisibility(View.VISIBLE);
                int width;
                // Voice bubble width grows with clip length. Small screens use seconds + 100 and
                // others seconds * 2 + 120; for example, a 10-second clip gives 110 or 140 pixels.
                if (isSmallScreen) {
                    width = (int) messageInfo.getChatVoiceTime() + 100;
                } else {
                    width = (int) messageInfo.getChatVoiceTime() * 2 + 120;
                }

                audioLayout.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                timeTextView.setText(String.format(getString(R.string.time_format), String.valueOf(messageInfo
                        .getChatVoiceTime())));
            } else {
                audioLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(messageInfo.getImageLink())) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.setRemoteImage(imageView, messageInfo.getImageLink() + "?type=small", 3, false);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // A date line shows on the first row and whenever the gap to the previous row exceeds
            // SECONDS_BETWEEN_MESSAGES.
            if (position == 0 || isShowDateText(messageInfo, messages.get(position - 1))) {
                holder.sendDT.setVisibility(View.VISIBLE);
                holder.sendDT.setText(DateUtil.getDateString(messageInfo.getSendTime()));
            } else {
                holder.sendDT.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * True when both messages exist and curMsg was sent more than 900000 ms after preMsg. For
         * example, a 16-minute gap shows a date and a 10-minute gap does not.
         */
        private boolean isShowDateText(MessageInfo curMsg, MessageInfo preMsg) {
            return (curMsg != null && preMsg != null && (curMsg.getSendTime().getTime() - preMsg.getSendTime()
                    .getTime()) > SECONDS_BETWEEN_MESSAGES);
        }

        /**
         * Cached row views, also read by the list's click handlers through the view tag.
         */
        class Holder {
            LinearLayout leftRegion;
            TextView leftText;
            TextView sendDT;

            ImageView leftImage;
            LinearLayout rightRegion;
            ImageView userImage;
            ImageView vipIcon;
            TextView rightText;
            TextView leftTimeTextView;
            TextView rightTimeTextView;
            ImageView audioImageView;
            MessageInfo messageInfo;
            ImageView rightImage;
            ImageView rightAudioImageView;
            ImageView leftAudioImageView;
            LinearLayout leftAudio;
            LinearLayout rightAudio;
            boolean isMe;
        }

    }

    /**
     * Grid adapter for the extra-features panel; it serves only the first two items it is given.
     */
    class MoreAdapter  extends ArrayAdapter<ImageAndTextForSettings>{
       private List<ImageAndTextForSettings> itemsInfos;
        private List<ImageAndTextForSettings> lstDate = new ArrayList<ImageAndTextForSettings>();
        public MoreAdapter(Context context, List<ImageAndTextForSettings> items) {
            super(context, 0);
            this.itemsInfos=items;
            // The items list needs at least two entries.
            lstDate.add(this.itemsInfos.get(0));
            lstDate.add(this.itemsInfos.get(1));
        }

        @Override
        public int getCount() {
            return lstDate.size();
        }

        @Override
        public ImageAndTextForSettings getItem(int position) {
            return lstDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageAndTextForSettings itemsInfo = lstDate.get(position);
            SettingsItemHolder holder;
            // New cells get a SettingsItemHolder whose view becomes the cell; the text and
            // background come from the item's resources.
            if (convertView == null) {
                holder = new SettingsItemHolder(ConversationActivity.this);
                convertView = holder.view;
            } else {
                holder = (SettingsItemHolder) convertView.getTag();
            }
            
            holder.textView.setText(getString(itemsInfo.getText()));
            holder.imageView.setBackgroundResource(itemsInfo.getIcon());

            return convertView;
           
        }
    }
    
    /**
     * Ends a recording when the finger lifts. It switches "talk" to "listen", cancels the timer
     * and the warning, and lets setImageButtonBackground stop and upload. Returning false leaves
     * the button's own press and long-click handling in place.
     */
    class MyClickListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (flag.equals("talk")) {
                        flag = "listen";
                        handlerEQ.removeMessages(1);
                        recordLastTimeView.setVisibility(View.GONE);
                        setImageButtonBackground();
                    }
                    break;
            }

            return false;
        }

    }

  

    /**
     * Hashes the link's bytes in the platform default charset with the shared digest.
     * Synchronizing on the digest keeps the reset, update and digest of one call together.
     */
    public String doGetMd5(String url) {
        synchronized (digest) {
            digest.reset();
            digest.update(url.getBytes());
            String result = getHashString(digest);
            return result;
        }
    }

    /**
     * Looks up the hash in the shared cache first, computing and storing it on a miss.
     */
    private String getMd5(String url) {
        String md5Result = md5Dictionary.get(url);
        if (md5Result == null) {
            md5Result = doGetMd5(url);
            synchronized (md5Dictionary) {
                md5Dictionary.put(url, md5Result);
            }
        }
        return md5Result;
    }

    /**
     * digest() completes the hash, and each byte becomes two lowercase hex digits, high nibble
     * first. For example, byte 0xA3 gives "a3", so MD5's 16 bytes give 32 characters.
     */
    private String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();

        for (byte b : digest.digest()) {
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }

        return builder.toString();
    }

    /**
     * Throws a RuntimeException when the platform has no MD5.
     */
    private void initializeMd5sum() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("No MD5 algorithm.");
        }
    }

    /**
     * Handles the option lists from the long press. mi is the pressed message, and isImage selects
     * which list's indices apply.
     */
    private class OnMessageClick implements DialogInterface.OnClickListener {
        private MessageInfo mi;
        private boolean isImage;

        public OnMessageClick(MessageInfo mi, boolean isImage) {
            this.mi = mi;
            this.isImage = isImage;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
                WidgetUtil.ToastMessage(ConversationActivity.this, R.string.frozen_tip);
            } else {
                // The same which value means different actions per list, because the text list has
                // Copy at index 0.
                if (isImage) {
                    switch (which) {
                        case 0:// Delete
                            deleteMessage();
                            break;
                        case 1:// Delete All
                            deleteMessageAll();
                            break;

                        default:
                            break;
                    }
                } else {
                    switch (which) {
                        case 0:// Copy
                            ApplicationUtil.getClipBoard(ConversationActivity.this).setText(mi.getBody());
                            break;
                        case 1:// Delete
                            deleteMessage();
                            break;
                        case 2:// Delete All
                            deleteMessageAll();
                            break;

                        default:
                            break;

                    }
                }
            }
        }

        /**
         * Deletes the whole conversation on the server, then its local entry, the header and all
         * rows.
         */
        private void deleteMessageAll() {

            final int id = conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId();
            new DeleteMessageAllTask(ConversationActivity.this, id) {

                @Override
                protected void onExecuteOk() {
                    super.onExecuteOk();
                    Application.getConversationProvider().deleteConversationByToId(id);
                    listView.removeHeaderView(headview);
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
            }.execute();

        }

        private void deleteMessage() {
            final int id = conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId();
            // Identifies the message by its server id, or by its serial id when that id is 0, as
            // for messages sent from this screen.
            String msgId = mi.getMessageId() != 0 ? String.valueOf(mi.getMessageId()) : mi.getSerialId();
            new DeleteMessageTask(ConversationActivity.this, id, msgId) {

                @Override
                protected void onExecuteOk() {
                    super.onExecuteOk();
                    // Only error code 0 changes local state. The conversation entry is rebuilt
                    // with the newest remaining message as its latest; with no messages left, the
                    // header is removed.
                    if (getResponseInfo().getErrorCode() == 0) {
                        adapter.removeItem(mi);
                        Application.getConversationProvider().deleteConversationByToId(id);
                        int messageCount = adapter.getCount();
                        if (messageCount == 0) {
                            listView.removeHeaderView(headview);
                        } else {
                            // The last row is the newest remaining message.
                            MessageInfo messageInfo = adapter.getItem(messageCount - 1);
                            if (conversationInfo != null) {
                                Application.getConversationProvider().addConversation(conversationInfo, messageInfo);
                            } else {
                                Application.getConversationProvider().addConversation(identityInfo, messageInfo);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }.execute();

        }
    }

}
