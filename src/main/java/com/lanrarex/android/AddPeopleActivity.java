/*
 * Lists five ways to add people, and each row leads to a friend list, a contact picker or an
 * email/phone share screen. ICONS and TITLES are parallel arrays indexed by row position, and the
 * adapter draws each row from them. onListItemClick branches on the same positions. The first
 * three rows first check preferences for a bound account and show a toast when none is found.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;

public class AddPeopleActivity extends FoxflyListActivity {

  /**
   * Order must match TITLES, since both arrays are read with the same row position.
   */
  private static final int[] ICONS = { R.drawable.action_sina, R.drawable.action_tencent,
      R.drawable.action_renren, R.drawable.action_phonebook,
      R.drawable.action_edit_email_phone };
  /**
   * Built in onCreate because getString needs the activity's resources. It must be filled before
   * setListAdapter, because the adapter's count comes from it.
   */
  private String[] TITLES;

  private Adatper adatper;

  /** The listener for the back view click. **/
  private View.OnClickListener onBackClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TITLES = new String[] { getString(R.string.weibo_friend),
        getString(R.string.tencent_weibo_friend),
        getString(R.string.renren_friends), getString(R.string.phonebook),
        getString(R.string.by_email_phone) };
    adatper = new Adatper();
    setListAdapter(adatper);
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    // Positions follow the TITLES order: 0 weibo friends, 1 tencent weibo, 2 renren, 3 phonebook,
    // 4 email or phone.
    if (position == 0) {
      // An empty or null stored account counts as unbound. The first two rows open the same
      // activity and differ only in the number passed, 101 or 102.
      if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
		ActivityUtil.startWeiboFriendActivity(AddPeopleActivity.this,
				101);
      } else {
        WidgetUtil
            .ToastMessage(AddPeopleActivity.this, R.string.no_bind_weibo);
      }
    } else if (position == 1) {
      if (!TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())) {
    	ActivityUtil.startWeiboFriendActivity(AddPeopleActivity.this,
    			102);
      } else {
        WidgetUtil.ToastMessage(AddPeopleActivity.this,
            R.string.no_bind_weibo);
      }
    } else if (position == 2) {
      // Renren binding is judged by the stored uid, so 0 or a negative value counts as unbound.
      if (PreferencesUtil.getRenRenUid() > 0) {
       ActivityUtil.startExchangeBatchActivity(AddPeopleActivity.this,
    		   "EACH_OTHER",
               103);
      } else {
        WidgetUtil
            .ToastMessage(AddPeopleActivity.this, R.string.no_bind_renren);
      }
    } else if (position == 3) {
      ActivityUtil.startActivity(AddPeopleActivity.this,
          SelectContactActivity.class);
    } else if (position == 4) {
      ActivityUtil.startActivity(AddPeopleActivity.this,
          ShareFoxcardByEmailsPhonesActivity.class);
    }
  }

  @Override
  protected String getActivityTitle() {
    return getString(R.string.add_people);
  }

  /**
   * Initial the user interface modules.
   */
  @Override
  protected void ensureUi() {
    super.ensureUi();
    setLeftAction(R.drawable.title_back_action, onBackClickListener);
    setRightActionVisible(false);
  }

  private class Adatper extends BaseAdapter {

    @Override
    public int getCount() {
      // ICONS must hold at least this many entries, or getView would index past its end.
      return TITLES.length;
    }

    @Override
    public Object getItem(int arg0) {
      // No item objects are backing the rows; clicks are resolved by position alone.
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A new row view is inflated on every call, and convertView is not reused.
      View view = View.inflate(AddPeopleActivity.this,
          R.layout.list_item_tell_friends, null);
      ImageView icon = (ImageView) view.findViewById(R.id.icon);
      TextView textView = (TextView) view.findViewById(R.id.text1);
      icon.setImageResource(ICONS[position]);
      textView.setText(TITLES[position]);
      return view;
    }

  }
}
