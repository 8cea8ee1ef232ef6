/*
 * Drives the add-device screen: a header with scan progress and a horizontal list of found
 * devices, plus a footer pager of device types, both placed in an ExpandableLayout. The presenter
 * pushes scan state through the contract methods, such as startScan, onDiscovery, scanError, the
 * location results and the dialog calls. The activity sends user actions back: picking a footer
 * type starts a scan, tapping a result starts pairing, and retry reloads network data. Location
 * dialogs open settings screens with request codes 2 and 3, and onActivityResult maps each back to
 * a presenter check. ConnectedGuideManager guides are turned off from onCreate until onDestroy.
 */
package com.xiaomi.bluetooth.ui.presents.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.AddDeviceItem;
import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.functions.connect.ConnectedGuideManager;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.ui.activity.XmDebugActivity;
import com.xiaomi.bluetooth.ui.widget.DevicePagerView;
import com.xiaomi.bluetooth.ui.widget.ExpandableLayout;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.LocationPermissionUtils;
import com.xiaomi.bluetooth.util.OtaUtils;
import com.xiaomi.bluetooth.util.PermissionPageJumper;
import com.xiaomi.bluetooth.util.TextViewChangeUtils;
import com.xiaomi.bluetoothwidget.base.BluetoothBaseActivity;
import com.xiaomi.bluetoothwidget.dialogs.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.ClickListener;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AddDeviceActivity extends MVPBaseActivity<AddDeviceContract.View, AddDevicePresenter>
        implements AddDeviceContract.View {

    private static final String TAG = "AddDeviceActivity";

    private View headerView;
    private View locationGroup;

    private AddScanResultAdapter scanAdapter;

    private ExpandableLayout expandLayout;
    private RecyclerView scanRecyclerView;
    private LottieAnimationView scanAnimView;
    private TextView scanTitleView;
    private DevicePagerView footerPager;
    private TextView foundDeviceText;
    private View scanResultGroup;


    private View dividerView;

    /**
     * Disposable for the scan title text change started in initHeader; onDestroy cancels it
     * through TextViewChangeUtils.
     */
    private Disposable scanDisposable;


    // In test builds, five quick taps on the scan title open the debug page
    private void setupDebugTrigger(View headerView) {
        // Outside test builds, no click listener is set on the title at all.
        if (!OtaUtils.isForTest()) {
            return;
        }
        final PublishSubject<String> subject = PublishSubject.create();
        headerView.findViewById(R.id.title_scan_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.debug(TAG, "click0");
                subject.onNext("");
            }
        });
        // Each tap is pushed into the subject, and buffer collects taps until the debounce emits,
        // which happens once 300 ms pass with no new tap. Taps at 0, 100, 200, 300 and 400 ms
        // close one buffer at 700 ms with five entries and open XmDebugActivity. A pause of over
        // 300 ms after the third tap instead yields lists of three and two, which do nothing.
        addDisposable(subject.doOnNext(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                LogManager.debug(TAG, "click1");
            }
        }).buffer(subject.debounce(300, TimeUnit.MILLISECONDS)).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> strings) throws Exception {
                if (strings.size() >= 5) {
                    CommonUtils.startActivitySafely(AddDeviceActivity.this, new Intent(AddDeviceActivity.this, XmDebugActivity.class));
                }
            }
        }));
    }


    @Override
    protected String getPageTitle() {
        return getString(R.string.add_device);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isShowBack() {
        return true;
	}

    protected boolean isFullScreen() {
    	return false;
	}

	/**
	 * Shared retry handler for the network error view; it asks the presenter to redo its network
	 * request.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            presenter.retryRequestNetWorkData();
        }
    };


    private void initNetworkErrorView() {
        NetWorkErrorView netWorkErrorView = findViewById(R.id.network_error);
        netWorkErrorView.setOnRetryClickListener(onClickListener);
    }

    private void setupToolbar() {
        new BluetoothBaseActivity.ToolbarBuilder()
                .setBaseActivity(this)
                .setToolbarRes(R.id.toolbar)
                .build();
    }

    /**
     * Order matters: initHeader and initFooter build headerView and footerPager, which must exist
     * before they are handed to the expandable layout below.
     */
    private void initViews() {
        setupToolbar();
        initNetworkErrorView();
        initHeader();
        initFooter();
        expandLayout = findViewById(R.id.auto_expand_layout);
        expandLayout.setHeaderView(headerView);
        expandLayout.setFooterView(footerPager);
        expandLayout.setOnStateChangeListener(new ExpandableLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(ExpandableLayout.State state) {
                refreshFoundDeviceText();
                if (footerPager != null) {
                    // The footer pager may scroll vertically only while the layout is collapsed.
                    // Each state change also re-evaluates the found-device label, which is shown
                    // only when collapsed.
                    boolean canAbleScrollVertically = state == ExpandableLayout.State.COLLAPSED;
                    footerPager.setCanScrollVertically(canAbleScrollVertically);
                }
            }
        });
        foundDeviceText = findViewById(R.id.tv_found_device);
        foundDeviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandLayout != null) {
                    expandLayout.onSpring(1);
                }
            }
        });
    }

    private void initHeader() {
        // Inflated without a parent because the ExpandableLayout takes it as its header view in
        // initViews.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_add_device, null);
        scanAnimView = headerView.findViewById(R.id.scanning_anim);
        scanResultGroup = headerView.findViewById(R.id.group_scan_result);
        scanTitleView = headerView.findViewById(R.id.title_scan_device);
        locationGroup = headerView.findViewById(R.id.group_request_location);

        scanDisposable = TextViewChangeUtils.changePointCount(scanTitleView, R.string.xm_doing_scan_device);

        scanRecyclerView = headerView.findViewById(R.id.recycler_scan_device);
        // Scan results scroll horizontally; a tap passes the tapped result and its position to
        // presenter.startPair.
        scanAdapter = new AddScanResultAdapter(R.layout.item_header_add_device);
        scanRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        scanRecyclerView.setAdapter(scanAdapter);
        scanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (presenter != null && scanAdapter != null) {
                    presenter.startPair(scanAdapter.getItem(position), position);
                }
            }
        });

        dividerView = headerView.findViewById(R.id.divider);

        headerView.findViewById(R.id.open_location_4_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationPermissionUtils.showLocationPermissionSettingsDialog(AddDeviceActivity.this);
            }
        });

        // Must run after the header is inflated, since it binds to the scan title inside it.
        setupDebugTrigger(headerView);
    }

    private void initFooter() {
        footerPager = (DevicePagerView) LayoutInflater.from(this).inflate(R.layout.footer_add_device, null);
        // The "other device" item goes to CommonUtils.startSmartHome and records a report event.
        // Any other item starts a scan for that type through the presenter, and null items are
        // ignored.
        footerPager.setOnItemSelectedListener(new DevicePagerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AddDeviceItem item) {
                if (item != null) {
                    if (item.isOtherDevice()) {
                        CommonUtils.startSmartHome(AddDeviceActivity.this);
                        OnetrackReporter.getInstance().reportAddOtherDeviceClick();
                    } else if (presenter != null) {
                        presenter.startScan(item);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.debug(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);

        // Code 2 returns from the location settings screen opened by the GPS dialog, and a toast
        // follows if location is still off. Code 3 returns from the permission page opened by
        // openLocation2Setting, and the presenter re-checks the permission to update the screen.
        if (requestCode == 2) {
            if (!presenter.isLocationEnable()) {
                ToastUtils.showShort(R.string.xm_gps_failed);
            }
        } else if (requestCode == 3) {
            presenter.requestLocationPermission4UpdateUi();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guides from ConnectedGuideManager stay off while this screen exists; onDestroy turns
        // them back on.
        ConnectedGuideManager.getInstance().setCanShowGuide(false);
        setContentView(R.layout.activity_add_device);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On leaving, the ScanDialogManager scan is started again and guides are re-enabled,
        // undoing the onCreate setup.
        ScanDialogManager.getInstance().startScan();
        ConnectedGuideManager.getInstance().setCanShowGuide(true);
        TextViewChangeUtils.cancel(scanDisposable);
    }


    @Override
    public void onDiscovery(List<XmScanResult> mXmScanResultList) {
        // An empty list resets the header to its scanning look: animation playing, result list
        // hidden, and the found-device label hidden since the count is zero.
        if (mXmScanResultList.size() == 0) {
            scanAdapter.replaceData(mXmScanResultList);
            refreshFoundDeviceText();
            scanResultGroup.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            scanAnimView.playAnimation();
            scanRecyclerView.setVisibility(View.GONE);
            return;
        }
        // Only the first non-empty batch after an empty adapter switches from the animation to the
        // list; later batches just replace the data.
        if (scanAdapter.getData().size() == 0) {
            scanResultGroup.setVisibility(View.GONE);
            scanAnimView.cancelAnimation();
            scanRecyclerView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
        // The list passed in replaces all earlier results rather than being appended.
        scanAdapter.replaceData(mXmScanResultList);
        refreshFoundDeviceText();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogManager.debug(TAG, "onResume");
    }

    @Override
    public void initAddDeviceList(ArrayList<AddDeviceItem> items) {
        if (footerPager != null) {
            footerPager.setData(items);
        }
    }

    @Override
    public NetWorkErrorView getNetworkErrorView() {
        return findViewById(R.id.network_error);
    }


    @Override
    public void startScan() {
        // Puts the header into its scanning state and clears old results, so getScanSize returns 0
        // until onDiscovery delivers results.
        scanResultGroup.setVisibility(View.VISIBLE);
        scanTitleView.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        scanRecyclerView.setVisibility(View.GONE);
        scanAnimView.playAnimation();

        this.scanAdapter.replaceData(new ArrayList<XmScanResult>());
        refreshFoundDeviceText();
        LogManager.debug(TAG, "startScan");
    }

    @Override
    public void scanError() {
        // Hides every scan element and stops the animation; openLocationFail adds the location
        // prompt on top of this state.
        scanResultGroup.setVisibility(View.GONE);
        scanTitleView.setVisibility(View.GONE);
        scanRecyclerView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        scanAnimView.cancelAnimation();
        expandLayout.setVisibility();
        LogManager.debug(TAG, "scanError");
    }


    @Override
    public void scanFinish() {
    }

    @Override
    public void showScanError(String message) {
        SnackbarUtils.with(findViewById(R.id.parent_layout))
                .setMessage(message)
                .setDuration(-1)
                .show();
    }

    @Override
    public void showGpsDialog() {
        // Cancel only shows a failure toast. Confirm opens the system location settings with
        // request code 2, which onActivityResult checks on return.
        DialogFactory
                .showConfirmDialog(new ConfirmOptions()
                        .setContext(AddDeviceActivity.this)
                        .setMessage(StringUtils.getString(R.string.xmbluetooth_device_scan_need_gls))
                        .setCancel(StringUtils.getString(R.string.cancel))
                        .setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                ToastUtils.showShort(R.string.xm_gps_failed);
                            }
                        })
                        .setConfirm(StringUtils.getString(R.string.xmbluetooth_confirm))
                        .setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                ActivityUtils.startActivityForResult(AddDeviceActivity.this, intent, 2);
                            }
                        }))
                .show();
    }

    @Override
    public void showLocationPermissionDialog(final boolean openSettings) {
        LogManager.debug(TAG, "showLocationPermissionDialog");
        DialogFactory
                .showConfirmDialog(new ConfirmOptions()
                        .setContext(AddDeviceActivity.this)
                        .setMessage(getString(R.string.add_request_location_message))
                        .setTitle(getString(R.string.add_request_location_title))
                        .setConfirm(getString(R.string.xmbluetooth_confirm))
                        .setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                if (openSettings) {
                                    presenter.requestLocationPermission4Setting();
                                } else {
                                    presenter.requestLocationPermission4UpdateUi();
                                }
                            }
                        })
                        .setCancel(getString(R.string.add_request_location_cancel))
                        .setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                LocationPermissionUtils.showLocationPermissionSettingsDialog(AddDeviceActivity.this);
                            }
                        }))
                .show();
    }

    @Override
    public void openLocation2Setting() {
        // Request code 3 routes the return from the permission page to onActivityResult.
        new PermissionPageJumper(this, 3).jumpPermissionPage();
    }

    @Override
    public void openLocationFail() {
        // Results already shown are kept: a location failure switches to the error state and
        // location prompt only when nothing has been found.
        if (ObjectUtils.isNotEmpty(scanAdapter.getData())) {
            return;
        }
        scanError();
        locationGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void openLocationSuccess() {
        // Restarts the scanning state and hides the location prompt.
        startScan();
        locationGroup.setVisibility(View.GONE);
    }

    /**
     * Counts adapter items whether or not the list is visible; refreshFoundDeviceText adds that
     * visibility check.
     */
    @Override
    public int getScanSize() {
        return scanAdapter.getData().size();
    }

    /**
     * The label appears only when the layout is collapsed and the visible list holds results. With
     * 3 results and a collapsed layout it shows xm_device_found formatted with 3, while an
     * expanded layout or a hidden list hides it.
     */
    private void refreshFoundDeviceText() {
        int size = 0;
        if (scanRecyclerView != null && scanRecyclerView.getVisibility() == View.VISIBLE) {
            size = getScanSize();
        }
        if (expandLayout.getState() == ExpandableLayout.State.COLLAPSED && size > 0) {
            foundDeviceText.setVisibility(View.VISIBLE);
            foundDeviceText.setText(StringUtils.getString(R.string.xm_device_found, size));
        } else {
            foundDeviceText.setVisibility(View.GONE);
        }
    }
}
