/*
 * Lets the user edit their profile's birthday, gender, relationship value, current location and
 * hometown, and opens a separate editor for interest and frequent-place tags. ensureUi loads the
 * identity, fills the text views and positions the wheel pickers. Wheel scroll listeners and the
 * date dialog write choices into shared fields (birthDay, gender, relationShip, lunar,
 * constellation) and the text views, and enable Save. Save rejects a future birthday, puts the set
 * fields into a map under identity.* keys and runs an UpdateUserDetailInfoTask; on success it
 * caches the details, updates the identity provider, broadcasts and closes. Tag edits return
 * through onActivityResult and are applied to the identity at once, without Save.
 */
package com.lanrarex.android;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UpdateUserDetailInfoTask;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.type.EditTagInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.UserInterestsInfo;
import com.lanrarex.type.UserPlaceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class EditPersonalInfoActivity extends FoxflyActivity {

	/**
	 * Collects every update task started on save so onDestroy can cancel them all.
	 */
	private TaskManager taskManager = new TaskManager();
	/**
	 * Kept so a second Save tap can be ignored while the previous update is still running.
	 */
	private UpdateUserDetailInfoTask updateUserDetailInfoTask;
	/**
	 * Identity being edited: it supplies the id sent with the update and the initial field values,
	 * and it is changed in place when tag edits come back.
	 */
	private IdentityInfo identityInfo;

	private LinearLayout locationLayout;
	private TextView locationTextView;
	private LinearLayout homeTownLayout;
	private TextView homeTownTextView;
	/**
	 * Picker panels for current location (no suffix) and hometown (suffix 1); the item click
	 * listener shows one panel and hides the relationship, gender and other region panels.
	 */
	private LinearLayout regionWheeLayout, regionWheeLayout1;
	private WheelView province, city, province1, city1;

	private LinearLayout merryStateLayout;
	private TextView merryStateTextView;
	private WheelView merryState;
	private LinearLayout merryStateWheeLayout;

	private LinearLayout genderLayout;
	private TextView genderTextView;
	private WheelView genderWheel;
	private LinearLayout genderWheelLayout;

	private LinearLayout interestLayout;
	private TextView interestTextView;
	private LinearLayout placeLayout;
	private TextView placeTextView;
	/**
	 * Birthday as sent on save; after a dialog pick it is "yyyy/M/d" without zero padding, while
	 * the text view shows padded parts. Null or empty leaves it out of the update.
	 */
	private String birthDay;
	private LinearLayout myBirthdayLayout;
	private TextView myBirthdayTextView;

	private LinearLayout myAgeLayout;
	private LinearLayout myHoroscopeLayout;
	private LinearLayout myastrologyLayout;
	private TextView myAgeTextView;
	private TextView myHoroscopeTextView;
	private TextView myAstrologyTextView;

	/**
	 * Values sent on save; each stays null unless loaded from the identity or set by a picker, and
	 * null ones are left out of the map. lunar and constellation are also overwritten as side
	 * effects of getAstrology and getStar.
	 */
	private String relationShip;
	private Integer gender;
	private String lunar;
	private String constellation;
	
	/**
	 * Tag lists for interests (1) and frequent places (2), passed to EditActivity and replaced
	 * from its result; null when there are none.
	 */
	private ArrayList<EditTagInfo> editTagInfos1;
	private ArrayList<EditTagInfo> editTagInfos2;
	

	/**
	 * Date used to seed the picker dialog; the month is zero-based as in Calendar.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rejects a birthday after today. birthDay is parsed by position: the first four
			// characters are the year, the month lies between the first and last '/', and the day
			// follows the last '/'. The month is made zero-based to compare with Calendar.MONTH;
			// "1990/3/5" gives 1990, 2 and 5.
			if (!TextUtils.isEmpty(birthDay)) {
				Calendar c = Calendar.getInstance();

				int first = birthDay.indexOf("/");
				int second = birthDay.lastIndexOf("/");
				int year1 = Integer.parseInt(birthDay.substring(0, 4));
				int monthOfYear1 = Integer.parseInt(birthDay.substring(
						first + 1, second)) - 1;
				int dayOfMonth1 = Integer.parseInt(birthDay
						.substring(second + 1));
				// Compares the year, then the month within the same year, then the day within the
				// same month; any later value shows an error toast and aborts the save.
				if (year1 > c.get(Calendar.YEAR)) {
					WidgetUtil.ToastMessage(EditPersonalInfoActivity.this,
							R.string.invaild_birthday);
					return;
				} else if ((year1 == c.get(Calendar.YEAR))
						&& (monthOfYear1 > c.get(Calendar.MONTH))) {
					WidgetUtil.ToastMessage(EditPersonalInfoActivity.this,
							R.string.invaild_birthday);
					return;
				} else if ((year1 == c.get(Calendar.YEAR))
						&& (monthOfYear1 == c.get(Calendar.MONTH))
						&& (dayOfMonth1 > c.get(Calendar.DAY_OF_MONTH))) {
					WidgetUtil.ToastMessage(EditPersonalInfoActivity.this,
							R.string.invaild_birthday);
					return;
				}

			}

			// Only fields with a value are added, so untouched fields are left out of the update.
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (birthDay != null) {
				map.put("identity.birth", birthDay);
			}

			if (gender != null) {
				map.put("identity.sex", gender);
			}

			if (lunar != null) {
				map.put("identity.lunar", lunar);
			}

			if (constellation != null) {
				map.put("identity.constellation", constellation);
			}

			if (relationShip != null) {
				map.put("identity.relationship", relationShip);
			}
			// A zero id is treated as no region, and its key is omitted.
			if (getLocationId() != 0) {
				map.put("identity.region_id", getLocationId());
			}

			if (getHomeTownId() != 0) {
				map.put("identity.hometown", getHomeTownId());
			}

			// Ignores the tap while an earlier update is still running; the map built above is
			// then discarded.
			if ((updateUserDetailInfoTask != null)
					&& (updateUserDetailInfoTask.getStatus() == AsyncTask.Status.RUNNING)) {
				return;
			}

			updateUserDetailInfoTask = new UpdateUserDetailInfoTask(
					EditPersonalInfoActivity.this,
					identityInfo.getIdentityId(), map) {

				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					DataUtil.setUserDetails(getUserDetailInfo());
					IdentityInfo identityInfo = getUserDetailInfo()
							.getIdentityInfo();
					Application.getUserIdentityProvider().updateIdentity(
							identityInfo);
					WidgetUtil.ToastMessage(EditPersonalInfoActivity.this,
							R.string.saved);
					EditPersonalInfoActivity.this
							.sendBroadcast(new Intent("INTENT_EDIT_FOXCARD"));
					EditPersonalInfoActivity.this.finish();

				}
			};
			// Any exception from execute is swallowed; the task is registered in finally either
			// way, so onDestroy cancels it.
			try {
				updateUserDetailInfoTask.execute();
			} catch (Exception e) {

			} finally {
				taskManager.addTask(updateUserDetailInfoTask);
			}
		}
	};

	private View.OnClickListener onInfoItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Each wheel item shows its own picker panel and hides the other three, so only one
			// panel is open after a tap.
			if (view == locationLayout) {
				regionWheeLayout.setVisibility(View.VISIBLE);
				regionWheeLayout1.setVisibility(View.GONE);
				merryStateWheeLayout.setVisibility(View.GONE);
				genderWheelLayout.setVisibility(View.GONE);
			}
			if (view == homeTownLayout) {
				regionWheeLayout1.setVisibility(View.VISIBLE);
				regionWheeLayout.setVisibility(View.GONE);
				merryStateWheeLayout.setVisibility(View.GONE);
				genderWheelLayout.setVisibility(View.GONE);
			}
			if (view == merryStateLayout) {
				genderWheelLayout.setVisibility(View.GONE);
				regionWheeLayout1.setVisibility(View.GONE);
				regionWheeLayout.setVisibility(View.GONE);
				merryStateWheeLayout.setVisibility(View.VISIBLE);
			}

			if (view == genderLayout) {
				genderWheelLayout.setVisibility(View.VISIBLE);
				regionWheeLayout1.setVisibility(View.GONE);
				regionWheeLayout.setVisibility(View.GONE);
				merryStateWheeLayout.setVisibility(View.GONE);
			}

			// The interest and place items open EditActivity with the shown text, a type string,
			// the identity id and the current tag list when it is non-empty. The result returns in
			// onActivityResult under the matching request code.
			if (view == interestLayout) {
				Intent intent = new Intent(EditPersonalInfoActivity.this,
						EditActivity.class);
				intent.putExtra("CONTENT", interestTextView.getText()
						.toString());
				intent.putExtra("TYPE_STRING", "favourite");
				intent.putExtra("IDENTITY_ID", identityInfo.getIdentityId());
				if (editTagInfos1 != null && editTagInfos1.size() > 0) {
					intent.putExtra("OBJECT_LIST", editTagInfos1);
				}
				startActivityForResult(intent, REQUEST_FAVOURITE_OK);
			}
			if (view == placeLayout) {
				Intent intent = new Intent(EditPersonalInfoActivity.this,
						EditActivity.class);
				intent.putExtra("CONTENT", placeTextView.getText().toString());
				intent.putExtra("TYPE_STRING", "alwaysgo");
				intent.putExtra("IDENTITY_ID", identityInfo.getIdentityId());
				if (editTagInfos2 != null && editTagInfos2.size() > 0) {
					intent.putExtra("OBJECT_LIST", editTagInfos2);
				}
				startActivityForResult(intent, REQUEST_ALWAYSGO_OK);
			}

		}

	};

	private OnWheelScrollListener onMerryScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The wheel index picks both the shown label from MERRY_STATES and the stored value
			// from RELATIONSHIP. The two arrays must stay in the same order and length as the
			// wheel items.
			int currentItem = wheel.getCurrentItem();
			String merryString = TextUtil.MERRY_STATES[currentItem];
			relationShip = TextUtil.RELATIONSHIP[currentItem];
			merryStateTextView.setText(merryString);
			setRightButtonActionEnabled(true);
		}
	};

	private OnWheelScrollListener onGenderScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The wheel index itself becomes the gender value sent on save, and it also indexes
			// GENDER_STRINGS for the label.
			int currentItem = wheel.getCurrentItem();
			gender = currentItem;
			String genderString = TextUtil.GENDER_STRINGS[currentItem];
			genderTextView.setText(genderString);
			setRightButtonActionEnabled(true);
		}
	};

	private View.OnClickListener onDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the first open picker panel found, in this order, before showing the date
			// dialog.
			if (regionWheeLayout.getVisibility() == View.VISIBLE) {
				regionWheeLayout.setVisibility(View.GONE);
			} else if (regionWheeLayout1.getVisibility() == View.VISIBLE) {
				regionWheeLayout1.setVisibility(View.GONE);
			} else if (merryStateWheeLayout.getVisibility() == View.VISIBLE) {
				merryStateWheeLayout.setVisibility(View.GONE);
			} else if (genderWheelLayout.getVisibility() == View.VISIBLE) {
				genderWheelLayout.setVisibility(View.GONE);
			}
			final Calendar c = Calendar.getInstance();
			// Seeds the dialog from the shown birthday, which must start with a four-digit year
			// and use '/' separators; otherwise today's date is used.
			if (!TextUtils.isEmpty(myBirthdayTextView.getText().toString())) {
				String teString = myBirthdayTextView.getText().toString();
				int first = teString.indexOf("/");
				int second = teString.lastIndexOf("/");
				// The shown text may be zero-padded, which parseInt accepts; the month is made
				// zero-based for the dialog.
				year = Integer.parseInt(teString.substring(0, 4));
				monthOfYear = Integer
						.parseInt(teString.substring(first + 1, second)) - 1;
				dayOfMonth = Integer.parseInt(teString.substring(second + 1));
			} else {
				year = c.get(Calendar.YEAR);
				monthOfYear = c.get(Calendar.MONTH);
				dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
			}

			new DatePickerDialog(EditPersonalInfoActivity.this,
					dateSetClickListener, year, monthOfYear, dayOfMonth).show();
		}
	};

	private DatePickerDialog.OnDateSetListener dateSetClickListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// The four branches differ only in the zero padding of month and day in the shown
			// text, with the month one-based here. Each branch updates only if the padded text
			// differs from what is shown, so picking the same date changes nothing. Year 1990,
			// monthOfYear 2 and day 5 take the second branch, show "1990/03/05" and store birthDay
			// "1990/3/5".
			if (((monthOfYear + 1) < 10) && (dayOfMonth > 9)) {
				String birthdaybir = myBirthdayTextView.getText().toString();
				if (!birthdaybir.equals(year + "/" + "0" + (monthOfYear + 1)
						+ "/" + dayOfMonth)) {
					myBirthdayTextView.setText(year + "/" + "0"
							+ (monthOfYear + 1) + "/" + dayOfMonth);
					// birthDay is stored without padding, whatever the shown text looks like.
					birthDay = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
					myAgeLayout.setVisibility(View.VISIBLE);
					// Age is the current year minus the birth year; getStar and getAstrology also
					// set constellation and lunar for the next save.
					myAgeTextView.setText(""
							+ (Calendar.getInstance().get(Calendar.YEAR) - year));
					myHoroscopeLayout.setVisibility(View.VISIBLE);
					myHoroscopeTextView
							.setText(getStar(monthOfYear + 1, dayOfMonth));
					myastrologyLayout.setVisibility(View.VISIBLE);
					myAstrologyTextView.setText(getAstrology(year));
					setRightButtonActionEnabled(true);
				}
			} else if (((monthOfYear + 1) < 10) && (dayOfMonth < 10)) {
				String birthdaybir = myBirthdayTextView.getText().toString();
				if (!birthdaybir.equals(year + "/" + "0" + (monthOfYear + 1)
						+ "/" + "0" + dayOfMonth)) {
					myBirthdayTextView.setText(year + "/" + "0"
							+ (monthOfYear + 1) + "/" + "0" + dayOfMonth);
					birthDay = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
					myAgeLayout.setVisibility(View.VISIBLE);
					myAgeTextView.setText(""
							+ (Calendar.getInstance().get(Calendar.YEAR) - year));
					myHoroscopeLayout.setVisibility(View.VISIBLE);
					myHoroscopeTextView
							.setText(getStar(monthOfYear + 1, dayOfMonth));
					myastrologyLayout.setVisibility(View.VISIBLE);
					myAstrologyTextView.setText(getAstrology(year));
					setRightButtonActionEnabled(true);
				}
			} else if (((monthOfYear + 1) > 9) && (dayOfMonth < 10)) {
				String birthdaybir = myBirthdayTextView.getText().toString();
				if (!birthdaybir.equals(year + "/" + (monthOfYear + 1) + "/"
						+ "0" + dayOfMonth)) {
					myBirthdayTextView.setText(year + "/" + (monthOfYear + 1)
							+ "/" + "0" + dayOfMonth);
					birthDay = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
					myAgeLayout.setVisibility(View.VISIBLE);
					myAgeTextView.setText(""
							+ (Calendar.getInstance().get(Calendar.YEAR) - year));
					myHoroscopeLayout.setVisibility(View.VISIBLE);
					myHoroscopeTextView
							.setText(getStar(monthOfYear + 1, dayOfMonth));
					myastrologyLayout.setVisibility(View.VISIBLE);
					myAstrologyTextView.setText(getAstrology(year));
					setRightButtonActionEnabled(true);
				}
			} else if (((monthOfYear + 1) > 9) && (dayOfMonth > 9)) {
				String birthdaybir = myBirthdayTextView.getText().toString();
				if (!birthdaybir.equals(year + "/" + (monthOfYear + 1) + "/"
						+ dayOfMonth)) {
					myBirthdayTextView.setText(year + "/" + (monthOfYear + 1)
							+ "/" + dayOfMonth);
					birthDay = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
					myAgeLayout.setVisibility(View.VISIBLE);
					myAgeTextView.setText(""
							+ (Calendar.getInstance().get(Calendar.YEAR) - year));
					myHoroscopeLayout.setVisibility(View.VISIBLE);
					myHoroscopeTextView
							.setText(getStar(monthOfYear + 1, dayOfMonth));
					myastrologyLayout.setVisibility(View.VISIBLE);
					myAstrologyTextView.setText(getAstrology(year));
					setRightButtonActionEnabled(true);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void ensureUi() {
		// The identity comes from the cached user details when present, otherwise from the
		// identity provider; it is set before super.ensureUi() and used by everything below.
		if (DataUtil.getUserDetails() != null) {
			identityInfo = DataUtil.getUserDetails().getIdentityInfo();
		} else {
			identityInfo = Application.getUserIdentityProvider()
					.getCurrentIdentity();
		}
		super.ensureUi();

		setLeftButtonAction(R.string.cancel, onBackClickListener);
		setRightButtonAction(R.string.save, onSaveClickListener);
		// Save stays disabled until a picker or the dialog changes something.
		setRightButtonActionEnabled(false);

		myBirthdayLayout = (LinearLayout) findViewById(R.id.my_birthday_layout);
		myBirthdayLayout.setOnClickListener(onDateClickListener);
		myBirthdayTextView = (TextView) findViewById(R.id.my_birthday_text);

		myAgeLayout = (LinearLayout) findViewById(R.id.my_age_layout);
		myHoroscopeLayout = (LinearLayout) findViewById(R.id.my_horoscope_layout);
		myastrologyLayout = (LinearLayout) findViewById(R.id.my_astrology_layout);
		myAgeTextView = (TextView) findViewById(R.id.my_age_text);
		myHoroscopeTextView = (TextView) findViewById(R.id.my_horoscope_text);
		myAstrologyTextView = (TextView) findViewById(R.id.my_astrology_text);

		locationLayout = (LinearLayout) findViewById(R.id.my_location_layout);
		locationLayout.setOnClickListener(onInfoItemClickListener);
		locationTextView = (TextView) findViewById(R.id.my_location_text);

		homeTownLayout = (LinearLayout) findViewById(R.id.my_hometown_layout);
		homeTownLayout.setOnClickListener(onInfoItemClickListener);
		homeTownTextView = (TextView) findViewById(R.id.my_hometown_text);

		genderLayout = (LinearLayout) findViewById(R.id.my_gender_layout);
		genderLayout.setOnClickListener(onInfoItemClickListener);
		genderTextView = (TextView) findViewById(R.id.my_gender_text);

		merryStateLayout = (LinearLayout) findViewById(R.id.my_merry_layout);
		merryStateLayout.setOnClickListener(onInfoItemClickListener);
		merryStateTextView = (TextView) findViewById(R.id.my_merry_text);

		interestLayout = (LinearLayout) findViewById(R.id.my_favourite_layout);
		interestLayout.setOnClickListener(onInfoItemClickListener);
		interestTextView = (TextView) findViewById(R.id.my_favourite_text);

		placeLayout = (LinearLayout) findViewById(R.id.my_alwaysgo_layout);
		placeLayout.setOnClickListener(onInfoItemClickListener);
		placeTextView = (TextView) findViewById(R.id.my_alwaysgo_text);

		regionWheeLayout = (LinearLayout) findViewById(R.id.region_wheel);

		// Finds wheel positions for the stored location. PROVINCE[0] is the province list
		// (currentItem is still 0 here), and CITY[i] is the city list of province i.
		int arrayLength = 0;
		int currentItem = 0;
		String[] proString = ResourceUtil
				.getStringArray(TextUtil.PROVINCE[currentItem]);
		arrayLength = proString.length;
		String locaString = identityInfo.getLocation();

		// A location is stored as "province-city" or "province city"
		String locaPro = locaString;
		String locaCity = locaString;
		// Splits at the first '-' if there is one, else at the first space. With neither, or with
		// a null location, both parts keep the whole string; "A-B" gives province "A" and city
		// "B".
		if ((locaString != null)
				&& (locaString.contains("-") || locaString.contains(" "))) {
			if (locaString.contains("-")) {
				locaPro = locaString.substring(0, locaString.indexOf("-"));
				locaCity = locaString.substring(locaString.indexOf("-") + 1);

			} else if (locaString.contains(" ")) {
				locaPro = locaString.substring(0, locaString.indexOf(" "));
				locaCity = locaString.substring(locaString.indexOf(" ") + 1);

			}
		}
		// The loop keeps the last matching index; no match, including a null name, leaves 0, the
		// first province.
		int i = 0;
		for (i = 0; i < arrayLength; i++) {
			if (proString[i].equals(locaPro)) {
				currentItem = i;
			}
		}

		// Cities are searched only within the matched province's list; no match leaves city index
		// 0.
		String[] cityString = ResourceUtil
				.getStringArray(TextUtil.CITY[currentItem]);
		int arrayLength1 = cityString.length;
		int currentCityItem = 0;
		for (i = 0; i < arrayLength1; i++) {
			if (cityString[i].equals(locaCity)) {
				currentCityItem = i;
			}
		}

		// The hometown uses the same parsing and lookup, reusing the province list.
		String homeString = identityInfo.getHomeTown();
		String homePro = homeString;
		String homeCity = homeString;
		if ((homeString != null)
				&& (homeString.contains("-") || homeString.contains(" "))) {
			if (homeString.contains("-")) {
				homePro = homeString.substring(0, homeString.indexOf("-"));
				homeCity = homeString.substring(homeString.indexOf("-") + 1);

			} else if (homeString.contains(" ")) {
				homePro = homeString.substring(0, homeString.indexOf(" "));
				homeCity = homeString.substring(homeString.indexOf(" ") + 1);

			}
		}
		int currenthomeProItem = 0;

		for (i = 0; i < arrayLength; i++) {
			if (proString[i].equals(homePro)) {
				currenthomeProItem = i;
			}
		}
		String[] homecityString = ResourceUtil
				.getStringArray(TextUtil.CITY[currenthomeProItem]);
		int arrayLength2 = homecityString.length;
		int currenthomeCityItem = 0;
		for (i = 0; i < arrayLength2; i++) {
			if (homecityString[i].equals(homeCity)) {
				currenthomeCityItem = i;
			}
		}

		// The province wheel lists PROVINCE[0], while the city wheel starts with the matched
		// province's cities, so the positions set below index the right lists.
		province = (WheelView) findViewById(R.id.province);
		province.setViewAdapter(new ArrayWheelAdapter<String>(this,
				ResourceUtil.getStringArray(TextUtil.PROVINCE[0])));

		city = (WheelView) findViewById(R.id.city);
		city.setViewAdapter(new ArrayWheelAdapter<String>(this,
				ResourceUtil.getStringArray(TextUtil.CITY[currentItem])));

		// Scrolling the province reloads the cities and shows the province name; scrolling the
		// city shows "province-city".
		province.addScrollingListener(new OnWeelScrollListener(this,
				locationTextView, province, city));
		city.addScrollingListener(new OnWeelScrollListener1(this,
				locationTextView, province, city));

		province.setCurrentItem(currentItem);
		city.setCurrentItem(currentCityItem);

		// The hometown wheels are set up the same way and write into homeTownTextView.
		regionWheeLayout1 = (LinearLayout) findViewById(R.id.region_wheel1);

		province1 = (WheelView) findViewById(R.id.province1);
		province1.setViewAdapter(new ArrayWheelAdapter<String>(this,
				ResourceUtil.getStringArray(TextUtil.PROVINCE[0])));

		city1 = (WheelView) findViewById(R.id.city1);
		city1.setViewAdapter(new ArrayWheelAdapter<String>(this,
				ResourceUtil.getStringArray(TextUtil.CITY[currenthomeProItem])));

		province1.addScrollingListener(new OnWeelScrollListener(this,
				homeTownTextView, province1, city1));
		city1.addScrollingListener(new OnWeelScrollListener1(this,
				homeTownTextView, province1, city1));

		province1.setCurrentItem(currenthomeProItem);
		city1.setCurrentItem(currenthomeCityItem);

		merryStateWheeLayout = (LinearLayout) findViewById(R.id.merry_state_wheel);
		merryState = (WheelView) findViewById(R.id.merry_state);
		merryState.setViewAdapter(new ArrayWheelAdapter<String>(this,
				TextUtil.MERRY_STATES));
		merryState.addScrollingListener(onMerryScrollListener);

		genderWheelLayout = (LinearLayout) findViewById(R.id.gender_wheel);
		genderWheel = (WheelView) findViewById(R.id.gender);
		genderWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
				TextUtil.GENDER_STRINGS));
		genderWheel.addScrollingListener(onGenderScrollListener);

		// Initial save values come from the identity; lunar and constellation are overwritten
		// below by getAstrology and getStar when a birthday exists.
		relationShip = identityInfo.getRelationShip();

		lunar = identityInfo.getLunar();
		constellation = identityInfo.getConstellation();

		// Shows the localized label for the stored relationship and moves the wheel to it; an
		// unknown value leaves both as they are.
		if (!TextUtils.isEmpty(relationShip)) {
			int rell = 0;
			rell = TextUtil.RELATIONSHIP.length;
			for (int i1 = 0; i1 < rell; i1++) {

				if (TextUtil.RELATIONSHIP[i1].equals(relationShip)) {
					merryStateTextView
							.setText(getString(TextUtil.RELATIONSHIP_LOC[i1]));
					merryState.setCurrentItem(i1);
					break;
				}
			}
		}

		// The stored gender is used directly as an index into GENDER and as the wheel position.
		if (identityInfo.getGender() != null) {
			gender = identityInfo.getGender();
			genderTextView.setText(getString(TextUtil.GENDER[identityInfo
					.getGender()]));
			genderWheel.setCurrentItem(identityInfo.getGender());
		}

		// The text views show the stored strings as they are, not rebuilt from wheel positions;
		// save maps this text back to an id.
		locationTextView.setText(identityInfo.getLocation());
		homeTownTextView.setText(identityInfo.getHomeTown());

		// Parses the stored birthday with the same year, month and day layout as the save check;
		// the month stays one-based because getStar takes one-based months.
		if (!TextUtils.isEmpty(identityInfo.getBirthday())) {
			birthDay = identityInfo.getBirthday();

			int year = Integer.parseInt(birthDay.substring(0, 4));
			int first = birthDay.indexOf("/");
			int second = birthDay.lastIndexOf("/");
			int month = Integer.parseInt(birthDay.substring(first + 1, second));
			int day = Integer.parseInt(birthDay.substring(second + 1));
			myBirthdayTextView.setText(birthDay);
			myAgeLayout.setVisibility(View.VISIBLE);
			myAgeTextView.setText(""
					+ (Calendar.getInstance().get(Calendar.YEAR) - year));
			myHoroscopeLayout.setVisibility(View.VISIBLE);
			myHoroscopeTextView.setText(getStar(month, day));
			myastrologyLayout.setVisibility(View.VISIBLE);
			myAstrologyTextView.setText(getAstrology(year));
		}

		// Without cached user details there are no interest or place lists to show.
		if (DataUtil.getUserDetails() == null) {
			return;
		}

		List<UserInterestsInfo> userInterestsInfos = DataUtil.getUserDetails()
				.getUserInterestsInfos();
		List<UserPlaceInfo> userPlaceInfos = DataUtil.getUserDetails()
				.getUserPlaceInfos();

		int interestNum = 0;
		int placeNum = 0;
		StringBuilder stringBuilder;
		String result;

		interestNum = userInterestsInfos.size();
		placeNum = userPlaceInfos.size();

		// Builds the shown text as names each followed by a space, plus a matching EditTagInfo
		// list of id and name for EditActivity; names A and B give "A B ".
		if (interestNum > 0) {
			stringBuilder = new StringBuilder();
			editTagInfos1 = new ArrayList<EditTagInfo>();
			for (int i1 = 0; i1 < interestNum; i1++) {
				String name = userInterestsInfos.get(i1).getName();
				stringBuilder.append(name).append(" ");
				EditTagInfo editTagInfo = new EditTagInfo(userInterestsInfos.get(i1).getId(), name);
				editTagInfos1.add(editTagInfo);
			}
			result = stringBuilder.toString();
			interestTextView.setText(result);
		}

		// Frequent places are handled the same way.
		if (placeNum > 0) {
			stringBuilder = new StringBuilder();
			editTagInfos2 = new ArrayList<EditTagInfo>();
			for (int i1 = 0; i1 < placeNum; i1++) {
				String name = userPlaceInfos.get(i1).getName();
				stringBuilder.append(name).append(" ");
				EditTagInfo editTagInfo = new EditTagInfo(userPlaceInfos.get(i1).getId(), name);
				editTagInfos2.add(editTagInfo);
			}
			result = stringBuilder.toString();
			placeTextView.setText(result);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the first open picker panel, in the same order as the date listener, and
		// finishes only when none is open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (regionWheeLayout.getVisibility() == View.VISIBLE) {
				regionWheeLayout.setVisibility(View.GONE);
			} else if (regionWheeLayout1.getVisibility() == View.VISIBLE) {
				regionWheeLayout1.setVisibility(View.GONE);
			} else if (merryStateWheeLayout.getVisibility() == View.VISIBLE) {
				merryStateWheeLayout.setVisibility(View.GONE);
			} else if (genderWheelLayout.getVisibility() == View.VISIBLE) {
				genderWheelLayout.setVisibility(View.GONE);
			} else {
				this.finish();
			}
			return true;
		}
		// Back events with a repeat count above zero are consumed without action; other keys go to
		// the base class.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every task registered on save.
		taskManager.cancelAll();
	}

	@Override
	protected int getLayout() {
		return R.layout.edit_person_info_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.eidt_personal_info);
	}

	/**
	 * Province wheel listener: when a scroll stops, it reloads the city wheel (wheelView2) with
	 * the chosen province's cities, moves it to the first city and shows only the province name.
	 */
	class OnWeelScrollListener implements OnWheelScrollListener {

		private TextView textView;
		private WheelView wheelView;
		private WheelView wheelView2;

		public OnWeelScrollListener() {
		}

		public OnWeelScrollListener(Context context, TextView textView,
				WheelView wheelView, WheelView wheelView2) {
			this.textView = textView;
			this.wheelView = wheelView;
			this.wheelView2 = wheelView2;
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			wheelView2.setViewAdapter(new ArrayWheelAdapter<String>(
					EditPersonalInfoActivity.this, ResourceUtil
							.getStringArray(TextUtil.CITY[wheelView
									.getCurrentItem()])));
			// The city position is reset to 0 because the new list can be shorter than the old
			// one.
			wheelView2.setCurrentItem(0);
			String proString = ResourceUtil
					.getStringArray(TextUtil.PROVINCE[0])[wheelView
					.getCurrentItem()];
			textView.setText(proString);
			setRightButtonActionEnabled(true);
		}
	}

	/**
	 * City wheel listener: when city index 0 is chosen it shows the province alone, otherwise
	 * "province-city". A province "P" with city index 2 named "C" gives "P-C".
	 */
	class OnWeelScrollListener1 implements OnWheelScrollListener {

		private TextView textView;
		private WheelView wheelView;
		private WheelView wheelView2;

		public OnWeelScrollListener1() {
		}

		public OnWeelScrollListener1(Context context, TextView textView,
				WheelView wheelView, WheelView wheelView2) {
			this.textView = textView;
			this.wheelView = wheelView;
			this.wheelView2 = wheelView2;
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The province name is read from PROVINCE[0] at the province wheel's position.
			String proString = ResourceUtil
					.getStringArray(TextUtil.PROVINCE[0])[wheelView
					.getCurrentItem()];
			String cityString = null;
			// If the city index is past the end of the current province's list, cityString stays
			// null.
			try {

				cityString = ResourceUtil
						.getStringArray(TextUtil.CITY[wheelView
								.getCurrentItem()])[wheelView2
						.getCurrentItem()];
			} catch (ArrayIndexOutOfBoundsException exception) {
			}
			String resultString;
			if (wheelView2.getCurrentItem() == 0) {
				resultString = proString;
			} else {
				resultString = proString + "-" + cityString;
			}
			textView.setText(resultString);
			setRightButtonActionEnabled(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results are handled, and both request codes follow the same steps for
		// their own list and text view.
		if (resultCode == RESULT_OK) {
			String content = data.getStringExtra("CONTENT");
			if (requestCode == REQUEST_FAVOURITE_OK) {
				@SuppressWarnings("unchecked")
				List<EditTagInfo> cobjs1 = (ArrayList<EditTagInfo>) data
						.getSerializableExtra("OBJECT_LIST");
				int siz;
				StringBuilder stringBuilder;
				// A missing or empty list clears the stored tags and the text. Otherwise the list
				// is refilled in place and the text is rebuilt as names, each followed by a space.
				if (Utils.isEmpty(cobjs1)) {
					editTagInfos1 = null;
					content = null;
				} else {
					stringBuilder = new StringBuilder();
					if (editTagInfos1 == null) {
						editTagInfos1 = new ArrayList<EditTagInfo>();
					}
					else {
						editTagInfos1.clear();
					}
					siz = cobjs1.size();
					EditTagInfo editTagInfo;
					for (int i = 0; i < siz; i++) {
						editTagInfo = cobjs1.get(i);
						stringBuilder.append(editTagInfo.getName()).append(" ");
					}
					editTagInfos1.addAll(cobjs1);
					content = stringBuilder.toString();
				}
				// INFO_DONE defaults to 0 when absent. When the shown text changes, the completion
				// value is stored on the identity, the provider is updated and the change is
				// broadcast, all at once and independent of Save.
				int infodone = data.getIntExtra("INFO_DONE", 0);
				if (!interestTextView.getText().equals(content)) {
					interestTextView.setText(content);
					identityInfo.setInfoCompletion(infodone);
					Application.getUserIdentityProvider().updateIdentity(
							identityInfo);
					sendBroadcast(new Intent("INTENT_EDIT_FOXCARD"));
				}
			}

			// Frequent places go through the same steps.
			if (requestCode == REQUEST_ALWAYSGO_OK) {
				@SuppressWarnings("unchecked")
				List<EditTagInfo> cobjs2 = (ArrayList<EditTagInfo>) data
						.getSerializableExtra("OBJECT_LIST");
				int sie;
				StringBuilder stringBuilder;
				if (Utils.isEmpty(cobjs2)) {
					content = null;
					editTagInfos2 =null;
				} else {
					stringBuilder = new StringBuilder();
					if (editTagInfos2 == null) {
						editTagInfos2 = new ArrayList<EditTagInfo>();
					}
					else{
						editTagInfos2.clear();
					}
					sie = cobjs2.size();
					EditTagInfo editTagInfo;
					for (int i = 0; i < sie; i++) {
						
						editTagInfo = cobjs2.get(i);
						stringBuilder.append(editTagInfo.getName()).append(" ");
					}
					editTagInfos2.addAll(cobjs2);
					content = stringBuilder.toString();
				}

				int infodone = data.getIntExtra("INFO_DONE", 0);
				if (!placeTextView.getText().equals(content)) {
					placeTextView.setText(content);
					identityInfo.setInfoCompletion(infodone);
					Application.getUserIdentityProvider().updateIdentity(
							identityInfo);
					sendBroadcast(new Intent("INTENT_EDIT_FOXCARD"));
				}

			}
		}
	}

	/**
	 * Request codes that tell the two EditActivity results apart.
	 */
	private static final int REQUEST_FAVOURITE_OK = 6;
	private static final int REQUEST_ALWAYSGO_OK = 7;

	/**
	 * Maps the trimmed location text to a region id through TextUtil; save omits the key when the
	 * id is 0.
	 */
	private int getLocationId() {
		return TextUtil.getLocationId(locationTextView.getText().toString()
				.trim());
	}

	private int getHomeTownId() {
		return TextUtil.getLocationId(homeTownTextView.getText().toString()
				.trim());
	}

	/**
	 * Maps a Gregorian year to one of twelve Chinese zodiac animal names by its offset from 1901
	 * modulo 12, and sets lunar to the matching TextUtil.LUNAR entry. Java's % keeps the sign, so
	 * each animal has a positive and a negative remainder; together the cases cover every value
	 * from -11 to 11, so any year gets a name. 1990 gives (1901-1990)%12 = -89%12 = -5, the
	 * LUNAR[6] case.
	 */
	public String getAstrology(int year) {
		String astrology = "";
		int star = 1901;

		int x = (star - year) % 12;

		if (x == 1 || x == -11) {
			astrology = "鼠";
			lunar = TextUtil.LUNAR[0];
		}
		if (x == 0) {
			astrology = "牛";
			lunar = TextUtil.LUNAR[1];
		}
		if (x == 11 || x == -1) {
			astrology = "虎";
			lunar = TextUtil.LUNAR[2];
		}
		if (x == 10 || x == -2) {
			astrology = "兔";
			lunar = TextUtil.LUNAR[3];
		}
		if (x == 9 || x == -3) {
			astrology = "龙";
			lunar = TextUtil.LUNAR[4];
		}
		if (x == 8 || x == -4) {
			astrology = "蛇";
			lunar = TextUtil.LUNAR[5];
		}
		if (x == 7 || x == -5) {
			astrology = "马";
			lunar = TextUtil.LUNAR[6];
		}
		if (x == 6 || x == -6) {
			astrology = "羊";
			lunar = TextUtil.LUNAR[7];
		}
		if (x == 5 || x == -7) {
			astrology = "猴";
			lunar = TextUtil.LUNAR[8];
		}
		if (x == 4 || x == -8) {
			astrology = "鸡";
			lunar = TextUtil.LUNAR[9];
		}
		if (x == 3 || x == -9) {
			astrology = "狗";
			lunar = TextUtil.LUNAR[10];
		}
		if (x == 2 || x == -10) {
			astrology = "猪";
			lunar = TextUtil.LUNAR[11];
		}

		return astrology;
	}

	/**
	 * Maps a one-based month and day to one of twelve sun-sign names by fixed day ranges, and sets
	 * constellation to the matching TextUtil.CONSTELLATION entry. The ranges do not overlap, and
	 * the last one wraps from December into January. A month outside 1 to 12 returns "" and leaves
	 * constellation unchanged. Month 3, day 21 falls in the CONSTELLATION[2] range.
	 */
	public String getStar(int month, int day) {
		String star = "";
		if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
			star = "水瓶座";
			constellation = TextUtil.CONSTELLATION[0];
		}
		if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
			star = "双鱼座";
			constellation = TextUtil.CONSTELLATION[1];
		}
		if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
			star = "白羊座";
			constellation = TextUtil.CONSTELLATION[2];
		}
		if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
			star = "金牛座";
			constellation = TextUtil.CONSTELLATION[3];
		}
		if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
			star = "双子座";
			constellation = TextUtil.CONSTELLATION[4];
		}
		if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
			star = "巨蟹座";
			constellation = TextUtil.CONSTELLATION[5];
		}
		if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
			star = "狮子座";
			constellation = TextUtil.CONSTELLATION[6];
		}
		if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
			star = "处女座";
			constellation = TextUtil.CONSTELLATION[7];
		}
		if ((month == 9 && day >= 23) || (month == 10 && day <= 22)) {
			star = "天秤座";
			constellation = TextUtil.CONSTELLATION[8];
		}
		if ((month == 10 && day >= 23) || (month == 11 && day <= 21)) {
			star = "天蝎座";
			constellation = TextUtil.CONSTELLATION[9];
		}
		if ((month == 11 && day >= 22) || (month == 12 && day <= 21)) {
			star = "射手座";
			constellation = TextUtil.CONSTELLATION[10];
		}
		if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
			star = "摩羯座";
			constellation = TextUtil.CONSTELLATION[11];
		}

		return star;
	}
}
