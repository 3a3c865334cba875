/*
 * Lets the user pick a city within a province passed in the intent, then broadcasts the choice and
 * closes. ensureUi reads the province name and index and fills cityList from the string array
 * resource at TextUtil.CITY[provinceId]. The inner adapter shows one row for each entry. The
 * MY_LOCATION flag decides both the title and which broadcast action carries the result.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem1Holder;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends FoxflyListActivity {

    private Adapter adapter = new Adapter();
    private List<String> cityList = new ArrayList<String>();
    private boolean isLocation;
    private String province;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Appends to cityList without clearing it first.
     */
    private void setCityNames(String... names) {
        for (String name : names) {
            cityList.add(name);
        }
    }

    @Override
    protected void ensureUi() {
        // This is read before super.ensureUi(), since getActivityTitle reads isLocation; it
        // defaults to true when the extra is missing.
        isLocation = getIntent().getBooleanExtra("MY_LOCATION", true);
        super.ensureUi();
        // This defaults to 0 when "PROVINCE_ID" is absent, which selects the first entry of
        // TextUtil.CITY.
        int provinceId = getIntent().getIntExtra("PROVINCE_ID", 0);
        province = getIntent().getStringExtra("USER_PROVINCE");
        setLeftButtonAction(province, onBackClickListener);
        setRightActionVisible(false);
        setCityNames(ResourceUtil.getStringArray(TextUtil.CITY[provinceId]));
        setListAdapter(adapter);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = null;
        // "INTENT_SELECT_CITY" carries a location choice and "INTENT_HOMETOWN" carries a home-town
        // choice.
        if (isLocation) {
            intent = new Intent("INTENT_SELECT_CITY");
        } else {
            intent = new Intent("INTENT_HOMETOWN");
        }
        // Row 0 sends the province alone, and any other row sends province, "-" and city; for
        // example, province "P" with row 2 reading "C" gives "P-C".
        if (position == 0) {
            intent.putExtra("USER_CITY", province);
        } else {
            intent.putExtra("USER_CITY", new StringBuilder().append(province)
                                            .append("-").append(cityList.get(position))
                                            .toString());
        }
        sendBroadcast(intent);
        SelectCityActivity.this.finish();
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Serves cityList rows; a recycled row reuses the holder from its tag, and otherwise a new
     * FoxflyListItem1Holder is created.
     */
    private class Adapter extends FoxflyAdapter<String> {

        public String getItem(int position) {
            return cityList.get(position);
        }

        public int getCount() {
            return cityList == null ? 0 : cityList.size();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            FoxflyListItem1Holder itemHolder = null;
            if (view == null) {
                itemHolder = new FoxflyListItem1Holder(SelectCityActivity.this);
                view = itemHolder.view;
            } else {
                itemHolder = (FoxflyListItem1Holder) view.getTag();
            }
            // The icon is hidden on every bind, so a recycled row never shows one.
            itemHolder.icon.setVisibility(View.GONE);
            itemHolder.textView.setText(cityList.get(position));
            return view;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.edit_city_activity;
    }

    @Override
    protected String getActivityTitle() {
        return isLocation ? getString(R.string.select_city) : getString(R.string.select_hometown);
    }
}
