/*
 * Edits the filter for a nearby-user search: radius, industries, cities, keyword, and a list of
 * tip types passed through unchanged. The caller's current values arrive as intent extras.
 * Industries and cities are edited in FilterUserByIndustryActivity and FilterUserByCityActivity
 * and come back through onActivityResult. Done returns every value under the same extra keys with
 * RESULT_OK, while Cancel closes without setting a result. Choosing a city list sets the returned
 * radius to -1, the value of the last spinner entry.
 */
package com.lanrarex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrarex.android.util.TextUtil;
import com.lanrarex.type.IndustryInfo;
import com.lanrarex.type.TipTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class FilterNearbyUserActivity extends FoxflyActivity {
	/**
	 * Spinner entries in order; a spinner position indexes straight into this array, so the labels
	 * built in initRadiusSpinner follow the same order.
	 */
	private static final int[] RADIUS = {2000, 20 * 1000, 50 * 1000, 100 * 1000, -1};
	private static final int REQUEST_SELECT_INDUSTRY_CODE = 1;
	private static final int REQUEST_SELECT_CITY_CODE = 3;
	/**
	 * The radius the caller passed in, used only to preselect the spinner.
	 */
	private int currentRadius;
	private List<String> radiusTexts;

	private Spinner spinner;
	private ArrayAdapter<String> radiusAdapter;

	private LinearLayout selectIndustryView;
	private TextView industryText;
	/**
	 * The radius returned on Done and passed to the industry screen; the spinner listener sets it,
	 * and so does any chosen city list, which sets -1.
	 */
	private int selectRadius;
	private List<IndustryInfo> selectedIndustries;
	private List<String> selectedCities;
	private EditText filterKeyword;
	private String filterKeywordString;
	private LinearLayout selectCityView;
	private TextView cityText;
	private List<TipTypeInfo> selectedTypes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void ensureUi() {
		// The incoming values are read first so the texts, keyword and spinner below can be filled
		// from them.
		Intent intent = getIntent();
		// 20000 is the default when no radius is passed; it equals RADIUS[1], so the spinner then
		// opens on the second entry.
		currentRadius = intent.getIntExtra("RADIUS", 20000);
		selectedCities = intent.getStringArrayListExtra("SELECTED_CITY");
		selectedIndustries = (List<IndustryInfo>) intent.getSerializableExtra("SELECT_INDUSTRY");
		selectedTypes = (List<TipTypeInfo>) intent.getSerializableExtra("SELECTED_TIPTYPE");
		filterKeywordString = intent.getStringExtra("FILTER_KEYWORD");

		super.ensureUi();
		setLeftButtonAction(R.string.cancel, onCancleClickListener);
		setRightButtonAction(R.string.done, onDoneClickListener);

		spinner = (Spinner) findViewById(R.id.radius_spinner);
		selectIndustryView = (LinearLayout) findViewById(R.id.select_industry_layout);
		selectIndustryView.setOnClickListener(onSelectClickListener);
		industryText = (TextView) findViewById(R.id.industry_text);
		selectCityView = (LinearLayout) findViewById(R.id.select_city_layout);
		selectCityView.setOnClickListener(onSelectCityClickListener);
		cityText = (TextView) findViewById(R.id.city_text);
		if (selectedIndustries != null) {
			industryText.setText(getIndustryText(selectedIndustries));
		}
		if (selectedCities != null) {
			cityText.setText(getCityText(selectedCities));
			// A city list from the caller goes with a radius value of -1.
			selectRadius = -1;
		}
		filterKeyword = (EditText) findViewById(R.id.filter_keyword);
		if (!TextUtils.isEmpty(filterKeywordString)) {
			filterKeyword.setText(filterKeywordString);
		}
		initRadiusSpinner();
	}

	private View.OnClickListener onCancleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener onDoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("RADIUS", selectRadius);
			// Each cast succeeds only if the list is an ArrayList or null; a caller that passed
			// another List type would fail here.
			intent.putExtra("SELECT_INDUSTRY", (ArrayList<IndustryInfo>) selectedIndustries);
			// selectedTypes is never edited on this screen; it goes back exactly as received.
			intent.putExtra("SELECTED_TIPTYPE", (ArrayList<TipTypeInfo>) selectedTypes);
			intent.putExtra("SELECTED_CITY", (ArrayList<String>) selectedCities);
			// The keyword is trimmed on return, so surrounding spaces never reach the caller.
			intent.putExtra("FILTER_KEYWORD", filterKeyword.getText().toString().trim());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private AdapterView.OnItemSelectedListener onFilterChanged = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// position matches the label order built from RADIUS, e.g. position 2 gives 50 * 1000.
			selectRadius = RADIUS[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private View.OnClickListener onSelectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FilterNearbyUserActivity.this, FilterUserByIndustryActivity.class);
			// The current radius goes along because the industry screen queries industries for
			// that radius.
			intent.putExtra("RADIUS", selectRadius);
			intent.putExtra("SELECT_INDUSTRY", (ArrayList<IndustryInfo>) selectedIndustries);
			startActivityForResult(intent, REQUEST_SELECT_INDUSTRY_CODE);
		}
	};

	private View.OnClickListener onSelectCityClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FilterNearbyUserActivity.this, FilterUserByCityActivity.class);
			intent.putExtra("SELECTED_CITY", (ArrayList<String>) selectedCities);
			startActivityForResult(intent, REQUEST_SELECT_CITY_CODE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_SELECT_INDUSTRY_CODE) {
				// The sub-screen's list replaces the old one entirely; the label is cleared first
				// so a null list leaves it blank.
				selectedIndustries = (ArrayList<IndustryInfo>) data.getSerializableExtra("SELECT_INDUSTRY");
				industryText.setText(null);
				if (selectedIndustries != null) {
					industryText.setText(getIndustryText(selectedIndustries));
				}
			} else if (requestCode == REQUEST_SELECT_CITY_CODE) {
				selectedCities = data.getStringArrayListExtra("SELECTED_CITY");
				cityText.setText((String) null);
				if (selectedCities != null) {
					cityText.setText(getCityText(selectedCities));
					// Same rule as at start-up: a returned city list sets the radius to -1, even
					// an empty one, which shows an empty label.
					selectRadius = -1;
				}
			}
		}
	}

	private void initRadiusSpinner() {
		radiusTexts = new ArrayList<String>();
		for (int radius : RADIUS) {
			radiusTexts.add(TextUtil.getDistanceDescription(radius));
		}
		radiusAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, radiusTexts);
		radiusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(radiusAdapter);
		// Finds the spinner position whose value equals currentRadius; with no match nothing is
		// selected here and the spinner stays on its first entry.
		for (int i = 0; i < RADIUS.length; i++) {
			if (currentRadius == RADIUS[i]) {
				spinner.setSelection(i);
			}
		}
		// selectRadius is filled only through this listener, so it keeps its earlier value until
		// the spinner reports a selection.
		spinner.setOnItemSelectedListener(onFilterChanged);
	}

	@Override
	protected int getLayout() {
		return R.layout.filter_nearby_user_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.filter);
	}

	/**
	 * Joins names with commas, then drops the trailing comma, e.g. A and B give "A,B," and then
	 * "A,B"; an empty list gives "".
	 */
	private String getIndustryText(List<IndustryInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (IndustryInfo info : list) {
			sb.append(info.getIndustry()).append(",");
		}
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Same joining as getIndustryText, for city names, e.g. a single X gives "X".
	 */
	private String getCityText(List<String> cityList) {
		StringBuilder sb = new StringBuilder();
		for (String city : cityList) {
			sb.append(city).append(",");
		}
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
}
