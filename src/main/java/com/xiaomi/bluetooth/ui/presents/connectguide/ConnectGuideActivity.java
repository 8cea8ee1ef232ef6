/*
 * Hosts a full-screen pager of connection-guide fragments with a dot indicator and a network error
 * view. The presenter supplies the pages through update, which builds the pager. When there is
 * more than one page, update also builds the indicator and a page listener that tracks
 * currentPosition. Pages call setLastPosition and setResult to record what was visited and chosen,
 * and report combines that state into one click event. startGuide and startSettingActivity are the
 * two entry points and differ in the extras they put on the intent.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.ui.adapter.BaseFragmentAdapter;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguide.ConnectGuideContract;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguide.ConnectGuidePresenter;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;
import com.xiaomi.bluetooth.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ConnectGuideActivity extends MVPBaseActivity<ConnectGuideContract.View, ConnectGuidePresenter> implements ConnectGuideContract.View {
    private ViewPager viewPager;

    private IndicatorAdapter indicatorAdapter;
    private NetWorkErrorView networkErrorView;
    /**
     * lastPosition is set by pages through setLastPosition; currentPosition follows the pager only
     * when the indicator listener is installed.
     */
    private int lastPosition, currentPosition;
    private String lastPositionName;
    /**
     * Holds only the most recent result followed by "|", since setResult replaces it.
     */
    private StringBuilder resultBuilder = new StringBuilder();
    /**
     * Distinct pages recorded through setLastPosition; HashSet iteration order is unspecified, so
     * the reported list has no fixed order.
     */
    private HashSet<Integer> visitedPositions = new HashSet<>();
    private XmBluetoothDeviceInfo deviceInfo;

    private void setupPager(List<Fragment> fragments) {
        viewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragments));
        // Keeping every page offscreen means all fragments stay created while the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    private void setupIndicator(int count) {
        RecyclerView indicator = findViewById(R.id.recycler_indicator);
        // With one page or none, the indicator is hidden and no page listener is added, so
        // currentPosition stays 0.
        if (count <= 1) {
            indicator.setVisibility(View.GONE);
            return;
        }
        indicator.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(i);
        }
        indicator.setAdapter(indicatorAdapter = new IndicatorAdapter(items));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicatorAdapter.setSelectedIndex(position);
                currentPosition = position;
            }
        });
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is reported only for the guide flow; the settings entry point sets
                // is_device_setting and skips the report.
                if (!getIntent().getBooleanExtra("is_device_setting", false)) {
                    report("close");
                }
                finish();
            }
        });
        networkErrorView = findViewById(R.id.network_error);
        networkErrorView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.retryRequestNetWorkData();
            }
        });
    }

    private void loadDeviceInfo() {
        // Reads the device passed by startGuide or startSettingActivity; report later reads its
        // vid/pid.
        deviceInfo = getIntent().getParcelableExtra("bluetooth_device");
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public NetWorkErrorView getNetWorkErrorView() {
        return networkErrorView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_guide);
        loadDeviceInfo();
        initViews();
    }

    public void report(String item) {
        StringBuilder builder = new StringBuilder();
        // Example: currentPosition 2 with visited {0, 1} gives "2:0,1,", trimmed to "2:0,1"; with
        // nothing visited, "2:" is trimmed to "2".
        builder.append(currentPosition).append(":");
        for (Integer position : visitedPositions) {
            builder.append(position).append(",");
        }
        String from = getIntent().getStringExtra("connect_guide_from");
        // The last character is cut to remove the trailing comma, or the colon when nothing was
        // visited.
        ReportV3.reportConnectGuideClick(deviceInfo.getVidPid(), lastPosition, lastPositionName, item, resultBuilder.toString(), from, builder.substring(0, builder.length() - 1));
    }

    public void setLastPosition(int position, String name) {
        lastPosition = position;
        lastPositionName = name;
        visitedPositions.add(position);
    }

    public void setResult(String result) {
        // A fresh builder is made on each call, so earlier results are discarded.
        resultBuilder = new StringBuilder();
        resultBuilder.append(result).append("|");
    }

    /**
     * Starts the guide flow with the reporting-source extras; a null context does nothing.
     */
    public static void startGuide(Context context, XmBluetoothDeviceInfo info, String from, String fromOneTrack) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ConnectGuideActivity.class);
        intent.putExtra("bluetooth_device", info);
        intent.putExtra("connect_guide_from", from);
        intent.putExtra("connect_guide_onetrack_from", fromOneTrack);
        CommonUtils.startActivitySafely(context, intent);
    }

    /**
     * Opens the same screen in settings mode, carrying the setting type and whether it came from
     * details, without the reporting-source extras.
     */
    public static void startSettingActivity(Context context, XmBluetoothDeviceInfo info, int type, boolean fromSetting){
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ConnectGuideActivity.class);
        intent.putExtra("bluetooth_device", info);
        intent.putExtra("is_device_setting", true);
        intent.putExtra("device_setting_type", type);
        intent.putExtra("is_from_details", fromSetting);
        CommonUtils.startActivitySafely(context, intent);
    }

    @Override
    public void update(List<Fragment> fragments) {
        setupPager(fragments);
        setupIndicator(fragments.size());
    }

    /**
     * Draws one dot per page; the dot whose index equals selectedIndex uses the chosen drawable.
     */
    private static class IndicatorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        private int selectedIndex;

        IndicatorAdapter(List<Integer> data) {
            super(R.layout.indicator_connect_guide, data);
        }

        void setSelectedIndex(int index) {
            this.selectedIndex = index;
            // Rebinds every dot so the previous selection is cleared.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder item, Integer position) {
            bindIndicator(item, position);
        }

        protected void bindIndicator(BaseViewHolder item, Integer index) {
            int resId = selectedIndex == index ? R.drawable.connect_guide_indicator_choose : R.drawable.connect_guide_indicator_unchoose;
            item.setImageResource(R.id.indicator_view, resId);
        }

    }

}
