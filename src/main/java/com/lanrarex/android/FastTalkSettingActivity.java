/*
 * Runs a settings screen with one checkbox for fast-talk message notices and an info image.
 * ensureUi loads the stored flag into the checkbox and then wires the listeners; each toggle saves
 * the flag, shows a dialog when it is turned off, and starts a FastTalkStateTask carrying 1 or 0,
 * cancelling a still-running earlier one first. Every task started here is registered with
 * taskManager, which onDestroy tells to cancel all.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrarex.android.task.FastTalkStateTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.PreferencesUtil;

public class FastTalkSettingActivity extends FoxflyActivity {

	/**
	 * Collects each FastTalkStateTask the checkbox starts, so onDestroy can cancel them together.
	 */
	private TaskManager taskManager = new TaskManager();
	private CheckBox fastTalkMessageCheckBox;
	private LinearLayout aboutFastTalk;
	private ImageView infoView;
	/**
	 * Holds only the most recent task; earlier ones are reachable just through taskManager.
	 */
	private FastTalkStateTask fastTalkStateTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		taskManager.cancelAll();
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action,onBackClickListener);
		setRightActionVisible(false);
		fastTalkMessageCheckBox = (CheckBox)findViewById(R.id.fast_talk_message_checkbox);
		// The stored value is applied before the listener is attached, so this setChecked fires no
		// callback and opening the screen sends no request and shows no dialog.
		fastTalkMessageCheckBox.setChecked(PreferencesUtil.getFastTalkMessageNoti());
		fastTalkMessageCheckBox.setOnCheckedChangeListener(onPushCheckClickListener);
		aboutFastTalk = (LinearLayout)findViewById(R.id.about_fast_talk_view);
		aboutFastTalk.setOnClickListener(onAboutClickListener);
		infoView = (ImageView)findViewById(R.id.info_fast_talk);
		infoView.setOnTouchListener(onImageTouchClickListener);
	}
	@Override
	protected int getLayout() {
		return R.layout.fast_talk_setting_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.fast_talk_setting);
	}

	private CompoundButton.OnCheckedChangeListener onPushCheckClickListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Saved before the request starts, so the local flag follows the user's choice
			// whatever becomes of the task.
			PreferencesUtil.setFastTalkMessageNoti(isChecked);
			if(!isChecked){
				 AlertDialog.Builder dlg= new AlertDialog.Builder(FastTalkSettingActivity.this);
				 dlg.setMessage(R.string.fast_talk_setting_close_tip);
				 dlg.setNegativeButton(R.string.has_know, null);
				 dlg.create();
				 dlg.show();
			 }
			// Checked sends 1 and unchecked sends 0; turning the box off shows the dialog and then
			// sends 0.
			final int state =( isChecked ? 1 : 0);
			// Only one request runs at a time. A toggle made while a request is running cancels
			// that request and sends the new state.
			if(fastTalkStateTask!=null&&fastTalkStateTask.getStatus()==AsyncTask.Status.RUNNING){
				// cancel(true) also interrupts the worker thread if it is mid-request.
				fastTalkStateTask.cancel(true);
			}
			fastTalkStateTask = new FastTalkStateTask(FastTalkSettingActivity.this,state);
			try {
				fastTalkStateTask.execute();
			} catch (Exception e) {
				// a failed start is ignored; the task is still registered below
				return;
			}finally{
				taskManager.addTask(fastTalkStateTask);
			}
		}
	};
	
	
	private View.OnTouchListener onImageTouchClickListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A new animation is set only when none is attached or the last has ended, so touches
			// during it do not restart it.
			if(infoView.getAnimation()==null||infoView.getAnimation().hasEnded()){
				infoView.setAnimation(AnimationUtils.loadAnimation(FastTalkSettingActivity.this, R.anim.shake_report_dlg_scale));
				infoView.setVisibility(View.INVISIBLE);
			}
			// Returning false leaves the touch unconsumed, so other handlers still receive it.
			return false;
		}
	};
	
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FastTalkSettingActivity.this.finish();
		}
	};
	
	private View.OnClickListener onAboutClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shows the image with the scale-out animation; touching it hides it again.
			infoView.setAnimation(AnimationUtils.loadAnimation(FastTalkSettingActivity.this, R.anim.shake_report_dlg_scale_out));
			infoView.setVisibility(View.VISIBLE);
		}
	};
}
