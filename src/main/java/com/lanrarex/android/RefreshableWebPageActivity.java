/*
 * A web page screen wired to a RefreshableActivityController: refresh delegates to the controller,
 * while each RefreshHandler callback and setWebViewParams have empty bodies and makeUrl returns
 * null.
 */
package com.lanrarex.android;

import android.webkit.CookieManager;

import com.lanrarex.android.widget.RefreshHandler;
import com.lanrarex.android.widget.RefreshableActivityController;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.util.Refreshable;

public class RefreshableWebPageActivity extends WebPageActivity implements Refreshable, RefreshHandler {

    private RefreshableActivityController<RefreshableWebPageActivity> controller =
        new RefreshableActivityController<RefreshableWebPageActivity> ( this );

    @Override
    public void refresh () {
        // The controller decides when and how the empty callbacks below are called.
        controller.refresh ();
    }

    @Override
    public void onPreRefresh () {

    }

    @Override
    public void onRefresh () throws FoxflyException {

    }

    @Override
    public void onRefreshFailed ( FoxflyException e ) {

    }

    @Override
    public void onRefreshOk () {

    }

    @Override
    protected void setWebViewParams ( CookieManager manager ) {

    }

    @Override
    protected String makeUrl () {
        return null;
    }

}
