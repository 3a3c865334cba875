/*
 * Lets the user edit their friend-matching preferences: a gender choice, a region picked on
 * province and city wheels, and a set of tags shown in a two-column grid. Outside the sign-up
 * flow, the refresh hooks load the stored intention entries, and onRefreshOk sorts them into the
 * gender entry (itemsInfo1), the region entry (cityItemsInfo) and the remaining tags. Tags are
 * edited in FriendIntentActivity through startActivityForResult, and tapping a tag in the grid
 * removes it. Save joins gender, region and tags into one list and sends it with
 * UpdateMyIntentionTask; on success the result is cached and broadcast, and the screen finishes.
 * The listeners share itemsInfo1, cityItemsInfo and tags, and each change enables Save.
 */
package com.lanrarex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrarex.android.task.UpdateMyIntentionTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.EditTagItemHolder1;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ItemsInfo;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class FriendIntentionActivity extends RefreshableFoxflyActivity {
	
	private GridView gridView;
    private LinearLayout selectedTagLayout;
    private RadioGroup genderGroup;
    private RadioButton genderAllButton,maleButton,femaleButton;
    /**
     * itemsInfo1 is the gender entry and cityItemsInfo the region entry; each is either copied
     * from loaded data or created on first use, and a null value means "no limit", which Save
     * leaves out.
     */
    private ItemsInfo itemsInfo1,cityItemsInfo;
    /**
     * Scratch list that each save clears and refills with the gender and region entries.
     */
    private List<ItemsInfo> selecteds = new ArrayList<ItemsInfo>();
    /**
     * The grid adapter is given this list itself, so removals and replacements show once
     * setGridView rebuilds the grid.
     */
    private ArrayList<ItemsInfo> tags = new ArrayList<ItemsInfo>();
    private TextView addTextView,locationTextView;
    private LinearLayout regionWheeLayout,cityLayout;
    private WheelView province,city;
    private List<ItemsInfo> tagObjects;
    /**
     * Request code for the tag editor; onActivityResult accepts results only under this code.
     */
    private static final int REQUEST_ID = 1;
    /**
     * Set from the ISLOGIN extra. When true, the left button skips, stored intentions are not
     * loaded, and a successful save goes on to the main screen.
     */
    private boolean isLogin;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		refresh();
	}
	
	@Override
	public boolean onKeyDown(int keyCode ,KeyEvent event){
		// Back closes the region wheel first when it is open and finishes only otherwise. Back is
		// reported as handled; other keys go to the default handling.
		if(KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0){
			if (regionWheeLayout.getVisibility()==View.VISIBLE) {
				regionWheeLayout.setVisibility(View.GONE);
			}else{
				finish();
			}
		}
		// Back is consumed even for repeated key events, although only the first press acts.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void ensureUi() {
		// Read before the left button is chosen below, which depends on it.
		isLogin= this.getIntent().getBooleanExtra("ISLOGIN", false);
		super.ensureUi();
		if(isLogin){
			setLeftButtonAction(R.string.skip , onSkipClickListener );
		}else{
			setLeftButtonAction(R.string.cancel , onBackClickListener );
		}
		setRightButtonAction( R.string.save , onSaveClickListener );
		genderGroup=(RadioGroup)findViewById(R.id.gender_rg);
		maleButton=(RadioButton)findViewById(R.id.male);
		femaleButton=(RadioButton)findViewById(R.id.female);
		genderAllButton=(RadioButton)findViewById(R.id.gender_all);
		// On SDK 14 and above, the two outer radio buttons get alternate left and right
		// backgrounds; on older versions the layout's own backgrounds stay.
		if (ApplicationUtil.getSdkVersion()>=14) {
			genderAllButton.setBackgroundResource(R.drawable.radio_button_left1);
			femaleButton.setBackgroundResource(R.drawable.radio_button_right1);
		}
		selectedTagLayout=(LinearLayout)findViewById(R.id.selected_layout);
		addTextView=(TextView)findViewById(R.id.add);
		locationTextView=(TextView)findViewById(R.id.locationTextView);
		regionWheeLayout=(LinearLayout)findViewById(R.id.region_wheel);
		province=(WheelView)findViewById(R.id.province);
		city=(WheelView)findViewById(R.id.city);
		cityLayout=(LinearLayout)findViewById(R.id.city_select);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.friend_intention_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString( R.string.friend_intention_done );
	}
	
	/**
	 * Builds a fresh GridView over tags on every call and replaces the previous one. The layout is
	 * cleared only when a grid already existed, so on the first call the layout's other children
	 * are kept.
	 */
	public void setGridView(){
		if(gridView != null){
			selectedTagLayout.removeAllViews();
		}
		gridView = new GridView(this);
		gridView.setAdapter(new ItemsInfoAdapter(FriendIntentionActivity.this,tags));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setColumnWidth(130);
		gridView.setNumColumns(2);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		gridView.setSelector(R.drawable.repeat_bg);
		gridView.setOnItemClickListener(onGridViewItemClickListener);
		selectedTagLayout.addView(gridView);
	}
	
	/**
	 * Tapping a tag removes it. For example, with tags [a, b], tapping position 1 leaves [a], and
	 * the grid is rebuilt to show just a.
	 */
	private AdapterView.OnItemClickListener onGridViewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			regionWheeLayout.setVisibility(View.GONE);
			// The item comes from the same list instance, so remove(Object) finds and drops that
			// entry.
			ItemsInfo itemsInfo = (ItemsInfo) gridView.getAdapter().getItem(position);
			tags.remove(itemsInfo);
			setRightButtonActionEnabled(true);
			setGridView();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent data) {
		// A cancelled editor leaves tags as they were. An accepted result replaces them
		// completely, and a missing TAG_OBJECT extra empties them.
		if( resultCode == RESULT_OK && requestCode == REQUEST_ID ) {
			tags.clear();
			tagObjects = (ArrayList<ItemsInfo>)data.getSerializableExtra( "TAG_OBJECT" );
			if(tagObjects!=null)	tags.addAll(tagObjects);
			setRightButtonActionEnabled(true);
			setGridView();
		}
	}
	
	private View.OnClickListener onSkipClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Skip leaves without saving: it announces the sign-up, opens the main screen and
			// closes this one.
			sendBroadcast( new Intent(								
					"INTENT_SIGN_UP" ) );
			ActivityUtil.startMainActivity(FriendIntentionActivity.this, true);
			finish();
		}
	};

	private View.OnClickListener onSaveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selecteds.clear();
			regionWheeLayout.setVisibility(View.GONE);
			// Choosing "all" sets the gender value to null, so no gender entry is sent.
			if (itemsInfo1!=null&&itemsInfo1.getValue()!=null) {
				selecteds.add(itemsInfo1);
			}
			// cityItemsInfo is not null-checked here. onRefreshOk always sets it, and Save stays
			// hidden until then (see onPreRefresh).
			if (cityItemsInfo.getValue()!=null) {
				selecteds.add(cityItemsInfo);
			}
			// The list sent is ordered gender, region, then tags; an empty list is still sent.
			List<ItemsInfo> resultsItemsInfos = new ArrayList<ItemsInfo>();
			if(selecteds.size()>0)	resultsItemsInfos.addAll(selecteds);
			if(tags.size()>0)	resultsItemsInfos.addAll(tags);
			new UpdateMyIntentionTask(FriendIntentionActivity.this, resultsItemsInfos) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					// With no result returned, the screen stays open and nothing is cached or
					// broadcast.
					if( getMyIntentionInfo() != null ) {
						PreferencesUtil.setUserIntentionFlag(true);
						Intent intent = new Intent ("INTENT_MYINTENTION");
		    			intent.putExtra( "MYINTENTION_INFO" , getMyIntentionInfo() );  		
		    			List<ItemsInfo> intentionInfos = getMyIntentionInfo().getItemsInfos();		    				    
		    			DataUtil.setMyIntentInfo(getMyIntentionInfo());
		    			// Joins the values with a trailing comma; for example, values "1" and "5"
		    			// give "1,5,".
		    			StringBuilder stringBuilder = new StringBuilder ();
		    			for(int i =0;i<intentionInfos.size();i++){
		    				stringBuilder.append(intentionInfos.get(i).getValue()).append(",");
		    			}
		    			TextUtil.MY_INTENTION_TAG = stringBuilder.toString();
						sendBroadcast(intent);
						WidgetUtil.ToastMessage(FriendIntentionActivity.this,R.string.saved);
						if (isLogin) {
							sendBroadcast( new Intent(								
									"INTENT_SIGN_UP" ) );
							ActivityUtil.startMainActivity(FriendIntentionActivity.this, true);
						}						
						 finish();
					}
				}
			}.execute();
		}		
	};
	
	private View.OnTouchListener onEditTagTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The editor starts from the current tags when there are any. Returning false lets the
			// touch continue to the view's normal handling.
			Intent intent = new Intent(FriendIntentionActivity.this , FriendIntentActivity.class );
			if(tags.size()>0)	intent.putExtra( "TAG_OBJECT" ,tags );
			startActivityForResult( intent , REQUEST_ID );
			return false;
		}
	};
	
	private View.OnClickListener onCityClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The wheel panel closes again on Back, on save, on a tag tap or on a gender change.
			regionWheeLayout.setVisibility(View.VISIBLE);
		}
	};

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
		
	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		// Hiding and disabling Save during loading keeps it from running before onRefreshOk has
		// set cityItemsInfo.
		setRightButtonActionVisible( false );
		setTitleProgressBarVisible(true);
		setRightButtonActionEnabled( false );
	}

	@Override
	public void onRefresh() throws FoxflyException {
		// Outside sign-up, the service is asked only when the cache is null or empty; otherwise
		// the cached intention is used again.
		if (!isLogin) {
			if (DataUtil.getMyIntentionInfo() == null	|| DataUtil.getMyIntentionInfo().getItemsInfos().isEmpty()) {					
				DataUtil.setMyIntentInfo(Application.getServiceProvider().getMyIntention());
			}
		}		
	}
	
	@Override
	public void onRefreshOk() {
		super.onRefreshOk();
		setTitleProgressBarVisible(false);
		setRightButtonActionVisible( true );
		if (!isLogin) {
			List<ItemsInfo> itemsInfos = DataUtil.getMyIntentionInfo().getItemsInfos();
			tags.clear();
			if (!Utils.isEmpty(itemsInfos)) {
				for (int i = 0, siz = itemsInfos.size(); i < siz; i++) {
					ItemsInfo itemsInfo = itemsInfos.get(i);
					// For "sex", "0" checks female and "1" checks male, and any other value leaves
					// the radios as they are. The fields are copied into a new object, so later
					// gender edits do not change the cached entry.
					if("sex".equals(itemsInfo.getEntityField())){						
						if("0".equals(itemsInfo.getValue())){
							femaleButton.setChecked(true);
						}else if("1".equals(itemsInfo.getValue())){
							maleButton.setChecked(true);
						}
						itemsInfo1=new ItemsInfo();
						itemsInfo1.setEntityId(itemsInfo.getEntityId());
						itemsInfo1.setEntityTypeId(itemsInfo.getEntityTypeId());
						itemsInfo1.setEntityName(itemsInfo.getEntityName());
						itemsInfo1.setEntityField(itemsInfo.getEntityField());
						itemsInfo1.setValue(itemsInfo.getValue());
					}else if ("region_id".equals(itemsInfo.getEntityField())) {	
						cityItemsInfo=new ItemsInfo();
						cityItemsInfo.setEntityTypeId(itemsInfo.getEntityTypeId());
						cityItemsInfo.setEntityName(itemsInfo.getEntityName());
						cityItemsInfo.setEntityField(itemsInfo.getEntityField());
						cityItemsInfo.setEntityId(itemsInfo.getEntityId());
						cityItemsInfo.setValue(itemsInfo.getValue());
					}else {
						tags.add(itemsInfo);
					}			
				}
			}
			setGridView();
		}
		
        // The setChecked calls above run before this listener exists, so loading the data does not
        // enable Save.
        genderGroup.setOnCheckedChangeListener(new OnRadioCheckedChange(genderGroup));
		addTextView.setOnTouchListener(onEditTagTouchListener);
		// Index 0 of the province array is the no-limit entry, and TextUtil.CITY[i - 1] holds the
		// cities of province i.
		String[] proString = ResourceUtil.getStringArray(TextUtil.PROVINCE_WITH_NO_LIMIT[0]);
		int arrayLength = proString.length;
		
		String locaString = null;
		if (cityItemsInfo != null) {
			 // The stored region value must be a numeric string, or parseInt throws.
			 locaString=TextUtil.getLocation(Integer.parseInt(cityItemsInfo.getValue()));
		} else {
			// With no stored region, this entry has no value, so Save leaves region out until a
			// wheel sets one.
			cityItemsInfo=new ItemsInfo();	
			cityItemsInfo.setEntityTypeId(1);
			cityItemsInfo.setEntityName("identity");
			cityItemsInfo.setEntityField("region_id");
		}
		locationTextView.setText(locaString);
		String locaPro,locaCity;
		// Without a separator, both parts hold the whole string, so a province-only location still
		// matches in the province array.
		locaPro=locaString;
		locaCity=locaString;
		// Split "province-city" or "province city" into its two parts
		if (locaString!=null&&(locaString.contains("-")||locaString.contains(" "))) {
			if(locaString.contains("-")){
				locaPro = locaString.substring(0, locaString.indexOf("-"));
				locaCity = locaString.substring(locaString.indexOf("-") + 1);				
			}else if (locaString.contains(" ")) {
				locaPro = locaString.substring(0, locaString.indexOf(" "));
				locaCity = locaString.substring(locaString.indexOf(" ") + 1);
			}
		}
		
		// The last matching index wins, and no match keeps 0, the no-limit entry. For example, if
		// locaPro equals proString[3], currentItem is 3 and the cities come from CITY[2].
		int currentItem = 0;
		for (int i = 0; i < arrayLength; i++) {
			if (proString[i].equals(locaPro)) {
				currentItem = i;
			}
		}

		int currentCityItem = 0;
		if (currentItem != 0) {
			String[] cityString = ResourceUtil.getStringArray(TextUtil.CITY[currentItem - 1]);
			arrayLength = cityString.length;
			for (int i = 0; i < arrayLength; i++) {
				if (cityString[i].equals(locaCity)) {
					currentCityItem = i;
				}
			}
			city.setViewAdapter(new ArrayWheelAdapter<String>(this, ResourceUtil.getStringArray(TextUtil.CITY[currentItem - 1])));
			city.setCurrentItem(currentCityItem);
		} else {
			// For no-limit, the city wheel shows a single blank item.
			city.setViewAdapter(new ArrayWheelAdapter<String>(this,	new String[] { "" }));
		}

		province.setViewAdapter(new ArrayWheelAdapter<String>(this,	ResourceUtil.getStringArray(TextUtil.PROVINCE_WITH_NO_LIMIT[0])));
		// The scroll listeners are added after the initial positions are worked out, and
		// setCurrentItem on a wheel does not in itself update region or Save.
		province.addScrollingListener(new OnWeelScrollListener(this, locationTextView,province, city));
		city.addScrollingListener(new OnCityWheelScrollListener(this, locationTextView,province, city));
		province.setCurrentItem(currentItem);
		cityLayout.setOnClickListener(onCityClickListener);
	}
	
	/**
	 * The first change creates the gender entry. Male sets "1", female sets "0", and any other id
	 * (the "all" button) sets null, which Save leaves out. With the no-argument constructor,
	 * radioGroup is null and no value is written.
	 */
	class OnRadioCheckedChange implements RadioGroup.OnCheckedChangeListener {
		

		private RadioGroup radioGroup;
		public OnRadioCheckedChange() {		
		}

		public OnRadioCheckedChange(RadioGroup radioGroup) {			
			this.radioGroup = radioGroup;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioGroup radioGroup = this.radioGroup;
			regionWheeLayout.setVisibility(View.GONE);
			if (itemsInfo1==null) {
				itemsInfo1= new ItemsInfo();
				itemsInfo1.setEntityTypeId(1);
				itemsInfo1.setEntityName("identity");
				itemsInfo1.setEntityField("sex");
			}
			if (radioGroup == genderGroup) {
				if (checkedId == R.id.male) {
					itemsInfo1.setValue("1");
				} else if (checkedId == R.id.female) {
					itemsInfo1.setValue("0");
				}else {
					itemsInfo1.setValue(null);
				}
			}
			setRightButtonActionEnabled(true);
		}
	}
	
	/**
	 * When the province wheel stops, a nonzero province loads its cities into the city wheel at
	 * the first city, shows the province name, and stores that name's location id. Province 0
	 * blanks the city wheel, shows the no-limit text and clears the region value.
	 */
	class OnWeelScrollListener implements OnWheelScrollListener {
		

		private TextView textView;
		private WheelView wheelView,wheelView2;
		
		public OnWeelScrollListener() {
			
		}
		
		public OnWeelScrollListener(Context context, TextView textView,WheelView wheelView, WheelView wheelView2) {
			this.textView = textView;
			this.wheelView = wheelView;
			this.wheelView2 = wheelView2;
		}
        
		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int currentItem = wheelView.getCurrentItem(); 
			if (currentItem != 0) {
				wheelView2.setViewAdapter(new ArrayWheelAdapter<String>(FriendIntentionActivity.this, ResourceUtil.getStringArray(TextUtil.CITY[currentItem - 1])));
				wheelView2.setCurrentItem(0);
				String proString = ResourceUtil.getStringArray(TextUtil.PROVINCE_WITH_NO_LIMIT[0])[currentItem];
				textView.setText(proString);
				cityItemsInfo.setValue(String.valueOf(TextUtil.getLocationId(proString)));
			} else {
				wheelView2.setViewAdapter(new ArrayWheelAdapter<String>(FriendIntentionActivity.this, new String[] { "" }));
				String proString = ResourceUtil.getStringArray(TextUtil.PROVINCE_WITH_NO_LIMIT[0])[0];
				textView.setText(proString);															
				cityItemsInfo.setValue(null);
			}
			setRightButtonActionEnabled( true );
		}
		
	}
	
	/**
	 * When the city wheel stops on a real province, the text becomes "province-city", or just the
	 * province when city index 0 is chosen, and the region value becomes that text's location id.
	 * For example, province 2 with city 3 reads CITY[1][3]. An out-of-range city index is caught
	 * and leaves cityString null.
	 */
	class OnCityWheelScrollListener implements OnWheelScrollListener {

		private TextView textView;
		private WheelView wheelView,wheelView2;
		
		
		public OnCityWheelScrollListener() {
			
		}
		
		public OnCityWheelScrollListener(Context context, TextView textView,WheelView wheelView, WheelView wheelView2) {
			this.textView = textView;
			this.wheelView = wheelView;
			this.wheelView2 = wheelView2;
		}
		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int currentItem = wheelView.getCurrentItem();
			// With province 0 selected, a city scroll changes nothing and does not enable Save.
			if (currentItem > 0) {
				String proString = ResourceUtil.getStringArray(TextUtil.PROVINCE_WITH_NO_LIMIT[0])[currentItem];
				String cityString = null;
				try {
					cityString = ResourceUtil.getStringArray(TextUtil.CITY[currentItem - 1])[wheelView2.getCurrentItem()];
				} catch (ArrayIndexOutOfBoundsException e) {
					
				}
				String resultString;
				if (wheelView2.getCurrentItem() == 0) {
					resultString=proString;
				} else {
					resultString = proString+"-"+cityString;
				}				
				textView.setText(resultString);
				cityItemsInfo.setValue(String.valueOf(TextUtil.getLocationId(resultString)));
				setRightButtonActionEnabled( true );
			}						
		}
		
	}
	
	/**
	 * Reads the live tags list and uses the position as the item id. A reused row is cast from
	 * convertView.getTag(), so each row view is expected to carry its EditTagItemHolder1 as its
	 * tag.
	 */
	class ItemsInfoAdapter  extends ArrayAdapter<ItemsInfo>{

		private List<ItemsInfo> itemsInfos;
		public ItemsInfoAdapter(Context context, List<ItemsInfo> itemsInfos) {
			super( context ,0 ,itemsInfos);
			this.itemsInfos = itemsInfos;
		}
		
		@Override
		public int getCount(){
			return itemsInfos.size();
		}
		
		@Override
		public ItemsInfo getItem( int position ){
			return itemsInfos.get( position );
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemsInfo itemsInfo = itemsInfos.get(position);
			EditTagItemHolder1 holder;
			if (convertView == null) {
				holder = new EditTagItemHolder1(FriendIntentionActivity.this);
				convertView = holder.view;
			} else {
				holder = (EditTagItemHolder1) convertView.getTag();	
			}
			holder.textView.setText(itemsInfo.getValue());
			return convertView;
		}	
		
	}
	
}
