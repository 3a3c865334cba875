/*
 * Shows the detail of one post, taken from one of three models chosen by the integer TYPE extra:
 * 101 reads a Status, 102 a TencentWeiboInfo and 103 a RenRenFeedSummery. ensureUi reads the extra
 * and the matching model and binds the views. onCreate then fills locals (avatar URL, badge flag,
 * name, text, main image, date, source) from whichever model is set and writes them to the shared
 * views in one pass. The forward block shows a retweet for 101, the first comment for 103, and for
 * 102 the first item returned by an asynchronous fetch keyed by the post id. That fetch task is
 * registered with taskManager and cancelled in onDestroy.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.FetchUserTencentWeiboReListInfoTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RenRenFeedAttachment;
import com.lanrarex.type.RenRenFeedComment;
import com.lanrarex.type.RenRenFeedSummery;
import com.lanrarex.type.TencentData;
import com.lanrarex.type.TencentResult;
import com.lanrarex.type.TencentWeiboInfo;
import com.lanrarex.util.ParserUtil;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class WeiboDetailForUserActivity extends FoxflyActivity {

    private TaskManager taskManager = new TaskManager();

    private LinearLayout userView;
    private ImageView userImage;
    private ImageView vipIcon;
    private TextView userNameText;
    private TextView weiboContentText;
    private ImageView weiboImage;
    private TextView weiboTimeText;
    private TextView weiboSourceText;
    private ImageView arrowImageView;
    private LinearLayout commentLinearLayout;

    /**
     * Shared block for secondary content: the retweet for 101, the first comment for 103 and the
     * fetched item for 102; it keeps its layout visibility unless one of these fills it.
     */
    private View forwardView;
    private TextView forwardTextView;
    private ImageView forwardImageView;

    /**
     * Selects which of the three model fields below is set; only 101, 102 and 103 are acted on,
     * and a missing extra gives 0.
     */
    private int type;
    private com.lanrarex.sinaweibo.model.Status status;
    private TencentWeiboInfo tencentWeiboInfo;
    private RenRenFeedSummery renFeedSummery;

    /**
     * Kept so onCreate can skip starting a second fetch while one is running, and so onDestroy can
     * cancel it.
     */
    private FetchUserTencentWeiboReListInfoTask fetchUserTencentWeiboReListInfoTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The body reads type and the models, so ensureUi must have run by the time super.onCreate
        // returns; with type 0 all three branches are skipped and every local stays null or false.
        super.onCreate(savedInstanceState);
        String headImage = null;
        boolean isvisible = false;
        String nameString = null;
        String textString = null;
        String originImage = null;
        Date date = null;
        String from = null;
        if (type == 101) {
            headImage = status.getUser().getProfileImageURL().toString();
            isvisible = status.getUser().isVerified();
            nameString = status.getUser().getScreenName();
            textString = status.getText();
            originImage = status.getOriginalPic();
            date = status.getCreatedAt();
            from = status.getSource().getName();
            if (status.getRetweetedStatus() != null) {
                forwardView.setVisibility(View.VISIBLE);
                forwardTextView.setText(status.getRetweetedStatus().getText().toString());
                // The forward image appears only when the retweet has a non-empty bmiddle picture
                // URL; otherwise it keeps its layout visibility.
                if (!TextUtils.isEmpty(status.getRetweetedStatus().getBmiddlePic())) {
                    forwardImageView.setVisibility(View.VISIBLE);
                    ImageUtil.setRemoteImage(forwardImageView, status.getRetweetedStatus().getBmiddlePic(), 1, false);
                }
            }
        } else if (type == 102) {
            // The literal suffix "/100" is appended to the head URL, in the same way as "/460" for
            // the main image below and "/120" for the fetched forward image.
            headImage = tencentWeiboInfo.getHead() + "/100";
            isvisible = tencentWeiboInfo.isVip();
            nameString = tencentWeiboInfo.getNick();
            textString = tencentWeiboInfo.getOrigtext();
            if (tencentWeiboInfo.getImages() != null && !tencentWeiboInfo.getImages().isEmpty()) {
                // Only the first image of the list is used.
                originImage = tencentWeiboInfo.getImages().get(0) + "/460";
            }
            date = tencentWeiboInfo.getTimestamp();
            from = tencentWeiboInfo.getFrom();
        } else if (type == 103) {
            headImage = renFeedSummery.getHeadurl();
            // The badge is shown unconditionally for this model.
            isvisible = true;
            nameString = renFeedSummery.getName();
            // TextUtils.isEmpty also treats null as empty, so a missing href or description
            // becomes "" and the join below prints no "null". An empty prefix falls back to the
            // title. For example, prefix "", title "T", href "" and description "d" give "T\n\nd".
            String href = TextUtils.isEmpty(renFeedSummery.getHref()) ? "" : renFeedSummery.getHref();
            String description = TextUtils.isEmpty(renFeedSummery.getDescription()) ? "" : renFeedSummery.getDescription();
            String prefix = TextUtils.isEmpty(renFeedSummery.getPrefix()) ? renFeedSummery.getTitle() : renFeedSummery.getPrefix();
            textString = prefix + "\n" + href + "\n" + description;

            String picUrl = null;
            List<RenRenFeedAttachment> renFeedAttachments = renFeedSummery.getRenRenFeedAttachments();
            if (!Utils.isEmpty(renFeedAttachments)) {
                // The first attachment whose media type is "photo" wins; any later photos are
                // ignored.
                for (int i = 0, siz = renFeedAttachments.size(); i < siz; i++) {
                    if ("photo".equals(renFeedAttachments.get(i).getMediaType())) {
                        picUrl = renFeedAttachments.get(i).getSrc();
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(picUrl)) {
                // replace swaps every "head_KpoQ" in the URL, so ".../head_KpoQ.jpg" becomes
                // ".../original_KpoQ.jpg"; a URL without that text is used unchanged.
                originImage = picUrl.replace("head_KpoQ", "original_KpoQ");
            }

            if (renFeedSummery.getFeedComments() != null && renFeedSummery.getFeedComments().getCount() > 0) {
                forwardView.setVisibility(View.VISIBLE);
                // Only the first comment is shown, and only when the reported count is above zero.
                final RenRenFeedComment renFeedComment = renFeedSummery.getFeedComments().getRenRenFeedComments().get(0);
                SpannableStringBuilder style = new SpannableStringBuilder(renFeedComment.getName() + ":" + renFeedComment.getText());
                // The blue span covers the name plus the colon: name "Li" and text "ok" give
                // "Li:ok", with indices 0 to 3 ("Li:") coloured.
                style.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.blue)), 0, renFeedComment.getName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                forwardTextView.setText(style);
            }
        }

        ImageUtil.setRemoteImage(userImage, headImage, 3, false);
        vipIcon.setVisibility(isvisible ? View.VISIBLE : View.GONE);
        userNameText.setText(nameString);
        // The text goes through Html.fromHtml, so HTML markup in the post is rendered rather than
        // shown literally.
        weiboContentText.setText(Html.fromHtml(textString));
        // The main image view is made visible only when some model supplied a non-empty URL.
        if (!TextUtils.isEmpty(originImage)) {
            weiboImage.setVisibility(View.VISIBLE);
            ImageUtil.setRemoteImage(weiboImage, originImage, 3, false);
        }

        if (type == 103) {
            // Model 103 supplies its update time as a ready string and has no source, so the
            // source line is hidden. The other types format the Date and insert from into the
            // weibo_source_format string.
            weiboTimeText.setText(renFeedSummery.getUpdateTime());
            weiboSourceText.setVisibility(View.GONE);
        } else {
            weiboTimeText.setText(DateUtil.getDateDescription(date));
            weiboSourceText.setText(String.format(getString(R.string.weibo_source_format), from));
        }

        if (type == 102) {
            // A new fetch starts unless the previous one is still RUNNING, so a finished or
            // cancelled task is replaced.
            if (fetchUserTencentWeiboReListInfoTask == null || fetchUserTencentWeiboReListInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
                fetchUserTencentWeiboReListInfoTask = new FetchUserTencentWeiboReListInfoTask(this, tencentWeiboInfo.getId()) {
                    @Override
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        // An empty result string leaves the forward block untouched.
                        if (!TextUtils.isEmpty(getResultString())) {
                            try {
                                TencentResult<TencentData> result = ParserUtil.parseValue(getResultString(), new TypeReference<TencentResult<TencentData>>() {
                                });
                                if (result != null && result.getData() != null && !Utils.isEmpty(result.getData().getTencentWeiboInfos())) {
                                    // This local shadows the field, so the forward block shows the
                                    // first fetched item, not the post itself. Its nick plus colon
                                    // is coloured exactly as in the 103 branch.
                                    final TencentWeiboInfo tencentWeiboInfo = result.getData().getTencentWeiboInfos().get(0);
                                    forwardView.setVisibility(View.VISIBLE);
                                    SpannableStringBuilder style = new SpannableStringBuilder(tencentWeiboInfo.getNick() + ":" + tencentWeiboInfo.getOrigtext());
                                    style.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.blue)), 0, tencentWeiboInfo.getNick().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    forwardTextView.setText(style);
                                    if (tencentWeiboInfo.getImages() != null && !tencentWeiboInfo.getImages().isEmpty()) {
                                        forwardImageView.setVisibility(View.VISIBLE);
                                        ImageUtil.setRemoteImage(forwardImageView, tencentWeiboInfo.getImages().get(0) + "/120", 1, false);
                                    }
                                }
                            } catch (FoxflyException e) {
                                // A parse failure is only logged, and the forward block stays as
                                // it was.
                                log.error("pase tencent weibo timeline :", e);
                            }
                        }
                    }
                };
                // Any exception from execute is swallowed, and the finally block still registers
                // the task with taskManager even when execute threw.
                try {
                    fetchUserTencentWeiboReListInfoTask.execute();
                } catch (Exception e) {
                    // ignore
                } finally {
                    taskManager.addTask(fetchUserTencentWeiboReListInfoTask);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any fetch started in onCreate before the base teardown runs; passing true allows
        // the running thread to be interrupted.
        if (fetchUserTencentWeiboReListInfoTask != null) {
            fetchUserTencentWeiboReListInfoTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void ensureUi() {
        Intent intent = getIntent();
        // type and its model are read before super.ensureUi, so they are already set if anything
        // it calls reads them, such as getActivityTitle.
        type = intent.getIntExtra("TYPE", 0);
        if (type == 101) {
            status = (com.lanrarex.sinaweibo.model.Status) intent.getSerializableExtra("WEIBO_STATUS");
        } else if (type == 102) {
            tencentWeiboInfo = (TencentWeiboInfo) intent.getSerializableExtra("TENCENT_WEIBO_INFO");
        } else if (type == 103) {
            renFeedSummery = (RenRenFeedSummery) intent.getSerializableExtra("RENREN_FEED_SUMMERY");
        }
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightActionVisible(false);

        userView = (LinearLayout) findViewById(R.id.weibo_user_view);
        // Only the 101 and 102 headers are clickable; for 103 the arrow hint is hidden and no
        // listener is attached.
        if (type != 103) {
            userView.setOnClickListener(onUserViewClickListener);
        } else {
            arrowImageView = (ImageView) findViewById(R.id.arrow);
            arrowImageView.setVisibility(View.GONE);
        }
        commentLinearLayout = (LinearLayout) findViewById(R.id.comment);
        // The comment area of the shared layout is always hidden on this screen.
        commentLinearLayout.setVisibility(View.GONE);

        userImage = (ImageView) findViewById(R.id.icon);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        userNameText = (TextView) findViewById(R.id.weibo_name_text);
        weiboContentText = (TextView) findViewById(R.id.weibo_content_text);
        weiboImage = (ImageView) findViewById(R.id.weibo_image);
        weiboTimeText = (TextView) findViewById(R.id.weibo_create_time);
        weiboSourceText = (TextView) findViewById(R.id.weibo_source_text);

        forwardView = findViewById(R.id.forward);
        forwardTextView = (TextView) findViewById(R.id.forward_text);
        forwardImageView = (ImageView) findViewById(R.id.forward_image);

    }

    @Override
    protected int getLayout() {
        return R.layout.weibo_detail_activity;
    }

    @Override
    protected String getActivityTitle() {
        // Takes the name from whichever model type selects; any other type yields a null title.
        return type == 101 ? status.getUser().getScreenName() : type == 102 ? tencentWeiboInfo.getNick() : type == 103 ? renFeedSummery.getName() : null;
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener onUserViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both model fields are passed, and only the one matching type is non-null; 103 never
            // reaches here because its header has no listener.
            ActivityUtil.startWeiboUserCardActivity(WeiboDetailForUserActivity.this, tencentWeiboInfo, status);
        }
    };
}
