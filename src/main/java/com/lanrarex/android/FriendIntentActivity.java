/*
 * Lets the user pick recommended intention items from a horizontally paged set of grids and
 * returns the picked items to the caller. Items already picked arrive in the "TAG_OBJECT" extra
 * and seed the shared selecteds list. The recommended items are fetched once through the service
 * provider and cached in DataUtil. setGridview splits them into pages of 16, one GridView each
 * inside the ScrollLayout; every page adapter reads selecteds to draw check marks, and the grid
 * click listener and menu edit it. setCurPage redraws the page dots on each page change, and the
 * OK button returns selecteds under "TAG_OBJECT".
 */
package com.lanrarex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.view.FriendIntentItemHolder;
import com.lanrarex.android.view.MenuImplBase;
import com.lanrarex.android.widget.ScrollLayout;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ItemsInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendIntentActivity extends RefreshableFoxflyActivity
{
    /**
     * Declared as a float so that dividing the item count by it keeps the fraction for Math.ceil.
     * Its value matches SocialIntentListAdapter.SIZE, which does the actual slicing.
     */
    private static final float PAGE_SIZE = 16.0f;
    /**
     * Number of grid pages and page dots, computed in setGridview and read by setCurPage.
     */
    private int allPageCount;
    private ScrollLayout curPage;
    private ImageView imgCur;
    private LinearLayout layoutBottom;
    private GridView gridView;

    /**
     * The one selection shared by every page adapter, the click listener, the menu actions and the
     * OK result.
     */
    private ArrayList<ItemsInfo> selecteds = new ArrayList<ItemsInfo>();

    private SelectAllAndClearMenuImpl selectAllAndClearMenuImpl;
    private LinearLayout emptyView;
    private List<ItemsInfo> tagObjects;

    private android.view.View.OnClickListener onBackClickListener = new android.view.View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created before refresh so that the options menu callbacks always have a delegate.
        selectAllAndClearMenuImpl = new SelectAllAndClearMenuImpl(this);
        refresh();
    }

    private android.view.View.OnClickListener onOkClickListener = new android.view.View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            Intent intent = new Intent(FriendIntentActivity.this, FriendIntentionActivity.class);
            // The result carries the current selection under the same key this activity read its
            // initial selection from.
            intent.putExtra("TAG_OBJECT", selecteds);
            setResult(Activity.RESULT_OK, intent);
            FriendIntentActivity.this.finish();
        }
    };

    @Override
    protected void ensureUi()
    {
        // A missing extra leaves the selection empty.
        tagObjects = (ArrayList<ItemsInfo>) getIntent().getSerializableExtra("TAG_OBJECT");
        if (tagObjects != null)
        {
            selecteds.addAll(tagObjects);
        }
        super.ensureUi();
        setLeftButtonAction(R.string.cancel, onBackClickListener);
        setRightButtonAction(R.string.ok, onOkClickListener);
        setRightActionVisible(false);
        curPage = (ScrollLayout) findViewById(R.id.scr);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_scr_bottom);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        // The OK button starts disabled and is enabled by the click listener or the menu.
        setRightButtonActionEnabled(false);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.friend_intent_activity;
    }

    @Override
    public void onPreRefresh()
    {
        super.onPreRefresh();
        setRightButtonActionVisible(false);
        setTitleProgressBarVisible(true);
    }

    @Override
    public void onRefresh() throws FoxflyException
    {
        // The recommended list is fetched only when nothing is cached, so later refreshes reuse
        // the cached list.
        if (DataUtil.getRecommendedIntentInfo() == null)
        {
            DataUtil.setRecommendedIntentInfo(Application.getServiceProvider().getSystemIntention());
        }
    }

    @Override
    public void onRefreshOk()
    {
        super.onRefreshOk();
        setTitleProgressBarVisible(false);
        setRightButtonActionVisible(true);
        emptyView.setVisibility(View.GONE);
        // Grids are built before the dots are drawn because setGridview sets allPageCount, which
        // setCurPage loops over.
        setGridview();
        setCurPage(0);
        // The listener ignores the page it is given and reads the layout's current screen instead.
        curPage.setPageListener(new ScrollLayout.PageListener()
        {
            @Override
            public void page(int page)
            {
                setCurPage(curPage.getCurScreen());
            }
        });

    }

    public void setGridview()
    {
        // Example: 33 items give 33 / 16.0 = 2.0625, rounded up to 3 pages holding 16, 16 and 1
        // items.
        allPageCount = (int) Math.ceil(DataUtil.getRecommendedIntentInfo().size() / PAGE_SIZE);
        if (gridView != null)
        {
           // gridView is non-null only after a previous build, so old pages are removed before
           // rebuilding. On the first call nothing is removed.
           curPage.removeAllViews();
        }
        for (int i = 0; i < allPageCount; i++)
        {
            gridView = new GridView(this);
            gridView.setColumnWidth(130);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // Each page adapter gets the full item list, the shared selection and its page number,
            // and slices out its own items.
            SocialIntentListAdapter adapter = new SocialIntentListAdapter(this, DataUtil
                    .getRecommendedIntentInfo(), selecteds, i);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(2);
            gridView.setSelector(R.drawable.repeat_bg);
            gridView.setVerticalSpacing(8);
            // Each listener keeps the grid it was created for, because the gridView field ends up
            // pointing at the last page built.
            gridView.setOnItemClickListener(new OnGridViewClickListener(gridView));
            curPage.addView(gridView);
        }

    }

    class SocialIntentListAdapter extends ArrayAdapter<ItemsInfo>
    {
        private List<ItemsInfo> itemsInfos;
        private List<ItemsInfo> selectedItemsInfos;

        /**
         * This page's slice of the item list; getCount, getItem and getView all index into it
         * rather than the full list.
         */
        private List<ItemsInfo> lstDate = new ArrayList<ItemsInfo>();
        public static final int SIZE = 16;
        private int currentpage;

        public SocialIntentListAdapter(Context context, List<ItemsInfo> itemsInfos, List<ItemsInfo> selectedItemsInfos, int page)
        {
            super(context, 0, itemsInfos);
            this.itemsInfos = itemsInfos;
            this.selectedItemsInfos = selectedItemsInfos;
            currentpage = page;
            // Copies indexes page*SIZE up to but not including page*SIZE+SIZE, stopping early at
            // the end of the list. For page 2 of 33 items only index 32 is copied.
            for (int i = page * SIZE, iEnd = i + SIZE; i < itemsInfos.size() && i < iEnd; i++)
                lstDate.add(this.itemsInfos.get(i));

        }

        @Override
        public int getCount()
        {
            return lstDate.size();
        }

        @Override
        public ItemsInfo getItem(int position)
        {
            return lstDate.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ItemsInfo itemsInfo = lstDate.get(position);
            FriendIntentItemHolder holder;
            if (convertView == null)
            {
                holder = new FriendIntentItemHolder(FriendIntentActivity.this);
                convertView = holder.view;
            }
            else
            {
                holder = (FriendIntentItemHolder) convertView.getTag();
            }
            // a recycled view may still carry the previous item's check state
            holder.checkBox.setChecked(false);
            // An item is shown checked when any selected item has the same entity id.
            if (selectedItemsInfos != null)
            {
                for (int i = 0; i < selectedItemsInfos.size(); i++)
                {
                    if (itemsInfo.getEntityId().equals(selectedItemsInfos.get(i).getEntityId()))
                    {
                        holder.checkBox.setChecked(true);
                    }
                }
            }
            holder.textView.setText(itemsInfo.getValue());
            // Entity type ids 1 to 9 choose the category label under the item; for any other id
            // the label text is not set here.
            if (itemsInfo.getEntityTypeId() == 1)
            {
                holder.textView2.setText(FriendIntentActivity.this.getString(R.string.status));
            }
            else if (itemsInfo.getEntityTypeId() == 2)
            {
                holder.textView2.setText(FriendIntentActivity.this.getString(R.string.company));
            }
            else if (itemsInfo.getEntityTypeId() == 3)
            {
                holder.textView2.setText(FriendIntentActivity.this.getString(R.string.my_position_hint));
            }
            else if (itemsInfo.getEntityTypeId() == 4)
            {
                holder.textView2.setText(FriendIntentActivity.this.getString(R.string.school));
            }
            else if (itemsInfo.getEntityTypeId() == 5)
            {
                holder.textView2.setText(FriendIntentActivity.this.getString(R.string.skill));
            }
            else if (itemsInfo.getEntityTypeId() == 6)
            {
                holder.textView2.setText(FriendIntentActivity.this.getString(R.string.interester));
            }
            else if (itemsInfo.getEntityTypeId() == 7)
            {
                holder.textView2.setText(FriendIntentActivity.this.getString(R.string.always_go));
            }
            else if (itemsInfo.getEntityTypeId() == 8)
            {
                holder.textView2.setText(FriendIntentActivity.this.getString(R.string.tag));
            }
            else if (itemsInfo.getEntityTypeId() == 9)
            {
                holder.textView2.setText(FriendIntentActivity.this.getString(R.string.my_industry_hint));
            }

            // Colors cycle through the COLOR table by the item's index across all pages, wrapped
            // at 48. Page 1, position 3 uses entry 19, and page 3, position 0 uses 48 % 48 = entry
            // 0.
            holder.itemView.setBackgroundColor(ResourceUtil.getColor(TextUtil.COLOR[(currentpage * SIZE + position) % 48]));
            // On the two listed screen resolutions each cell is given a fixed size of 200 by 70
            // pixels.
            if (ApplicationUtil.getScreenResolution().equals("480x800") || ApplicationUtil.getScreenResolution().equals("480x854"))
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 70);
                holder.itemView.setLayoutParams(params);
            }

            return convertView;
        }
    }

    class OnGridViewClickListener implements AdapterView.OnItemClickListener
    {
        private GridView gridView;

        public OnGridViewClickListener(GridView gridView)
        {
            this.gridView = gridView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.select_mark);
            // The check box is flipped first, and its new state then decides whether the tapped
            // item joins or leaves the selection.
            checkBox.setChecked(!checkBox.isChecked());
            ItemsInfo itemsInfo = ((SocialIntentListAdapter) gridView.getAdapter()).getItem(position);

            if (checkBox.isChecked())
            {
                // A checked item is added unless the list already contains it, and an unchecked
                // item is removed. Both steps use the list's equals-based lookup.
                if (!selecteds.contains(itemsInfo))
                {
                    selecteds.add(itemsInfo);
                }
            }
            else
            {
                selecteds.remove(itemsInfo);
            }
            // OK is enabled exactly when at least one item is selected.
            setRightButtonActionEnabled(selecteds.isEmpty() ? false : true);
        }
    }

    /**
     * Rebuilds the dot row from scratch, giving each dot its page index as view id so that the dot
     * for the given page gets the focused drawable.
     */
    public void setCurPage(int page)
    {
        // Old dots are removed first; otherwise each page change would add another full row.
        layoutBottom.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 4;
        layoutParams.leftMargin = 4;
        for (int i = 0; i < allPageCount; i++)
        {
            imgCur = new ImageView(this);
            imgCur.setLayoutParams(layoutParams);
            imgCur.setBackgroundResource(R.drawable.page_indicator);
            imgCur.setId(i);
            if (imgCur.getId() == page)
            {
                imgCur.setBackgroundResource(R.drawable.page_indicator_focused);
            }
            layoutBottom.addView(imgCur);
        }
    }

    @Override
    protected String getActivityTitle()
    {
        return getString(R.string.intention_soci_title);
    }

    class SelectAllAndClearMenuImpl extends MenuImplBase
    {
        public SelectAllAndClearMenuImpl(Activity activity)
        {
            super(activity);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu)
        {
            menu.add(Menu.NONE, R.id.menuitem_clear, 0, R.string.clear);
            menu.add(Menu.NONE, R.id.menuitem_select_all, 0, R.string.select_all);
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
            switch (item.getItemId())
            {
            case R.id.menuitem_select_all:
                // Skipped when the counts already match. Otherwise the selection is replaced by
                // every recommended item and all grids are rebuilt so their check boxes are
                // redrawn.
                if (selecteds.size() != DataUtil.getRecommendedIntentInfo().size())
                {
                    selecteds.clear();
                    selecteds.addAll(DataUtil.getRecommendedIntentInfo());
                    setGridview();
                    setRightButtonActionEnabled(true);
                }
                break;
            case R.id.menuitem_clear:
                if (selecteds.size() != 0)
                {
                    selecteds.clear();
                    // The grids are rebuilt because check marks are only set in getView.
                    setGridview();
                    setRightButtonActionEnabled(true);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
            }
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu)
    {
        // Both menu callbacks are delegated to the helper created in onCreate.
        return selectAllAndClearMenuImpl.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item)
    {
        return selectAllAndClearMenuImpl.onOptionsItemSelected(item);
    }

}
