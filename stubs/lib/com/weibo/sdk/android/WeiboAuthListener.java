package com.weibo.sdk.android;

import android.os.Bundle;

/** Stand-in: the Sina Weibo SDK's sign-in callback (not the real SDK). */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);

    void onError(WeiboDialogError e);
}
