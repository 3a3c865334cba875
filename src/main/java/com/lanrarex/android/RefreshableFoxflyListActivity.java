/*
 * An abstract list screen that hands refresh requests to a controller and reacts to the
 * controller's callbacks by toggling the title progress bar, the right-hand action and the
 * contents of the list_holder layout. onCreate installs the adapter returned by the subclass's
 * getAdapter, onPreRefresh shows the loading child, and onRefreshOk or onRefreshFailed restore the
 * title bar and then either show an empty view or hide the loading child. list_holder is treated
 * as child 0 (the list or loading area) plus at most one extra child at index 1, which
 * setEmptyView replaces and setLoadingView removes. Subclasses can override getEmptyInfo,
 * getEmptyImageSrc and getOnClickListener to shape the empty view.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanrarex.android.widget.RefreshHandler;
import com.lanrarex.android.widget.RefreshableListActivityController;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.util.Refreshable;

public abstract class RefreshableFoxflyListActivity extends FoxflyListActivity implements RefreshHandler, Refreshable {

    /**
     * Built with this activity during field initialization, so it already exists before onCreate;
     * refresh and isRefreshing only delegate to it.
     */
    private RefreshableListActivityController<RefreshableFoxflyListActivity> refreshController =
        new RefreshableListActivityController<RefreshableFoxflyListActivity> ( this );
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        refreshListAdapter ();
    }
    /**
     * 重新获取ListAdapter,比如ListAdapter的数据变化了
     * 需要多次变化(不一定跟底层的数据集绑定的很死)，并且
     * 又通知点，可以使用这一个
     */
    public void refreshListAdapter () {
        // Calls getAdapter again and installs the new result, so the list gets a replacement
        // adapter rather than a change notification on the old one.
        setListAdapter ( getAdapter () );
    }
    @Override
    public void refresh () {
        refreshController.refresh ();
    }
    public boolean isRefreshing () {
        return refreshController.isRefreshing ();
    }
    @Override
    public void onPreRefresh () {
        // While refreshing, child 0 of list_holder is shown and any empty view is removed, and the
        // right action is hidden until the refresh ends.
        setLoadingView ( true );
        setTitleProgressBarVisible ( true );
        setRightActionVisible ( false );
    }
    @Override
    public void onRefreshFailed ( FoxflyException e ) {
        // On failure the empty view is built whatever getEmptyInfo returns, so with the default
        // null its text is simply set to null.
        String emptyInfo = getEmptyInfo ();
        setEmptyView ( emptyInfo );
        setTitleProgressBarVisible ( false );
        setRightActionVisible ( true );
    }
    protected String getEmptyInfo () {
        return null;
    }
    @Override
    public void onRefreshOk () {
        setTitleProgressBarVisible ( false );
        setRightActionVisible ( true );
        ListAdapter adapter = getListAdapter ();
        // getListAdapter must be non-null here. For example, with 0 items and getEmptyInfo
        // returning "no data" the empty view shows that text; with null or "" the loading child is
        // hidden and any extra child is removed, leaving list_holder showing nothing.
        if ( adapter.getCount () == 0 ) {
            // 如果结果中个数为0，可以选择一种方式显示没有数据，可以选择显示
            // loadingView 或者 emptyView()(优先选取emptyView)
            String emptyInfo = getEmptyInfo ();
            if ( !TextUtils.isEmpty ( emptyInfo ) ) {
                setEmptyView ( emptyInfo );
            } else {
                setLoadingView ( false );
            }
        }
        // 通知adapter数据集变更
        if ( adapter instanceof BaseAdapter ) {
            ( (BaseAdapter) adapter ).notifyDataSetChanged ();
        }
    }
    /**
     * Holds the empty view most recently inflated by setEmptyView or setEmptyVisible; a view
     * inflated by setEmptyVisible is never added to list_holder.
     */
    private ViewGroup emptyView;
    protected void setEmptyView ( String emptyInfo ) {
        // A fresh view is inflated on every call with no parent, which is why layout params are
        // set explicitly before it is added.
        emptyView = (ViewGroup) LayoutInflater.from ( this ).inflate ( R.layout.empty_view, null );
        if ( emptyView != null ) {
            emptyView.setLayoutParams ( new LinearLayout.LayoutParams ( LinearLayout.LayoutParams.FILL_PARENT,
                                                              LinearLayout.LayoutParams.FILL_PARENT ) );
            TextView emptyText = (TextView) emptyView.findViewById ( R.id.empty_text );
            ImageView emptyImage = (ImageView) emptyView.findViewById ( R.id.empty_image );
            // The image and its click listener are applied only when a subclass returns a nonzero
            // resource id; the default of 0 leaves the layout's own image.
            if ( getEmptyImageSrc () != 0 ) {
                emptyImage.setImageResource ( getEmptyImageSrc () );
                emptyImage.setOnClickListener ( getOnClickListener () );
            }
            emptyText.setText ( emptyInfo );
            LinearLayout parent = (LinearLayout) findViewById ( R.id.list_holder );
            // Hiding child 0 and replacing index 1 keeps list_holder at most two children, so
            // repeated calls do not stack empty views.
            parent.getChildAt ( 0 ).setVisibility ( View.GONE );
            if ( parent.getChildCount () > 1 ) {
                parent.removeViewAt ( 1 );
            }
            parent.addView ( emptyView );
        }
    }
    protected void setEmptyVisible ( boolean isVisible ) {
        if ( emptyView == null ) {
            emptyView = (ViewGroup) LayoutInflater.from ( this ).inflate ( R.layout.empty_view, null );
        }
        emptyView.setVisibility ( isVisible ? View.VISIBLE : View.GONE );
    }
    protected void setLoadingView ( boolean isVisible ) {
        // setLoadingView(true) shows child 0 and setLoadingView(false) hides it; either way any
        // view at index 1 is removed first, and nothing happens if list_holder is absent.
        LinearLayout parent = (LinearLayout) findViewById ( R.id.list_holder );
        if ( parent != null ) {
            // 假定只有两个部分，一个是listview本身,一个是emptyView
            if ( parent.getChildCount () > 1 ) {
                parent.removeViewAt ( 1 );;
            }
            parent.getChildAt ( 0 ).setVisibility ( isVisible ? View.VISIBLE : View.GONE );
        }
    }
    /**
     * 0 means no custom empty image.
     */
    protected int getEmptyImageSrc () {
        return 0;
    }
    protected View.OnClickListener getOnClickListener () {
        return null;
    }
    // implemented by sub Activity
    protected abstract ListAdapter getAdapter ();
}
