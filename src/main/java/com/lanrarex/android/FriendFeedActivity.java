/*
 * Shows a paged feed of friend activity in a refreshable list and opens a different screen
 * depending on the kind of item tapped. A refresh resets to page 0 and loads the first PAGE_COUNT
 * items through the service provider. onRefreshOk hands that list to the inner adapter and only
 * then starts listening for scroll events. When scrolling stops with the last row in view and
 * fewer than allCount rows are loaded, a FetchMoreFriendFeedTask fetches the next page and appends
 * it. Fetch tasks are tracked in a TaskManager and cancelled when the activity is destroyed.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.task.FetchMoreFriendFeedTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem2Holder;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.FriendFeedInfo;
import com.lanrarex.type.FriendFeedItemInfo;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendFeedActivity extends RefreshableFoxflyListActivity implements AbsListView.OnScrollListener
{
	
	/**
	 * After setItems this holds the same list object as friendFeeds, so rows it appends are
	 * visible through both.
	 */
	private Adapter adapter = new Adapter();
	private TaskManager taskManager = new TaskManager();;
	private List<FriendFeedItemInfo> friendFeeds;
	private FriendFeedInfo friendFeedInfo;
    private FetchMoreFriendFeedTask fetchMoreFriendFeedTask;
    private LinearLayout footView;
    /**
     * Zero-based index of the last page requested. It is reset to 0 on refresh, incremented before
     * each fetch-more task and decremented again if that task fails.
     */
    private int pageIndex;
    /**
     * Total item count reported with the first page; paging stops once the adapter holds exactly
     * this many rows.
     */
    private int allCount;
    /**
     * Index one past the last visible row, updated by onScroll; it equals the adapter count when
     * the bottom row is on screen.
     */
    private int lastItemPosition;
	/**
	 * Page size sent with every request, both for the first page and for each appended page.
	 */
	public static final int PAGE_COUNT = 20;
    
	private android.view.View.OnClickListener onBackClickListener = new android.view.View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	private android.view.View.OnClickListener onRefreshClickListener = new android.view.View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			refresh();
		}
	};
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	refresh();
    }
    
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		taskManager.cancelAll();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, including the first one after onCreate.
		PreferencesUtil.clearFriendFeed();
	}

    @Override
    protected int getLayout()
    {
        return R.layout.friend_feed_activity;
    }
		
	@Override
	public void onPreRefresh()
	{
		super.onPreRefresh();
		// A fetch-more task still in flight would append rows of the old list onto the refreshed
		// one, so it is cancelled and its footer hidden before the page index is reset.
		if (fetchMoreFriendFeedTask != null) {
			fetchMoreFriendFeedTask.cancel(true);
			fetchMoreFriendFeedTask = null;
			footView.setVisibility(View.GONE);
		}
		pageIndex = 0;
	}
		
	@Override
	public void onRefresh() throws FoxflyException
	{
		// Runs as the refresh body and only stores the result; the list and count are read from it
		// in onRefreshOk.
		friendFeedInfo = Application.getServiceProvider().getFriendFeeds(pageIndex,PAGE_COUNT);
	}
			
	@Override
	public void onRefreshOk()
	{
        // Replaces any rows appended by earlier fetch-more tasks with the fresh first page.
        friendFeeds = friendFeedInfo.getFeeds();
        allCount = friendFeedInfo.getAllCount();
		adapter.setItems(friendFeeds);
		super.onRefreshOk();
		// Attached here rather than in onCreate so that paging can start only after a first page
		// and allCount exist.
		getListView().setOnScrollListener(this);
		
	}
	
	@Override
	protected ListAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The position indexes friendFeeds directly, which also works for appended pages because
		// addItems grows this same list.
		FriendFeedItemInfo feedItem = friendFeeds.get(position);
		
	    // Friend updates and tips go to the else branch and open the author's profile. Every other
	    // kind is dispatched by the checks below, and a kind matching none of them does nothing.
	    if (!feedItem.isFriendUpate() && !feedItem.isFriendTip())
        {
            if (feedItem.isFriendKPGame())
            {
                ActivityUtil.startGameActivity(FriendFeedActivity.this, "http://quiz.example");
            }
            else if (feedItem.isFriendTestGame())
            {
                ActivityUtil.startGameActivity(FriendFeedActivity.this, "http://puzzle.example");
            }
            else if (feedItem.isFriendMatch() || feedItem.isWeiboMatch())
            {
                ActivityUtil.startConversationActivity(FriendFeedActivity.this, feedItem.getIdentityInfo());
            }
            else if(feedItem.isFriendBatchMatch() || feedItem.isWeiboBatchMatch())
            {
                // Batch matches carry the ids of the users involved rather than a single identity.
                ActivityUtil.startFriendBatchMatchActivity(FriendFeedActivity.this, feedItem.getInvokerFoxIds());
            }
            
            else if(feedItem.isFriendAddNewFriend())
            {   
                String conteString = feedItem.getContent();
                // Only JSON-shaped content opens a profile; for any other content the tap does
                // nothing.
                if (conteString.startsWith("{"))
                {
                    String userlogo = null;
                    String username = null;
                    String brief = null;
                    int userId = 0;
                    // If parsing fails part way, the fields read so far keep their values and the
                    // rest stay null, or 0 for the id. The profile screen is still started with
                    // them.
                    try
                    {
                        JSONObject jsonObject = new JSONObject(conteString);
                        userId = jsonObject.getInt("friendId");
                        userlogo = jsonObject.getString("friendLogo");
                        username = jsonObject.getString("friendName");
                        brief = jsonObject.getString("friendBrief");
                    }
                    catch (JSONException e)
                    {
                    }
                IdentityInfo identityInfo = new IdentityInfo();
                identityInfo.setUserId(userId);
                identityInfo.setFullName(username);
                identityInfo.setHeadImageUrl(userlogo);
                identityInfo.setIam(brief);
                ActivityUtil.startShowUserIdentityActivity(FriendFeedActivity.this,identityInfo );
                }
            }
            else if(feedItem.isFriendAddPhoto())
            {
                Intent intent = new Intent(this, ViewImageActivity.class);
                // For photo items the content string is the image URL itself.
                intent.putExtra("IMAGE_URL", feedItem.getContent());
                startActivity(intent);
            }
        }
		else 
        {
			ActivityUtil.startShowUserIdentityActivity(this, feedItem.getIdentityInfo());
		}
	}
	
	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.friend_feed);
	}
	


	@Override
	protected void ensureUi()
	{
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
		footView = (LinearLayout)findViewById(R.id.foot);
	}
	
	/**
	 * Adapts the feed list to rows built by FoxflyListItem2Holder; a null list shows as empty.
	 */
	private class Adapter extends FoxflyAdapter<FriendFeedItemInfo>
	{
		private List<FriendFeedItemInfo> feeds;
		

		public void setItems(List<FriendFeedItemInfo> feeds)
		{
			this.feeds = feeds;			
			notifyDataSetChanged();
		}
		
		public void addItems(List<FriendFeedItemInfo> feed)
		{
			// Appends in place to the list given to setItems, so setItems must have been called
			// first.
			feeds.addAll(feed);			
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return feeds == null ? 0 : feeds.size();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			FoxflyListItem2Holder holder;

			if (convertView == null)
			{
				holder = new FoxflyListItem2Holder(FriendFeedActivity.this);
				convertView = holder.view;
			}
			else
			{
				// Recycled rows carry their holder in the view tag.
				holder = (FoxflyListItem2Holder) convertView.getTag();
			}
			
			FriendFeedItemInfo feed = feeds.get(position);
			
			// Items with invoker ids get a fixed icon and match label instead of a person's name
			// and photo.
			if(!(TextUtils.isEmpty(feed.getInvokerFoxIds())))
			{
				holder.icon.setImageBitmap(ImageUtil.readBitmap(FriendFeedActivity.this, R.drawable.friend_feed));
				holder.firstLineText.setText(R.string.friend_match);
			}
			else
			{
				IdentityInfo identityInfo = feed.getIdentityInfo();
				holder.firstLineText.setText(identityInfo.getFullName());
				String headImage = identityInfo.getHeadImageUrl();
                // Head image URLs are rewritten to ask for a small image. URLs containing the
                // checked substring get "/180" replaced by "/50", so ".../180/abc" becomes
                // ".../50/abc". All other URLs get "?type=tiny" appended, and a null URL is passed
                // on unchanged.
                if (headImage != null)
                {
                    if (headImage.contains("sinaimg"))
                    {
                        headImage = headImage.replace("/180", "/50");
                    } 
                    else 
                    {
                        headImage = headImage + "?type=tiny";
                    }
                }
                ImageUtil.setRemoteImage(holder.icon, headImage, 3,false);
				holder.vipIcon.setVisibility(identityInfo.isVerified() ? View.VISIBLE : View.GONE);
			}
		
            
            // The content prefix picks the layout. "http" means an uploaded photo shown as a
            // thumbnail, and "{" means a JSON new-friend card with name, brief and logo. Anything
            // else is shown as plain text with the extra card hidden.
            String conteString = feed.getContent();
            if (conteString.startsWith("http"))
            {
                ImageUtil.setRemoteImage(holder.photoImageView,conteString + "?type=tiny", 3,false);
                holder.newFriendView.setVisibility(View.VISIBLE);
                holder.secondLineText.setText(getString(R.string.upload_new_image));
                holder.userBriefTextView.setVisibility(View.GONE);
                holder.userNameTextView.setVisibility(View.GONE);
            }
            else if (conteString.startsWith("{"))
            {
                String userlogo = null;
                String username = null;
                String brief = null;
                // Fields not read before a parse error stay null and are still placed into the
                // card.
                try
                {
                    JSONObject jsonObject = new JSONObject(conteString);
                    userlogo = jsonObject.getString("friendLogo");
                    username = jsonObject.getString("friendName");
                    brief = jsonObject.getString("friendBrief");
                }
                catch (JSONException e)
                {
                }
                ImageUtil.setRemoteImage(holder.photoImageView,userlogo + "?type=tiny", 3,false);
                holder.secondLineText.setText(String.format(getString(R.string.new_exchange_format1), username));
                holder.userNameTextView.setText(username);
                holder.userBriefTextView.setText(brief);
                holder.newFriendView.setVisibility(View.VISIBLE);      
                holder.userBriefTextView.setVisibility(View.VISIBLE);
                holder.userNameTextView.setVisibility(View.VISIBLE);
            }
            else 
            {
                holder.newFriendView.setVisibility(View.GONE);
                holder.secondLineText.setText(conteString);
            }
            	// The time line is set for every content kind.
            	holder.timeText.setText(DateUtil.getDateDescription2(feed.getUpdateTime()));
			
			
			return convertView;
		}

		@Override
		public FriendFeedItemInfo getItem(int position)
		{
			return feeds.get(position);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	    // Loading is considered when scrolling stops, and on SDK versions above 8 also on the
	    // fling state.
	    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || (ApplicationUtil.getSdkVersion() > 8 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING))
        {
            // Example: with 20 of 45 items loaded and rows 14 to 19 visible, lastItemPosition is
            // 14 + 6 = 20, equal to the count, so the next page is requested. Once all 45 are
            // loaded the first test fails and nothing more is fetched.
            if (adapter.getCount() != allCount && lastItemPosition == adapter.getCount())
            {
                footView.setVisibility(View.VISIBLE);
                // Another qualifying scroll event while a fetch is running only shows the footer
                // again; no second task is started.
                if (fetchMoreFriendFeedTask == null || fetchMoreFriendFeedTask.getStatus() != AsyncTask.Status.RUNNING)
                {
                    
                    // The page index is advanced before the request so the task asks for the next
                    // page. onExecuteFailed undoes this, so the same page is requested again on
                    // the next qualifying scroll stop.
                    fetchMoreFriendFeedTask = new FetchMoreFriendFeedTask(this, ++pageIndex)
                    {
                        @Override
                        protected void onExecuteOk()
                        {
                            super.onExecuteOk();
                            footView.setVisibility(View.GONE);
                            // A null or empty page leaves the list as it is, but pageIndex stays
                            // advanced, so the next fetch asks for the page after it.
                            if (getFriendFeeds() != null && getFriendFeeds().size() > 0)
                            {
                                adapter.addItems(getFriendFeeds());
                            }
                        }

                        @Override
                        protected void onExecuteFailed()
                        {
                            super.onExecuteFailed();
                            pageIndex--;
                            footView.setVisibility(View.GONE);
                        };
                    };
                    // Any exception from execute is swallowed. The task is registered with the
                    // manager either way, so onDestroy can cancel it.
                    try
                    {
                        fetchMoreFriendFeedTask.execute(new Void[0]);
                    }
                    catch (Exception e)
                    {

                    }
                    finally
                    {
                        taskManager.addTask(fetchMoreFriendFeedTask);
                    }
                }
            }
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	    // Read by onScrollStateChanged to tell whether the last loaded row is on screen.
	    lastItemPosition = firstVisibleItem + visibleItemCount;
	}
		
}
