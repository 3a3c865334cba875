/*
 * Runs the shake-to-find screen. A ShakeDetector reports shakes, and each accepted shake vibrates,
 * clears the shared user list and runs FetchShakeResultTask. Found users fill a UserAdapter shown
 * in a sliding drawer, and tapping an item opens that user's identity screen. Two flags keep the
 * states apart: isShaked blocks further shakes while a search, the drawer or the help overlay is
 * active, and canClick blocks the help action at the same times. The help overlay, an image plus a
 * confirm row, appears on the first visit and on the help action, and it closes when the image is
 * touched or the confirm button is pressed. The detector runs only between onStart and onStop.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.lanrarex.android.task.FetchShakeResultTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ShakeDetector;
import com.lanrarex.android.widget.UserAdapter;
import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class ShakeReportActivity extends FoxflyActivity {

    /**
     * Shows the found users; setShakeFlag(true) is applied once in onCreate and the same adapter
     * is reused for every search.
     */
    private UserAdapter adapter;

    private ShakeDetector detector;

    /**
     * Gates the help action: false while a search runs, the drawer is open or the help overlay is
     * showing, so the overlay cannot be opened on top of those states.
     */
    private boolean canClick = true;

    /**
     * When true, onShake ignores shakes. It is set by a shake, the help overlay and an open
     * drawer, and cleared when each of these ends or when a search finds nobody or fails.
     */
    private boolean isShaked;

    /**
     * Vibration pattern in milliseconds for Vibrator.vibrate: wait 100, then vibrate 400; it is
     * passed with repeat index -1 so it plays once.
     */
    private static final long[] PATTERN = new long[] { 100, 400 };

    /**
     * Single list instance that is cleared on each shake, filled from the task results and handed
     * to the adapter.
     */
    private List<IdentityInfo> users = new ArrayList<IdentityInfo>();

    private Vibrator vibrator;

    private SlidingDrawer drawer;

    private ListView listView;

    private ImageButton button;

    private ImageView infoView;

    private LinearLayout hasKnowView;

    private Button hasKnow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new UserAdapter(this);
        adapter.setShakeFlag(true);
        detector = new ShakeDetector(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        detector.setOnShakeListener(onShakeClickListener);

        // On the first visit the help overlay starts visible and both flags are set, so shakes and
        // the help action stay held until the user dismisses it.
        if (PreferencesUtil.isFirstShake()) {
            isShaked = true;
            canClick = false;
            infoView.setVisibility(View.VISIBLE);
            hasKnowView.setVisibility(View.VISIBLE);
        }

        updateListView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the vibrator and detector here means shakes are not sensed and a running
        // vibration ends once the screen stops; onStart starts the detector again.
        vibrator.cancel();
        detector.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the shake sound under id 3, the same id onShake later passes to playSound.
        Application.getAudioManager().registerSound(3, R.raw.shake);
        detector.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the detector again on destroy, even though onStop has normally stopped it already.
        detector.stop();
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();

        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightAction(R.drawable.title_info_action, onHelpClickListener);

        drawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
        button = (ImageButton) findViewById(R.id.handle);
        listView = (ListView) findViewById(R.id.list_view);

        infoView = (ImageView) findViewById(R.id.info_shake);
        infoView.setOnTouchListener(onImageTouchClickListener);
        infoView.setScaleType(ImageView.ScaleType.CENTER);

        hasKnowView = (LinearLayout) findViewById(R.id.has_konw_view);
        hasKnow = (Button) findViewById(R.id.has_know);
        hasKnow.setOnClickListener(onButtonClickListener);

        // Installs the drawer listeners that keep both flags in step with the drawer state.
        drawerlistener();
    }

    @Override
    protected int getLayout() {
        return R.layout.shake_report_activity;
    }

    private void updateListView() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current user list, which is the list last
                // passed to setUsers.
                IdentityInfo identityInfo = (IdentityInfo) adapter.getUsers().get(position);
                ActivityUtil.startShowUserIdentityActivity(ShakeReportActivity.this, identityInfo);
            }
        });
    }

    private View.OnClickListener onButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Acts only once any overlay animation has ended, so a tap during the animation is
            // ignored. It records that the first-visit help was seen, plays the scale animation
            // and hides the overlay, then reopens shakes and the help action.
            if (infoView.getAnimation() == null || infoView.getAnimation().hasEnded()) {
                isShaked = false;
                PreferencesUtil.setFirstShake(false);
                infoView.setAnimation(AnimationUtils.loadAnimation(ShakeReportActivity.this, R.anim.shake_report_dlg_scale));
                infoView.setVisibility(View.INVISIBLE);
                hasKnowView.setVisibility(View.GONE);
                canClick = true;
            }
        }
    };

    private View.OnClickListener onHelpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (canClick) {
                // Shows the overlay with the scale-out animation and locks shakes and the help
                // action until it is dismissed. Besides an absent or finished animation, a closed
                // drawer also lets this run.
                if (infoView.getAnimation() == null || infoView.getAnimation().hasEnded() || !drawer.isOpened()) {
                    canClick = false;
                    isShaked = true;
                    infoView.setAnimation(AnimationUtils.loadAnimation(ShakeReportActivity.this, R.anim.shake_report_dlg_scale_out));
                    infoView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private View.OnTouchListener onImageTouchClickListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns true only when the overlay was dismissed; during a running animation the
            // touch is left unconsumed and the overlay stays.
            boolean consumed = false;
            if (infoView.getAnimation() == null || infoView.getAnimation().hasEnded()) {
                isShaked = false;
                // Clearing the first-visit flag stops the overlay from opening by itself on later
                // visits.
                if (PreferencesUtil.isFirstShake()) {
                    PreferencesUtil.setFirstShake(false);
                }
                infoView.setAnimation(AnimationUtils.loadAnimation(ShakeReportActivity.this, R.anim.shake_report_dlg_scale));
                infoView.setVisibility(View.INVISIBLE);
                hasKnowView.setVisibility(View.GONE);
                canClick = true;
                consumed = true;
            }
            return consumed;
        }
    };

    @Override
    protected String getActivityTitle() {
        return getString(R.string.shake_shake);
    }

    private ShakeDetector.OnShakeListener onShakeClickListener = new ShakeDetector.OnShakeListener() {
        @Override
        public void onShake() {
            // Both flags are set before the fetch starts, so shakes arriving while it runs are
            // ignored.
            if (!isShaked) {
                isShaked = true;
                canClick = false;
                vibrator.vibrate(PATTERN, -1);
                // The previous results are dropped before the new search; the adapter keeps
                // pointing at this same list until setUsers is called.
                users.clear();
                // First look for shakes in the last minute, then fall back to the last week
                new FetchShakeResultTask(ShakeReportActivity.this, 60) {
                	@Override
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        // Plays sound id 3 after the first query succeeds, at the system volume
                        // when message sounds are enabled and at volume 0 otherwise.
                        Application.getAudioManager()
                                   .playSound(
                                              ShakeReportActivity.this,
                                              3,
                                              PreferencesUtil.isMessageSoundEnabled() ? Application.getAudioManager().getSysVolume() : 0);

                        // An empty first result triggers a second query over 604800 seconds, which
                        // is 7 days. For example, if nobody shook in the last 60 seconds, the
                        // week's matches are shown instead.
                        if (getShakeResultUsers().size() == 0) {
                            new FetchShakeResultTask(ShakeReportActivity.this, 604800) {
                                @Override
                                protected void onExecuteOk() {
                                    super.onExecuteOk();
                                    users.addAll(getShakeResultUsers());
                                    adapter.setUsers(users);
                                    // A non-empty result opens the drawer, and its open listener
                                    // keeps the flags locked; an empty result unlocks them so the
                                    // user can shake again.
                                    if (users.size() > 0) {
                                        drawer.open();
                                    }
                                    else {
                                        isShaked = false;
                                        canClick = true;
                                    }
                                }

                                @Override
                                protected void onExecuteFailed() {
                                    super.onExecuteFailed();
                                    // A failed fallback query releases both flags so another shake
                                    // is accepted.
                                    isShaked = false;
                                    canClick = true;
                                }
                            }.execute();
                        }
                        else {
                            // When the first query found users they are shown directly, and the
                            // drawer opens; its open listener keeps shakes locked until the drawer
                            // is closed.
                            users.addAll(getShakeResultUsers());
                            adapter.setUsers(users);
                            if (users.size() > 0) {
                                drawer.open();
                            }
                        }
                    }

                	@Override
                    protected void onExecuteFailed() {
                        super.onExecuteFailed();
                        // A failed first query releases both flags so the user can shake again.
                        isShaked = false;
                        canClick = true;
                    }
                }.execute();
            }
        }
    };

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void drawerlistener() {
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            public void onDrawerOpened() {
                button.setBackgroundResource(R.drawable.shake_report_dragger_down);
                // While open, the drawer hides the view with id include and locks shakes and the
                // help action; closing it restores both.
                getWindow().findViewById(R.id.include).setVisibility(View.GONE);
                isShaked = true;
                canClick = false;
            }
        });

        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            public void onDrawerClosed() {
                button.setBackgroundResource(R.drawable.shake_report_dragger_up);
                getWindow().findViewById(R.id.include).setVisibility(View.VISIBLE);
                isShaked = false;
                canClick = true;
            }
        });
    }

}
