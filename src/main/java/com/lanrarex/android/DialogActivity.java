/*
 * Shows a title-less message popup with the GOLDEN_MESSAGE text from the intent. Once refresh
 * completes it plays a sound and closes itself after DELAY milliseconds, or sooner on any touch.
 * onRefresh does no work, so the only result of a refresh is the sound and the timed close in
 * onRefreshOk.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;

public class DialogActivity extends RefreshableFoxflyActivity {

    /**
     * Milliseconds before the popup closes itself.
     */
    private static final long DELAY = 3000;
    private Handler handler = new Handler();
    private TextView messageTextView;
    private LinearLayout allLayout;
    private View.OnTouchListener onScreenTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            finish();
            // Returns false after finishing, so the touch is not reported as consumed.
            return false;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is added, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        refresh();
    }

    protected void ensureUi() {
        String messaString = getIntent().getStringExtra("GOLDEN_MESSAGE");
        allLayout = (LinearLayout) findViewById(R.id.all_layout);
        messageTextView = (TextView) findViewById(R.id.message);
        // Sound id 2 is registered here and played in onRefreshOk.
        Application.getAudioManager().registerSound(2, R.raw.coins);
        allLayout.setOnTouchListener(onScreenTouchListener);
        messageTextView.setText(messaString);
    }


    public void onRefresh() throws FoxflyException {
    }

    @Override
    public void onRefreshOk() {
        super.onRefreshOk();
        Application.getAudioManager().playSound(this, 2,
                PreferencesUtil.isMessageSoundEnabled() ? Application.getAudioManager().getSysVolume() : 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DELAY);

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_activity;
    }

    @Override
    protected String getActivityTitle() {
        return null;
    }


}
