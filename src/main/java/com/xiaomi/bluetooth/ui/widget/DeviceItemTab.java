/*
 * Shows one device as a card: its name and icon, a four-column grid of function shortcuts, a
 * two-column voltage grid, a connection-state line with an icon, an action button and, when
 * supported, a noise-reduction panel. The constructor inflates the layout and then applies the
 * styled attributes. setDeviceInfo, called with a device object or with a MAC looked up in the
 * current connection list, refills every part from the device and its DeviceAction. Function and
 * button clicks go through ClickStrategyContext, whose disposables are kept in one
 * CompositeDisposable that is cleared on each rebind and on detach. Each click is also reported
 * under clickKey when that key is set.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceConnectStateInfo;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.click.strategy.ClickStrategyContext;
import com.xiaomi.bluetooth.functions.devicedetails.DeviceDetailsFunctionDispatcher;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.sdk.touch.ViewTouchHandler;
import com.xiaomi.bluetooth.ui.adapter.DeviceItemFunctionAdapter;
import com.xiaomi.bluetooth.ui.adapter.DeviceItemVoltageAdapter;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.ImageLoader;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class DeviceItemTab extends ConstraintLayout {

    private static final String TAG = "DeviceItemTab";

    private RecyclerView voltageRecycler;
    private RecyclerView functionRecycler;
    private DeviceItemFunctionAdapter functionAdapter;
    private DeviceItemVoltageAdapter voltageAdapter;

    private TextView deviceNameView;
    private ImageView deviceIconView;

    private TextView deviceStateView;
    private ImageView deviceStateIconView;
    private TextView changeStateView;

    private NoiseReductionView noiseReductionView;
    private FrameLayout otherFunctionContainer;

    /**
     * Holds the work started by click strategies; clearing it on rebind or detach disposes that
     * work.
     */
    private CompositeDisposable disposables;

    /**
     * Report key for click events; while it is null or empty, reportClick sends nothing.
     */
    private String clickKey;

    public DeviceItemTab(Context context) {
        this(context, null);
    }

    public DeviceItemTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceItemTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before inflation but applied after it, because applyStyleAttributes
        // resizes deviceIconView and changes the margins of layout_parent, which exist only once
        // initViews has run; the array is recycled only after both steps.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeviceItemTab);
        final boolean useStyle = typedArray.getBoolean(R.styleable.DeviceItemTab_use_card_style, false);
        // Must exist before any click can fire, since the listeners set up in initViews add to it.
        disposables = new CompositeDisposable();
        initViews(useStyle, context);
        applyStyleAttributes(typedArray);
        typedArray.recycle();
    }

    private void applyStyleAttributes(TypedArray typedArray) {
        if (typedArray == null) return;
        // Both sizes are read as plain floats in dp and default to 0. The icon is resized only
        // when both are nonzero, e.g. 40 and 40 become dp2px(40) pixels each; otherwise the
        // inflated size stays.
        float iconHeight = typedArray.getFloat(R.styleable.DeviceItemTab_icon_height, 0);
        float iconWidth = typedArray.getFloat(R.styleable.DeviceItemTab_icon_with, 0);
        if (iconHeight != 0 && iconWidth != 0) {
            final ViewGroup.LayoutParams layoutParams = deviceIconView.getLayoutParams();
            layoutParams.width = ConvertUtils.dp2px(iconWidth);
            layoutParams.height = ConvertUtils.dp2px(iconHeight);
        }

        // Margins are kept by default; only an explicit false zeroes the left and right margins of
        // layout_parent.
        boolean haveMargin = typedArray.getBoolean(R.styleable.DeviceItemTab_have_margin, true);
        if (!haveMargin) {
            setNoMargin();
        }

        // The layout params were changed in place, so a new layout pass is needed for them to take
        // effect.
        requestLayout();
    }

    /**
     * Each call replaces the button's previous listener, so the button always acts on the device
     * from the latest setDeviceInfo and reports "1001".
     */
    private void bindActionClick(TextView actionText, XmBluetoothDeviceInfo info) {
        ViewTouchHandler.getInstance().handleCapsuleViewTouch(actionText);
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No item data is passed for this button; the returned disposable is kept so that
                // clearing disposables disposes it.
                ClickStrategyContext clickStrategyContext = new ClickStrategyContext(1001, false);
                disposables.add(clickStrategyContext.onClick(info, null, 1001));
                reportClick("1001");
            }
        });
    }

    /**
     * The panel is created once and reused for later supporting devices. When the device does not
     * support it, the container is emptied and the reference dropped, so the next supporting
     * device gets a fresh view.
     */
    private void updateNoiseReduction(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        final boolean supportNoiseReduction = DeviceInfoUtils.isSupportNoiseReductionTab(xmBluetoothDeviceInfo);
        if (supportNoiseReduction) {
            otherFunctionContainer.setVisibility(VISIBLE);
            if (noiseReductionView == null) {
                noiseReductionView = new NoiseReductionView(getContext());
                otherFunctionContainer.addView(noiseReductionView);

                // These params are read after addView, which gives the child default FrameLayout
                // params; the 14.6dp side margins are set on that object and applied by
                // requestLayout.
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noiseReductionView.getLayoutParams();
                layoutParams.leftMargin = ConvertUtils.dp2px(14.6F);
                layoutParams.rightMargin = ConvertUtils.dp2px(14.6F);
                noiseReductionView.requestLayout();
            }
            noiseReductionView.setBluetoothInfo(xmBluetoothDeviceInfo);
        } else {
            otherFunctionContainer.removeAllViews();
            otherFunctionContainer.setVisibility(GONE);
            noiseReductionView = null;
        }
    }

    /**
     * Sends a CLICK event with the name as content, e.g. function 7 gives content "7"; nothing is
     * sent if either the key or the name is empty.
     */
    private void reportClick(String functionName) {
        if (TextUtils.isEmpty(clickKey) || TextUtils.isEmpty(functionName)) return;

        ArrayMap<String, Object> data = new ArrayMap<>(1);
        data.put("content", functionName);
        ReportV3.report("CLICK", clickKey, data);
    }

    private void initViews(boolean useStyle, Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the returned view is this tab itself and the lookups below
        // search its inflated children.
        final View view = layoutInflater.inflate(R.layout.view_device_item_card_tab, this, true);

        functionRecycler = view.findViewById(R.id.recycler_function);
        deviceNameView = view.findViewById(R.id.tv_device_name);
        deviceIconView = view.findViewById(R.id.iv_device_icon);
        deviceStateView = view.findViewById(R.id.tv_device_state);
        deviceStateIconView = view.findViewById(R.id.iv_device_state);
        changeStateView = view.findViewById(R.id.tv_change_device_state);
        otherFunctionContainer = view.findViewById(R.id.add_other_function);

        // Four columns with vertical scrolling turned off, so vertical drags over the grid are not
        // consumed by it.
        functionRecycler.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        functionAdapter = new DeviceItemFunctionAdapter();
        functionRecycler.setAdapter(functionAdapter);
        functionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's function id picks the click strategy and is also the reported name.
                // The device comes from the adapter, which setDeviceInfo updates before replacing
                // the items, so it matches the shown items.
                DeviceDetailsItemData deviceDetailsItemData = (DeviceDetailsItemData) functionAdapter.getItem(position);
                final int functionId = deviceDetailsItemData.getFunctionId();
                final ClickStrategyContext clickStrategyContext = new ClickStrategyContext(functionId, false);
                disposables.add(clickStrategyContext.onClick(functionAdapter.getXmBluetoothDeviceInfo(), deviceDetailsItemData, functionId));
                reportClick(functionId + "");
            }
        });

        // Looked up on this view rather than on the inflated result; here both are the same
        // object.
        voltageRecycler = findViewById(R.id.recycler_voltage);
        // Two columns of voltage entries; the click listener for this adapter is set in
        // setDeviceInfo, not here.
        voltageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        voltageAdapter = new DeviceItemVoltageAdapter();
        voltageRecycler.setAdapter(voltageAdapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        LogManager.debug(TAG, "onDetachedFromWindow");
        // Disposes pending click work so it cannot reach this view after it leaves the window;
        // clear keeps the container usable if the view is attached again.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Both background setters paint the inner layout_parent instead of this layout, so any margins
     * around layout_parent stay uncolored.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        findViewById(R.id.layout_parent).setBackgroundColor(backgroundColor);
    }

    @Override
    public void setBackgroundResource(int backgroundResource) {
        findViewById(R.id.layout_parent).setBackgroundResource(backgroundResource);
    }

    /**
     * Read at click time, so a new key also applies to listeners that are already bound.
     */
    public void setClickKey(String clickKey) {
        this.clickKey = clickKey;
    }

    /**
     * Uses the current value of the connection list; if no device matches the MAC, the card keeps
     * what it showed before.
     */
    public void setDeviceInfo(String mac) {
        final List<XmBluetoothDeviceInfo> xmBluetoothDeviceInfos = ConnectionListLiveData.getInstance().getValue();
        final XmBluetoothDeviceInfo xmBluetoothDeviceInfo = DeviceInfoUtils.findDevice(mac, xmBluetoothDeviceInfos);
        if (xmBluetoothDeviceInfo != null) {
            setDeviceInfo(xmBluetoothDeviceInfo);
        }
    }

    /**
     * The device must not be null, because its name is read at once.
     */
    public void setDeviceInfo(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        LogManager.debug(TAG, "setDeviceInfo : xmBluetoothDeviceInfo = " + xmBluetoothDeviceInfo);
        // Drops pending work from clicks on the previous device before the listeners are bound
        // again.
        disposables.clear();
        deviceNameView.setText(xmBluetoothDeviceInfo.getName());

        final GetAllDeviceListInfo deviceInfo = xmBluetoothDeviceInfo.getDeviceInfo();
        if (deviceInfo != null) {
            // The icon is picked from the extra info and the device's color type. It loads only
            // when device info exists; otherwise the previous icon stays.
            final String deviceIcon = DeviceInfoUtils.getDeviceIcon(deviceInfo.getExtraInfo(), xmBluetoothDeviceInfo.getBluetoothDeviceExt().getColorType());
            ImageLoader.loadUrl(deviceIcon, deviceIconView, "");
        }

        final boolean connected = xmBluetoothDeviceInfo.isActive();
        // Functions and the noise panel need both an active connection and device info. If either
        // is missing, the grid is hidden and the noise panel is torn down, as in the unsupported
        // branch of updateNoiseReduction.
        if (connected && deviceInfo != null) {
            functionRecycler.setVisibility(VISIBLE);
            final DeviceDetailsFunctionDispatcher deviceDetailsFunctionDispatcher = new DeviceDetailsFunctionDispatcher(2);
            final List<DeviceDetailsItemData> functionItems = deviceDetailsFunctionDispatcher.createUseFunction(xmBluetoothDeviceInfo.getDeviceModelInfo(900), xmBluetoothDeviceInfo);

            // Set before replaceData so the item click listener already sees this device when the
            // new items appear.
            functionAdapter.setXmBluetoothDeviceInfo(xmBluetoothDeviceInfo);

            LogManager.debug(TAG, "functionItems : = " + functionItems);
            functionAdapter.replaceData(functionItems);

            updateNoiseReduction(xmBluetoothDeviceInfo);

        } else {
            functionRecycler.setVisibility(GONE);
            otherFunctionContainer.removeAllViews();
            otherFunctionContainer.setVisibility(GONE);
            noiseReductionView = null;
        }

        // Everything in this block depends on the action. Without one, the state line, button text
        // and voltage grid keep their previous contents.
        final DeviceAction action = DeviceActionManager.getInstance().getAction(xmBluetoothDeviceInfo);
        if (action != null) {

            final DeviceConnectStateInfo deviceButtonStateInfo = action.getDeviceButtonStateInfo();
            // Button state 5 hides the button; any other state shows its message with the standard
            // text color and button background.
            if (deviceButtonStateInfo.getConnectState() == 5) {
                changeStateView.setVisibility(GONE);
            } else {
                changeStateView.setVisibility(VISIBLE);
                changeStateView.setText(deviceButtonStateInfo.getConnectMessage());
                changeStateView.setTextColor(ColorUtils.getColor(R.color.xm_common_text_084d_color));
                changeStateView.setBackgroundResource(R.drawable.device_item_connect_button_bg);
            }

            final DeviceConnectStateInfo deviceStateInfo = action.getDeviceStateInfo(xmBluetoothDeviceInfo.getConnectionState());
            deviceStateView.setText(deviceStateInfo.getConnectMessage());
            // The state value picks the view: 0 or 4 shows the text and icon and hides the
            // voltages, while 1, 2 or 3 does the reverse. Any other value leaves all three
            // visibilities as they were.
            switch (deviceStateInfo.getConnectState()) {
                case 0:
                case 4:
                    // not connected: show the state text and icon instead of the battery levels
                    deviceStateIconView.setImageResource(R.mipmap.ic_bluetooth_not_connect);
                    deviceStateView.setVisibility(VISIBLE);
                    deviceStateIconView.setVisibility(VISIBLE);
                    voltageRecycler.setVisibility(GONE);
                    break;
                case 1:
                case 2:
                case 3:
                    // connected: show the battery levels
                    deviceStateView.setVisibility(GONE);
                    deviceStateIconView.setVisibility(GONE);
                    voltageRecycler.setVisibility(VISIBLE);

                    final DeviceAction deviceAction = DeviceActionManager.getInstance().getAction(xmBluetoothDeviceInfo);
                    final List<VoltageInfo> voltageList = deviceAction.getVoltageList();

                    // A null or empty list becomes a new empty list, so the grid is cleared rather
                    // than given null.
                    voltageAdapter.replaceData(ObjectUtils.isEmpty(voltageList) ? new ArrayList<>() : voltageList);
                    break;
                default:
                    break;
            }
        }

        // Bound on every call, even without an action, so button and voltage clicks always refer
        // to this device.
        bindActionClick(changeStateView, xmBluetoothDeviceInfo);
        voltageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The details screen starts from whichever activity is on top at click time, not
                // from this view's context.
                final Activity topActivity = com.xiaomi.bluetooth.util.ActivityUtils.getTopActivity();
                ActivityUtils.startDeviceDetail(topActivity, xmBluetoothDeviceInfo, false);
            }
        });
    }

    /**
     * Only the horizontal margins of layout_parent are zeroed; the top and bottom margins stay as
     * inflated.
     */
    public void setNoMargin() {
        final View parent = findViewById(R.id.layout_parent);
        final ConstraintLayout.LayoutParams layoutParams = (LayoutParams) parent.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        parent.requestLayout();
    }
}
