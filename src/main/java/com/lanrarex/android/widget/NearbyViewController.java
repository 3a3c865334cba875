/*
 * Fills one nearby-person row from an IdentityInfo with a head image, full name, a description of
 * the last update time and a status line. initialize looks up the four child views of the row
 * layout, and setIdentity writes into them, so it needs initialize to have run first. The identity
 * is kept for later lookup through getIdentityInfo.
 */
package com.lanrarex.android.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarex.android.R;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.type.IdentityInfo;

public class NearbyViewController extends ViewControllerBase {
    private IdentityInfo identityInfo;
    private ImageView icon;
    private TextView firstLineText;
    private TextView timeText;
    private TextView secondLineText;

    public NearbyViewController(Activity activity) {
        super(activity, R.layout.list_item_2);
    }

    public NearbyViewController(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected void initialize() {
        View view = getView();
        icon = (ImageView) view.findViewById(R.id.icon);
        firstLineText = (TextView) view.findViewById(R.id.text1);
        timeText = (TextView) view.findViewById(R.id.text2);
        secondLineText = (TextView) view.findViewById(R.id.text3);
    }

    public void setIdentity(IdentityInfo identy) {
        this.identityInfo = identy;
        ImageUtil.setRemoteImage(icon, identy.getHeadImageUrl(),
                                 3, false);
        firstLineText.setText(identy.getFullName());
        timeText.setText(DateUtil.getDateDescription(identy.getUpdateTime()));
        // An empty or null status shows the just_looking_around string instead, so a row without a
        // status still shows a line of text.
        if (TextUtils.isEmpty(identy.getStatus())) {
            secondLineText.setText(R.string.just_looking_around);
        } else {
            secondLineText.setText(identy.getStatus());
        }
    }

    public IdentityInfo getIdentityInfo() {
        return identityInfo;
    }
}
