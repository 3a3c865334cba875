/*
 * A separated-list screen that asks for the indeterminate progress window feature, installs the
 * adapter returned by getAdapter and delegates refresh requests to its controller. Of the refresh
 * callbacks only onPreRefresh does anything, showing the loading view; onRefresh, onRefreshFailed
 * and onRefreshOk have empty bodies. setEmptyView and setLoadingView manage the list_holder layout
 * as child 0 plus at most one extra child at index 1.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanrarex.android.widget.RefreshHandler;
import com.lanrarex.android.widget.RefreshableFoxflySeparatedListActivityController;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.util.Refreshable;

public abstract class RefreshableFoxflySeparatedListActivity extends FoxflySeparatedListActivity implements RefreshHandler, Refreshable {

    private RefreshableFoxflySeparatedListActivityController<RefreshableFoxflySeparatedListActivity> refreshController =
        new RefreshableFoxflySeparatedListActivityController<RefreshableFoxflySeparatedListActivity> ( this );
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        // Android accepts requestWindowFeature only before content is set, so it comes before
        // super.onCreate, which may set the content view.
        requestWindowFeature ( Window.FEATURE_INDETERMINATE_PROGRESS );
        super.onCreate ( savedInstanceState );
        setListAdapter ( getAdapter () );
    }
    @Override
    public void onPreRefresh () {
        // Shows child 0 of list_holder and drops any empty view; nothing in this class hides it
        // again afterwards.
        setLoadingView ( true );
    }
    public boolean isRefreshing () {
        return refreshController.isRefreshing ();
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
    public void refresh () {
        refreshController.refresh ();
    }
    protected String getEmptyInfo () {
        return null;
    }
    protected void setEmptyView ( String emptyInfo ) {
        // Inflates a new view on each call; unlike the non-separated list screen, only the text is
        // filled in, with no image or click listener.
        ViewGroup emptyView = (ViewGroup) LayoutInflater.from ( this ).inflate ( R.layout.empty_view, null );
        if ( emptyView != null ) {
            emptyView.setLayoutParams ( new LinearLayout.LayoutParams ( LinearLayout.LayoutParams.FILL_PARENT,
                                                              LinearLayout.LayoutParams.FILL_PARENT ) );
            TextView emptyText = (TextView) emptyView.findViewById ( R.id.empty_text );
            emptyText.setText ( emptyInfo );
            LinearLayout parent = (LinearLayout) findViewById ( R.id.list_holder );
            // Child 0 is hidden, and index 1 is replaced so at most one empty view is attached.
            parent.getChildAt ( 0 ).setVisibility ( View.GONE );
            if ( parent.getChildCount () > 1 ) {
                parent.removeViewAt ( 1 );
            }
            parent.addView ( emptyView );
        }
    }
    protected void setLoadingView ( boolean isVisible ) {
        // true shows child 0 and false hides it, after removing any view at index 1; if
        // list_holder is missing the call does nothing.
        LinearLayout parent = (LinearLayout) findViewById ( R.id.list_holder );
        if ( parent != null ) {
            // 假定只有两个部分，一个是listview本身,一个是emptyView
            if ( parent.getChildCount () > 1 ) {
                parent.removeViewAt ( 1 );;
            }
            parent.getChildAt ( 0 ).setVisibility ( isVisible ? View.VISIBLE : View.GONE );
        }
    }
    // implemented by sub Activity
    protected abstract ListAdapter getAdapter ();
}
