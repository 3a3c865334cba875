/*
 * Shows suggested users in batches, and the next-batch action fetches another one by calling
 * refresh. fetchUsers gets a batch from the service and marks each entry as a recommendation.
 * After each successful refresh, the ids just shown are joined with the "," delimiter into
 * excludedIds. The next non-debug request passes that string; debug builds always send null. The
 * action view is hidden while loading and shown again only in onRefreshOk.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.widget.ActionManager;
import com.lanrarex.android.widget.ActionView;
import com.lanrarex.android.widget.FoxflyViewController;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class SuggestionActivity extends UserListActivity{
    
    /**
     * Id under which the next-batch button is registered with the ActionManager.
     */
    private final static int ACTION_NEXT = 1;
    
    private FoxflyViewController controller;
    
    private ActionView actionView;
    
    /**
     * Null until the first non-empty batch; each new batch replaces it, so only the latest batch
     * is excluded.
     */
    private String excludedIds;
    
    /**
     * Written by fetchUsers and read by onRefreshOk to build excludedIds.
     */
    private List<IdentityInfo> recommendUsers;
    
    private List<IdentityInfo> suggestionIdentityInfos = new ArrayList<IdentityInfo>();
    
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    private View.OnClickListener onNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionView = (ActionView)findViewById(R.id.action);
        controller = new FoxflyViewController(this);
        // controller must exist before this call because getActionManager reads it.
        onCreateActions(getActionManager());
        refresh();
    }
    
    @Override
    protected ListAdapter getAdapter() {
        return adapter;
    }
    
    @Override
    protected int getLayout() {
    	return R.layout.suggestion_people_activity;
    }
    
    @Override
    public void onPreRefresh() {
        super.onPreRefresh();
        // Hides the next-batch action during a load so another batch cannot be requested; in this
        // class only onRefreshOk shows it again.
        actionView.setVisibility(View.GONE);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	IdentityInfo identityInfo = (IdentityInfo) adapter.getUsers().get(position);
    	ActivityUtil.startShowUserIdentityActivity(this, identityInfo);
    }
    
    @Override
    public void onRefreshOk() {
        super.onRefreshOk();
        actionView.setVisibility(View.VISIBLE);
        // The fetched users are copied into this activity's own list before it is handed to the
        // adapter.
        suggestionIdentityInfos.clear();
        suggestionIdentityInfos.addAll(getUsers());
        adapter.setUsers(suggestionIdentityInfos);
        
        // remember the shown users so the next batch excludes them
        if(recommendUsers != null && recommendUsers.size() != 0){
            List<Integer> ids = new ArrayList<Integer>();
            for(IdentityInfo info : recommendUsers){
            ids.add(info.getUserId());
            }
            excludedIds = TextUtil.getDelimiterSeperatedString(",", ids);
        }
        updateListView();
    }
    
    private void updateListView(){
    	// The adapter is set on the list again after each refresh so the view picks up the new
    	// users.
    	final ListView listView = getListView();
		listView.setAdapter(adapter);
    }
    
    public ActionManager getActionManager() {
        return controller.getActionManager();
    }
    
    public void onCreateActions(ActionManager am) {
        am.addAction(ACTION_NEXT, onNextClickListener);
        am.setActionText(ACTION_NEXT, getString(R.string.next_batch));
    }
    
    @Override
    protected String getActivityTitle() {
        return getString(R.string.suggesttion_people);
    }
    
    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
    }

    @Override
    protected List<IdentityInfo> fetchUsers() throws FoxflyException {
        // Debug builds request suggestions without any exclusions.
        if(ApplicationUtil.isDebuggable()){
            recommendUsers = Application.getServiceProvider().getSuggestionsUsers(null);
        }else{
            recommendUsers = Application.getServiceProvider().getSuggestionsUsers(excludedIds);
        }

        // The service must return a non-null list; every entry is flagged as a recommendation
        // before it is returned.
        for(IdentityInfo info:recommendUsers){
            info.setRecommend(true);
        }
        return recommendUsers;
    }
}
