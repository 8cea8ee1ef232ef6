/*
 * Builds one ViewPager page per entry in the device_types string array. Each page is a two-column
 * RecyclerView grid whose AddDeviceAdapter shows the items whose category equals the page index;
 * page 0 shows every item. The adapters array tracks the pages that are currently alive, so
 * setData can refresh them in place. Pages created later filter the newest items when they are
 * instantiated. Item clicks go to the DeviceSelectListener, and the primary page is remembered for
 * vertical scroll checks.
 */
package com.xiaomi.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.AddDeviceItem;
import com.xiaomi.bluetooth.util.DimensionUtils;
import com.xiaomi.bluetooth.ui.presents.adddevice.AddDeviceAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备 item 列表的 ViewPager 适配器封装
 *
 */
public class DevicePagerAdapter extends PagerAdapter {
    /**
     * Read once when the adapter is created. Its length fixes both the page count and the size of
     * the adapters array.
     */
    private final String[] deviceTypes = StringUtils.getStringArray(R.array.device_types);
    /**
     * Set by setPrimaryItem to the RecyclerView of the page currently shown.
     */
    private View currentView;
    /**
     * Null until setData is called. Until then every page is built empty.
     */
    private List<AddDeviceItem> items;
    /**
     * One slot per page. A slot is null before its page is instantiated and again after the page
     * is destroyed.
     */
    private final AddDeviceAdapter[] adapters = new AddDeviceAdapter[deviceTypes.length];
    private final DeviceSelectListener listener;

    /**
     * The annotation has source retention and no members, so it only documents which int
     * parameters hold a category and enforces no values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CategoryType {
    }

    /**
     * 分类：全部
     */
    private static final int CATEGORY_ALL = 0;

    /**
     * The page index is passed as the category, so page 1 shows the items whose category is 1.
     */
    private static final int CATEGORY_FIRST = 1;

    private static final int CATEGORY_SECOND = 2;

    public DevicePagerAdapter(DeviceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A null items list gives a fresh empty list, and CATEGORY_ALL returns the items list itself.
     * Any other value builds a new list of the non-null items with that category. For example,
     * items with categories [1, 2, 1] filtered by 1 give the first and third items.
     */
    private List<AddDeviceItem> filterByCategory(@CategoryType int categoryType) {
        if (items == null) {
            return new ArrayList<>();
        } else if (categoryType == CATEGORY_ALL) {
            return items;
        } else {
            List<AddDeviceItem> filterItems = new ArrayList<>();
            for(AddDeviceItem addDeviceItem : items){
                if(addDeviceItem != null && addDeviceItem.getAddDeviceCategory() == categoryType){
                    filterItems.add(addDeviceItem);
                }
            }
            return filterItems;
        }
    }

    /**
     * 设置 RecyclerView 列表头部空白 view
     */
    private void addHeaderSpacer(Context context, AddDeviceAdapter adapter) {
        // set recycler view header view
        View headerView = new View(context);
        // The header must be added before its layout params are read, because a newly created View
        // has none until it has a parent.
        adapter.addHeaderView(headerView);
        ViewGroup.LayoutParams headerParams = headerView.getLayoutParams();
        // -1 is MATCH_PARENT, so the spacer spans the full width and is 10dp tall.
        headerParams.width = -1;
        headerParams.height = DimensionUtils.dip2px(context, 10);
        headerView.setLayoutParams(headerParams);
    }

    /**
     * 设置 RecyclerView 列表尾部空白 view
     */
    private void addFooterSpacer(Context context, AddDeviceAdapter adapter) {
        // set recycler view footer view
        View footerView = new View(context);
        // Added first for the same reason as the header; this spacer is 60dp tall at full width.
        adapter.addFooterView(footerView);
        ViewGroup.LayoutParams footerParams = footerView.getLayoutParams();
        footerParams.width = -1;
        footerParams.height = DimensionUtils.dip2px(context, 60);
        footerView.setLayoutParams(footerParams);
    }

    /**
     * 当前的 RecyclerView 是否可滚动
     */
    public boolean canScrollVertically(int direction) {
        // Returns false before any page has become primary.
        return currentView != null && currentView.canScrollVertically(direction);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the slot stops setData from pushing data into the adapter of a page that is
        // gone.
        adapters[position] = null;
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return deviceTypes != null ? deviceTypes.length : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        RecyclerView recyclerView =
                (RecyclerView) LayoutInflater.from(context).inflate(R.layout.recycler_view, null, false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        AddDeviceAdapter adapter = new AddDeviceAdapter(R.layout.item_add_device_details);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AddDeviceItem item = (AddDeviceItem) adapter.getItem(position);
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
        // The page position doubles as the category, as explained at filterByCategory.
        adapter.replaceData(filterByCategory(position));
        adapters[position] = adapter;
        recyclerView.setAdapter(adapter);
        addHeaderSpacer(context, adapter);
        addFooterSpacer(context, adapter);
        container.addView(recyclerView);
        // The page view itself is the key object, which is what the identity check in
        // isViewFromObject expects.
        return recyclerView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 设置数据源
     */
    public void setData(List<AddDeviceItem> data) {
        // Replaces the source list and re-filters every live page. Destroyed pages, whose slots
        // are null, pick up the new data when they are instantiated again.
        items = data;
        if(adapters == null){
            return;
        }
        int length = adapters.length;
        for (int i = 0; i < length; i++) {
            AddDeviceAdapter adapter = adapters[i];
            if (adapter != null) {
                adapter.replaceData(filterByCategory(i));
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The ViewPager calls this with the object from instantiateItem, which is always the
        // page's RecyclerView.
        currentView = ((View) object);
    }


    public interface DeviceSelectListener {
        /**
         * 选中设备 item 的回调
         */
        void onItemSelected(AddDeviceItem item);
    }

}
