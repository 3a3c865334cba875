/*
 * Shows three rows that each call ActivityUtil.startExchangeBatchActivity with a fixed key
 * ("EACH_OTHER", "FAV" or "FLOWERS") and the TYPE extra this activity received. For type 102 the
 * row labels are replaced with other strings, and any other type keeps the layout's labels.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.util.ActivityUtil;

public class WeiboFriendActivity extends FoxflyActivity {

    private LinearLayout favTogetherView;
    private LinearLayout favView;
    private LinearLayout flowersView;

    private TextView favTogetherTextView;
    private TextView favTextView;
    private TextView flowersTextView;

    /**
     * Decides the labels and is passed on unchanged by every row's listener; a missing extra gives
     * 0.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.weibo_friend);
    }

    @Override
    protected void ensureUi() {
        // Read before super.ensureUi, so it is already set when the base setup runs.
        type = getIntent().getIntExtra("TYPE", 0);
        super.ensureUi();

        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightActionVisible(false);

        favTogetherView = (LinearLayout) findViewById(R.id.fav_together);
        favTogetherView.setOnClickListener(onFavTogetherClickListener);
        favView = (LinearLayout) findViewById(R.id.fav);
        favView.setOnClickListener(onFavClickListener);
        flowersView = (LinearLayout) findViewById(R.id.flowers);
        flowersView.setOnClickListener(onFlowerClickListener);

        favTogetherTextView = (TextView) findViewById(R.id.mutual_text);
        favTextView = (TextView) findViewById(R.id.fav_text);
        flowersTextView = (TextView) findViewById(R.id.fans_text);
        // Only the labels change for 102. The keys stay the same for every type, so the second row
        // still sends "FAV" while it shows the receive string.
        if (type == 102) {
            favTogetherTextView.setText(getString(R.string.mutual_friends));
            favTextView.setText(getString(R.string.receive));
            flowersTextView.setText(getString(R.string.tencent_fans));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.weibo_friend_activity;
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener onFavTogetherClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The three row listeners differ only in this key; each forwards the current type with
            // it.
            ActivityUtil.startExchangeBatchActivity(WeiboFriendActivity.this, "EACH_OTHER", type);
        }
    };

    private View.OnClickListener onFavClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityUtil.startExchangeBatchActivity(WeiboFriendActivity.this, "FAV", type);
        }
    };

    private View.OnClickListener onFlowerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityUtil.startExchangeBatchActivity(WeiboFriendActivity.this, "FLOWERS", type);
        }
    };
}
