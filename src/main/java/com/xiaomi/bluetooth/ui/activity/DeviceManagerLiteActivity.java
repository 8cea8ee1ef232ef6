/*
 * Shows the user's devices on two ViewPager2 pages, Bluetooth devices at position 0 and MIOT
 * devices at position 1, with a MagicIndicator tab strip. The tab strip follows the pager through
 * the page-change callback. DeviceManagerLitePresenter delivers both lists through the MiotView
 * callbacks, and the pager adapter renders them. The add-device button shows only on page 0, and
 * selecting page 1 requests a fresh MIOT list. Back clears the whole activity stack.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.viewpager2.widget.ViewPager2;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.MiotDevice;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.ui.presents.devicemanager.DeviceManagerContract;
import com.xiaomi.bluetooth.ui.presents.devicemanager.DeviceManagerLitePresenter;
import com.xiaomi.bluetooth.ui.presents.devicemanager.DeviceManagerViewPagerAdapter;
import com.xiaomi.bluetooth.ui.widget.TabNavigatorAdapter;
import com.xiaomi.bluetoothwidget.base.BluetoothBaseActivity;
import com.xiaomi.bluetooth.util.ActivityStackManager;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public final class DeviceManagerLiteActivity extends MVPBaseActivity<DeviceManagerContract.MiotView, DeviceManagerLitePresenter>
        implements DeviceManagerContract.MiotView {
    private static final String TAG = "DeviceManagerLiteActivity";

    private DeviceManagerViewPagerAdapter viewPagerAdapter;
    private Group addDeviceGroup;

    /**
     * Stays true until a non-empty Bluetooth list or any MIOT result arrives. Only while it is
     * true can a MIOT result change the current page.
     */
    private boolean isFirstLoad = true;
    /**
     * Ensures the MIOT exposure on tab click is reported at most once per activity instance.
     */
    private boolean hasReportedMiot;

    private void setupToolbar() {
        new BluetoothBaseActivity.ToolbarBuilder()
                .setBaseActivity(this)
                .setToolbarRes(R.id.toolbar)
                .setOnFinishClickListener(new BluetoothBaseActivity.OnBackClickListener() {
                    @Override
                    public void onClickListener() {
                        finishAllActivities();
                    }
                })
                .build();
    }

    private void initTabsAndPager() {
        MagicIndicator indicator = findViewById(R.id.tab_layout);
        ViewPager2 viewPager = findViewById(R.id.vp_devices);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());

        // The number of titles in this array sets both the tab count and the page count.
        String[] tabTitles = getResources().getStringArray(R.array.xm_device_manager_tab_text);
        TabNavigatorAdapter navigatorAdapter = new TabNavigatorAdapter(this, tabTitles, new TabNavigatorAdapter.TabClickListener() {
            @Override
            public void onTabClick(int index) {
                // A tab click only moves the pager; the tab strip then follows through
                // onPageSelected below.
                viewPager.setCurrentItem(index);
                // Index 1 is the MIOT tab.
                if (index == 1 && !hasReportedMiot) {
                    OnetrackReporter.getInstance().reportMyDeviceMIOTExpose();
                    hasReportedMiot = true;
                }
            }

            @Override
            public void onTabDoubleClick(int index) {

            }
        });
        // A tab width of 106.7 dp, converted to pixels.
        navigatorAdapter.setTabWidth(UIUtil.dip2px(getApplicationContext(), 106.7));
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                // Positions other than 0 and 1 change nothing here.
                switch (position) {
                    case 0:
                        addDeviceGroup.setVisibility(View.VISIBLE);
                        ReportV3.reportDeviceManagerBTExpose();
                        break;
                    case 1:
                        addDeviceGroup.setVisibility(View.GONE);
                        // Every selection of page 1 asks the presenter again, so switching tabs
                        // back and forth reloads the MIOT list.
                        presenter.requestMiotList();
                        ReportV3.reportDeviceManagerMiotExpose();
                        break;
                }
            }
        });
        // Builds the pager adapter with one page per tab title, so tabs and pages stay aligned by
        // index.
        viewPager.setAdapter(viewPagerAdapter = new DeviceManagerViewPagerAdapter(this, tabTitles.length));
        addDeviceGroup = findViewById(R.id.add_device_group);
        findViewById(R.id.add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startAddActivity(DeviceManagerLiteActivity.this, "mange_device", "my_device", "\u6211\u7684\u8bbe\u5907\u52a0\u53f7");
                OnetrackReporter.getInstance().reportDeviceAddClick();
            }
        });
        // Reported once per creation, for page 0, the pager's starting page.
        OnetrackReporter.getInstance().reportMyDeviceBluetoothExpose();
    }

    private void finishAllActivities() {
        ActivityStackManager.getInstance().removeAllActivity();
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.xm_my_device);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean keepScanning() {
        return true;
    }

    @Override
    public void notifyDataChange() {
        viewPagerAdapter.notifyXmDevicesDataSetChanged();
    }

    @Override
    public void notifyDataChange(ArrayList<XmBluetoothDeviceInfo> list) {
        // Only a non-empty Bluetooth list ends the first-load phase; an empty one leaves a later
        // MIOT result free to choose the page.
        if (ListUtils.size(list) > 0) isFirstLoad = false;
        viewPagerAdapter.updateXmDevices(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.debug(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the whole activity stack is cleared instead of only this screen.
        finishAllActivities();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager_lite);

        initTabsAndPager();
        setupToolbar();
    }

    @Override
    public void updateMiotDevices(ArrayList<MiotDevice> list) {
        // Example: an empty Bluetooth list arrives first, so isFirstLoad stays true. A MIOT list
        // of two devices then clears the flag and, since its size is 2, moves the pager to page 1.
        // Any later result leaves the page alone.
        if (isFirstLoad) {
            isFirstLoad = false;
            if (ListUtils.size(list) > 0) {
                ((ViewPager2) findViewById(R.id.vp_devices)).setCurrentItem(1);
            }
        }
        viewPagerAdapter.updateMiotDevices(list);
    }

    @Override
    public void updateMiotEmpty() {
        // An empty MIOT result only ends the first-load phase; the current page stays as it is.
        if (isFirstLoad) {
            isFirstLoad = false;
        }
        viewPagerAdapter.updateMiotEmpty();
    }
}
