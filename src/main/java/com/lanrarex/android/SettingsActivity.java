/*
 * Shows the settings screen as a horizontally scrolling set of icon grids with a row of page
 * indicator dots under them. ensureUi pairs each icon with its label, splits the items into pages
 * of twelve held by one GridView each, and adds those grids to the ScrollLayout. A page listener
 * moves the focused indicator dot, and a single click listener turns the page and cell into one
 * item index that picks the screen to open or the confirmation dialog to show. The order of the
 * icon and label arrays therefore fixes both where each item appears and what tapping it does.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrarex.android.task.LogoutTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.SettingsItemHolder;
import com.lanrarex.android.widget.ImageAndTextForSettings;
import com.lanrarex.android.widget.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends FoxflyActivity {
    private LinearLayout layoutBottom;

    private GridView gridView;

    /**
     * Page number read from the ScrollLayout at the moment of a click, used to compute gridID.
     */
    private int pageCurrent;

    /**
     * Item index across all pages: page times twelve plus the cell position within that page's
     * grid.
     */
    private int gridID;

    private ScrollLayout curPage;

    private ImageView imgCur;

    /**
     * Dividing by six gives 2, the number of grid pages and indicator dots created; each page
     * holds up to twelve items.
     */
    private static final int PAGE_COUNT = 12;

    /**
     * Label resources parallel to icons: entry i of both arrays forms item i, and that index is
     * the case number handled in the click listener.
     */
    private int[] item = {
            R.string.my_golden, R.string.post, R.string.intent_soci, R.string.photo_album,
            R.string.suggesttion_people, R.string.weibo_share, R.string.shake_shake,
            R.string.recommend_app, R.string.preferences_push_notification,
            R.string.private_setting, R.string.bind_weibo,
            R.string.save_conn, R.string.feedback_settings,
            R.string.check_new_version, R.string.clear_cache, R.string.block_user,
            R.string.logout_settings
    };

    private int[] icons = {
            R.drawable.settings_golden, R.drawable.setting_post, R.drawable.setting_intention,
            R.drawable.setting_photo_album, R.drawable.setting_suggestion, R.drawable.setting_share,
            R.drawable.setting_shake, R.drawable.setting_recommend_app, R.drawable.setting_noti,
            R.drawable.setting_private,R.drawable.setting_accountmanage,
            R.drawable.save_contact_icon, R.drawable.setting_feedback,
            R.drawable.setting_checknew, R.drawable.clear_cache, R.drawable.blocked_icon,
            R.drawable.setting_logout
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCurPage uses layoutBottom, which is assigned in ensureUi, so that method must already
        // have run when this line is reached.
        setCurPage(0);
        curPage.setPageListener(new ScrollLayout.PageListener() {
            @Override
            public void page(int page) {
                // The page argument is not used; the current screen is read from the ScrollLayout
                // directly.
                setCurPage(curPage.getCurScreen());
            }
        });
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftActionVisible(false);
        setRightActionVisible(false);

        curPage = (ScrollLayout) findViewById(R.id.scr);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_scr_bottom);

        List<ImageAndTextForSettings> imageAndTextForSettings = new ArrayList<ImageAndTextForSettings>();

        int i;
        // The loop is bounded by icons.length and also indexes item, so item must be at least as
        // long as icons; both hold 17 entries.
        for (i = 0; i < icons.length; i++) {
            ImageAndTextForSettings itemInfo = new ImageAndTextForSettings();
            itemInfo.setIcon(icons[i]);
            itemInfo.setText(item[i]);
            imageAndTextForSettings.add(itemInfo);
        }

        // Row spacing is 12 by default and 26 when the reported resolution string is exactly
        // "480x800" or "480x854".
        int verticalSpacin = 12;
        if (ApplicationUtil.getScreenResolution().equals("480x800")
                || ApplicationUtil.getScreenResolution().equals("480x854")) {
            verticalSpacin = 26;
        }

        // Builds two grids: page 0 takes items 0 to 11, page 1 takes items 12 to 16, and each grid
        // shares the same click listener.
        for (i = 0; i < PAGE_COUNT / 6; i++) {
            gridView = new GridView(this);
            gridView.setAdapter(new SettingsAdapter(this, imageAndTextForSettings, i));
            gridView.setNumColumns(3);
            gridView.setColumnWidth(80);
            gridView.setHorizontalSpacing(12);
            gridView.setVerticalSpacing(verticalSpacin);
            gridView.setSelector(R.drawable.list_select_background_allconner);
            gridView.setOnItemClickListener(onGridViewItemClickListener);
            curPage.addView(gridView);
        }
    }

    /**
     * Rebuilds every indicator dot on each call instead of updating the existing ones, so the old
     * dots are removed first.
     */
    private void setCurPage(int page) {
        layoutBottom.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A single LayoutParams instance is shared by all dots, giving each a 4-pixel margin on
        // both sides.
        layoutParams.rightMargin = 4;
        layoutParams.leftMargin = 4;

        for (int i = 0; i < PAGE_COUNT / 6; i++) {
            imgCur = new ImageView(this);
            imgCur.setLayoutParams(layoutParams);
            imgCur.setBackgroundResource(R.drawable.page_indicator);
            // The dot's id is set to its page index so it can be compared with the requested page;
            // for page 1 the second dot gets the focused background and the first keeps the plain
            // one.
            imgCur.setId(i);
            if (imgCur.getId() == page) {
                imgCur.setBackgroundResource(R.drawable.page_indicator_focused);
            }
            layoutBottom.addView(imgCur);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.settings_activity;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.setting);
    }

    private AdapterView.OnItemClickListener onGridViewItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                    pageCurrent = curPage.getCurScreen();
                    // For example the third cell on page 1 gives 1 * 12 + 2 = 14, which opens the
                    // clear-cache prompt; the multiplier must match the page size used in
                    // SettingsAdapter.
                    gridID = pageCurrent * 12 + position;
                    switch (gridID) {
                        case 0:
                            ActivityUtil.startActivity(SettingsActivity.this, MyGoldenActivity.class);
                            break;
                        case 1:
                            // Reads the state of the current identity from the identity provider
                            // at click time.
                            int state =
                                    Application.getUserIdentityProvider().getCurrentIdentity().getState();

                            // state 3: frozen account
                            if (state == 3) {
                                WidgetUtil.ToastMessage(SettingsActivity.this, R.string.frozen_tip);
                            } else {
                                startActivity(new Intent(SettingsActivity.this, PostActivity.class));
                            }
                            break;
                        case 2:
                            ActivityUtil.startActivity(SettingsActivity.this, FriendIntentionActivity.class);
                            break;
                        case 3:
                            ActivityUtil.startActivity(SettingsActivity.this, PhotoAlbumActivity.class);
                            break;
                        case 4:
                            startActivity(new Intent(SettingsActivity.this, SuggestionActivity.class));
                            break;
                        case 5:
                            ActivityUtil.startActivity(SettingsActivity.this, SettingsShareActivity.class);
                            break;
                        case 6:
                            ActivityUtil.startActivity(SettingsActivity.this, ShakeReportActivity.class);
                            break;
                        case 7:
                            // The target is built from the web host of the current resource
                            // configuration plus a fixed path, so it follows whatever
                            // configuration is active.
                            startGameActivity(ApplicationUtil.getResourceConfigManager().getCurrentResourceConfig().getWebHost() + "/service/recommend_apps");
                            break;
                        case 8:
                            ActivityUtil.startActivity(SettingsActivity.this, SettingsNotiActivity.class);
                            break;
                        case 9:
                            ActivityUtil.startActivity(SettingsActivity.this, SettingsPrivateActivity.class);
                            break;
                        case 10:
                            ActivityUtil.startActivity(SettingsActivity.this, BindAccountActivity.class);
                            break;
                        case 11:
                            ActivityUtil.startActivity(SettingsActivity.this, BatchConnectionsToSaveActivity.class);
                            break;
                        case 12:
                            ActivityUtil.startActivity(SettingsActivity.this, FeedBackActivity.class);
                            break;
                        case 13:
                            ActivityUtil.startActivity(SettingsActivity.this, AboutActivity.class);
                            break;
                        case 14:
                            // Clearing the image cache runs only after the user confirms; the
                            // cancel button has no listener and just closes the dialog.
                            AlertDialog.Builder clearBuilder = new AlertDialog.Builder(SettingsActivity.this);
                            clearBuilder.setTitle(R.string.clear_image_cache);
                            clearBuilder.setMessage(R.string.clear_image_cache_prompt);
                            clearBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Application.getImageProvider().clear();
                                }
                            });
                            clearBuilder.setNegativeButton(R.string.cancel, null);

                            clearBuilder.create().show();
                            break;
                        case 15:
                            ActivityUtil.startActivity(SettingsActivity.this, BlockListActivity.class);
                            break;
                        case 16:
                            // Logout also needs confirmation; on OK a LogoutTask runs, and only
                            // its success callback clears application state and returns to the
                            // main screen.
                            AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(SettingsActivity.this);
                            logoutBuilder.setTitle(R.string.logout_settings);
                            logoutBuilder.setMessage(R.string.logout_prompt);
                            logoutBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new LogoutTask(SettingsActivity.this) {
                                        @Override
                                        protected void onExecuteOk() {
                                            super.onExecuteOk();
                                            // Local application state is cleared only after the
                                            // superclass success handling has run.
                                            ApplicationUtil.clear();
                                            Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                                            // CLEAR_TOP removes activities stacked above an
                                            // existing MainActivity, NO_HISTORY keeps the new one
                                            // off the back stack once left, and
                                            // EXCLUDE_FROM_RECENTS hides it from the recent tasks
                                            // list.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            SettingsActivity.this.startActivity(intent);
                                        }
                                    }.execute();
                                }
                            });
                            logoutBuilder.setNegativeButton(R.string.cancel, null);

                            logoutBuilder.create().show();
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Opens the given URL through ActivityUtil's game activity helper.
     */
    private void startGameActivity(String gameUrl) {
        ActivityUtil.startGameActivity(this, gameUrl);
    }

    /****************************************************
     ************* SettingsAdapter ***************
     ****************************************************/
    class SettingsAdapter extends ArrayAdapter<ImageAndTextForSettings> {
        /**
         * Full item list across all pages; lstDate holds only the slice that belongs to this
         * adapter's page.
         */
        private List<ImageAndTextForSettings> itemsInfos;

        private List<ImageAndTextForSettings> lstDate = new ArrayList<ImageAndTextForSettings>();

        public SettingsAdapter(Context context, List<ImageAndTextForSettings> itemsInfos, int page) {
            // The list passed to the superclass stays empty; count, items and views all come from
            // lstDate through the overrides below.
            super(context, 0);
            this.itemsInfos = itemsInfos;
            // Copies at most twelve items starting at page * 12 and stops early at the end of the
            // list: page 0 gets indices 0 to 11, page 1 gets 12 to 16.
            for (int i = page * 12, iEnd = i + 12;
                    i < itemsInfos.size() && i < iEnd; i++) {
                lstDate.add(this.itemsInfos.get(i));
            }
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
            final ImageAndTextForSettings itemsInfo = lstDate.get(position);

            SettingsItemHolder holder;
            // A new cell builds its holder; a recycled cell reuses the holder kept in its tag.
            if (convertView == null) {
                holder = new SettingsItemHolder(SettingsActivity.this);
                convertView = holder.view;
            } else {
                holder = (SettingsItemHolder) convertView.getTag();
            }

            // The item stores a string resource id, which is resolved to text here each time the
            // cell is bound.
            holder.textView.setText(getString(itemsInfo.getText()));
            // The icon is applied as the image view's background, not its image source.
            holder.imageView.setBackgroundResource(itemsInfo.getIcon());
            return convertView;
        }
    }
}
