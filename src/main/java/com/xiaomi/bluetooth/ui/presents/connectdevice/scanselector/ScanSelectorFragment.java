/*
 * Lists discovered devices for a vid/pid pair and lets the user pick one. The presenter drives the
 * screen: setEmptyData supplies the animation and hint texts, onDiscover replaces the list and
 * switches between the results and the Lottie scanning animation, and scanFailed moves the
 * activity to step 3. Tapping a device that is not paired hands it to the activity's step 2.
 * Tapping a paired device makes the presenter target it, clears the list and switches to the
 * paired hint. isPaired, emptyHint and pairedHint together decide which hint an empty list shows.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.scanselector;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.SnackbarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.report.ReportHelper;
import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.util.LottieLoader;
import com.xiaomi.bluetooth.mvp.MVPBaseFragment;
import com.xiaomi.bluetooth.ui.activity.ConnectActivity;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;

import java.util.ArrayList;
import java.util.List;

public class ScanSelectorFragment extends MVPBaseFragment<ScanSelectorContract.ScanSelectorContractView, ScanSelectorPresenter> implements
        BaseQuickAdapter.OnItemClickListener, ScanSelectorContract.ScanSelectorContractView {


    private RecyclerView scanRecycler;
    private ScanSelectorAdapter adapter;
    private TextView hintText;
    private LottieAnimationView scanAnimation;
    private String emptyHint;
    private String pairedHint;
    /**
     * Set to true by setScanPaired and never reset here, so every later empty discovery shows
     * pairedHint.
     */
    private boolean isPaired;
    private NetWorkErrorView networkErrorView;

    /**
     * scanRecycler must already be looked up, which is why initViews calls this after
     * findViewById.
     */
    private void initAdapter() {
        adapter = new ScanSelectorAdapter(R.layout.item_scan_selector);
        scanRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        scanRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initViews(View view) {
        ConnectActivity activity = (ConnectActivity) getActivity();
        if (activity != null) {
            activity.setTitleStep(1);
        }
        hintText = view.findViewById(R.id.tv_scan_hint);
        scanRecycler = view.findViewById(R.id.recycler_scan);
        initAdapter();
        // The network error view comes from the activity's layout and may be missing. Its retry
        // button calls presenter.retryData.
        networkErrorView = getActivity().findViewById(R.id.network_error);
        if (networkErrorView != null) {
            networkErrorView.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.retryData();
                }
            });
        }
        // onDestroyView cancels this view and clears the reference, and onDiscover checks that
        // reference to tell whether the view is gone.
        scanAnimation = view.findViewById(R.id.lottie_scan);
    }

    /**
     * The presenter learns the target device first, then the list is emptied, then setScanPaired
     * updates the hint, sets the title step to 5 and sets isPaired.
     */
    private void assignPairedDevice(XmScanResult item) {
        presenter.setScanAssignDevice(item);
        adapter.replaceData(new ArrayList<XmScanResult>());
        setScanPaired();
    }

    /**
     * When the fragment is detached, this returns without telling the presenter anything.
     * Otherwise the activity moves to step 2 with the device's Bluetooth extension and its list
     * position, and the pairing origin is reported as manual.
     */
    private void pairNewDevice(XmScanResult item, int pos) {
        ConnectActivity activity = (ConnectActivity) getActivity();
        if (null == activity) {
            return;
        }
        presenter.choosePair();
        activity.setStep(2, item.getBluetoothDeviceExt(), pos, true);
        ReportHelper.pairOrgin("manual");
    }

    /**
     * Both parcelables may be null. They are stored under re_scan_device and re_scan_paired_device
     * next to the vid and pid.
     */
    public static ScanSelectorFragment newInstance(int vid, int pid, BluetoothDevice scanAssignDevice, XmScanResult reScanPairedDevice) {
        Bundle bundle = new Bundle();
        bundle.putInt("use_vid", vid);
        bundle.putInt("use_pid", pid);
        bundle.putParcelable("re_scan_device", scanAssignDevice);
        bundle.putParcelable("re_scan_paired_device", reScanPairedDevice);
        ScanSelectorFragment selectorFragment = new ScanSelectorFragment();
        selectorFragment.setArguments(bundle);
        return selectorFragment;
    }

    @Override
    public NetWorkErrorView getNetworkErrorData() {
        return networkErrorView;
    }


    @Override
    public List<XmScanResult> getScanResult() {
        // Before initAdapter runs, callers get a new empty list instead of null.
        if (null == adapter) {
            return new ArrayList<>();
        }
        return adapter.getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_selector, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The animation is cancelled before the reference is cleared. The null reference then
        // makes later onDiscover calls skip all view updates.
        scanAnimation.cancelAnimation();
        scanAnimation = null;
        super.onDestroyView();
    }

    @Override
    public void onDiscover(List<XmScanResult> items) {
        // The data is replaced even after the view is destroyed; only the visibility and hint
        // changes are skipped.
        adapter.replaceData(items);
        if (null == scanAnimation) {
            return;
        }
        // With 2 results, the list is shown, the animation is hidden and the hint asks the user to
        // choose. With 0 results, the list becomes INVISIBLE and keeps its space, the animation
        // returns, and the hint is pairedHint after a paired pick, or emptyHint otherwise.
        if (getScanResult().size() > 0) {
            scanRecycler.setVisibility(View.VISIBLE);
            scanAnimation.setVisibility(View.GONE);
            hintText.setText(R.string.xm_please_choose_device);
        } else {
            hintText.setText(isPaired ? pairedHint : emptyHint);
            scanRecycler.setVisibility(View.INVISIBLE);
            scanAnimation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes this fragment's own adapter through this.adapter, because the
        // parameter shadows the field. Only pair state 1 counts as paired, so 0, 2 or any other
        // value leads to pairing.
        XmScanResult selectDevice = this.adapter.getData().get(position);
        if (selectDevice.getDevicePairState() != 1) {
            pairNewDevice(selectDevice, position);
        } else {
            assignPairedDevice(selectDevice);
        }
    }

    @Override
    public void onScanError(String msg) {
        // getView is null before onCreateView and after onDestroyView, and the snackbar needs a
        // view to attach to.
        View view = getView();
        if (view == null) {
            return;
        }
        SnackbarUtils.with(view).setMessage(msg).setDuration(-1).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.initData();
    }

    @Override
    public void scanFailed() {
        ConnectActivity activity = (ConnectActivity) getActivity();
        if (null == activity) {
            return;
        }
        activity.setStep(3);
    }

    @Override
    public void setEmptyData(String lottieUrl, String emptyImgUrl, String scanEmptyHint, String deviceName) {
        // The animation is loaded only for a non-empty URL. The hint texts are always stored, and
        // the empty hint is shown at once, overwriting whatever hint was displayed.
        if (!TextUtils.isEmpty(lottieUrl)) {
            LottieLoader.AnimParameters animParameters = new LottieLoader.AnimParameters()
                    .setLottieAnimationView(scanAnimation).setDelayLooper(3000)
                    .setNeedDelayLooper(true).setUrl(lottieUrl);

            LottieLoader.getInstance().loadAnim(animParameters);
        }
        emptyHint = scanEmptyHint;
        // The paired hint is formatted with deviceName, so a later setScanPaired shows it without
        // needing the name again.
        pairedHint = StringUtils.getString(R.string.xm_scan_paired_hint, deviceName);
        hintText.setText(emptyHint);

    }

    @Override
    public void setScanPaired() {
        // pairedHint is null until setEmptyData has run, and TextView shows null as empty text.
        hintText.setText(pairedHint);
        ConnectActivity activity = (ConnectActivity) getActivity();
        if (activity != null) {
            activity.setTitleStep(5);
        }
        isPaired = true;
    }
}
