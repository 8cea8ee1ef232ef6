/*
 * Combines a MagicIndicator tab strip with a ViewPager of device pages. A tab click moves the
 * pager, and ViewPagerHelper keeps the indicator in step with swipes. An item picked on a page
 * passes from DevicePagerAdapter to the single listener set here. Vertical scroll ability is taken
 * from the pager adapter, and when scrolling is turned off this view takes mostly vertical moves
 * over the pager away from its children.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.AddDeviceItem;
import com.xiaomi.bluetooth.ui.adapter.DevicePagerAdapter;
import com.xiaomi.bluetooth.ui.adapter.DeviceTypeTabAdapter;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class DevicePagerView extends ConstraintLayout {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private DevicePagerAdapter pagerAdapter;
    private boolean scrollEnabled = true;
    private float lastRawX;
    private float lastRawY;
    private OnItemSelectedListener onItemSelectedListener;

    public DevicePagerView(Context context) {
        this(context, null);
    }

    public DevicePagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DevicePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        View.inflate(context, R.layout.device_pager, this);
        magicIndicator = findViewById(R.id.tab_layout);
        // The indicator is set up before viewPager is assigned, which is why the tab listener
        // checks viewPager for null; bindPager then ties the two together.
        bindIndicator(magicIndicator);
        viewPager = findViewById(R.id.view_pager);
        bindPager(viewPager);
    }

    private void bindPager(ViewPager viewPager) {
        // The callback reads onItemSelectedListener at selection time, so a listener set later is
        // still used and a null one drops the event.
        pagerAdapter = new DevicePagerAdapter(new DevicePagerAdapter.DeviceSelectListener() {
            @Override
            public void onItemSelected(AddDeviceItem item) {
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(item);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void bindIndicator(MagicIndicator indicator) {
        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        final DeviceTypeTabAdapter navigatorAdapter = new DeviceTypeTabAdapter(new DeviceTypeTabAdapter.TabClickListener() {
            @Override
            public void onTabClick(int index) {
                if (viewPager != null) viewPager.setCurrentItem(index);
            }
        });
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);
    }

    /**
     * Compares screen coordinates with the view's on-screen box, edges included; e.g. a view at
     * (0, 200) measured 1080x600 covers rawY 200 through 800. It uses the measured size, so an
     * unmeasured view covers only its corner point.
     */
    private boolean isPointInView(View view, float rawX, float rawY) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return rawY >= top && rawY <= bottom && rawX >= left && rawX <= right;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // The answer comes from the pager adapter, so a parent asking about this view learns
        // whether the current page content can scroll.
        return pagerAdapter != null && pagerAdapter.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates keep the delta independent of this view's own position; the last
        // point is saved on every event, including DOWN, so the first MOVE is measured from the
        // press.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getRawX() - lastRawX;
            float dy = ev.getRawY() - lastRawY;
            // With scrolling off, a mostly vertical move over the pager is taken here, e.g. dx 3
            // and dy 12 is intercepted, so the pages never get it; horizontal moves still reach
            // the pager for swiping.
            if (Math.abs(dy) > Math.abs(dx) && !scrollEnabled && isPointInView(viewPager, ev.getRawX(), ev.getRawY())) {
                return true;
            }
        }
        lastRawX = ev.getRawX();
        lastRawY = ev.getRawY();
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only onInterceptTouchEvent reads this. The default true lets children receive vertical
     * drags.
     */
    public void setCanScrollVertically(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setData(List<AddDeviceItem> newData) {
        if (pagerAdapter != null) {
            pagerAdapter.setData(newData);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(AddDeviceItem item);
    }
}
