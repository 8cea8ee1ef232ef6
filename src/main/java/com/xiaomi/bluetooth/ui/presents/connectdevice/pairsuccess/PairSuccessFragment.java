/*
 * Shows the pairing-success screen inside ConnectActivity. It takes the connected device from the
 * activity, binds its views and hands the device to the presenter, which fills in either firmware
 * update info or a success hint with an optional Lottie animation. The finish button returns to
 * the app's main activity and restarts scanning. The more-settings button closes the connect flow
 * and opens the device detail page, telling it whether an update was offered.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.pairsuccess;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.report.ReportManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DimensionUtils;
import com.xiaomi.bluetooth.util.LottieLoader;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;
import com.xiaomi.bluetooth.mvp.MVPBaseFragment;
import com.xiaomi.bluetooth.ui.activity.ConnectActivity;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;

public class PairSuccessFragment extends MVPBaseFragment<PairSuccessContract.PairSuccessContractView, PairSuccessPresenter> implements PairSuccessContract.PairSuccessContractView, View.OnClickListener {
    private NetWorkErrorView networkErrorView;
    /**
     * The same object the presenter keeps and updates with connection state; it is null if the
     * fragment had no activity when the views were set up.
     */
    private XmBluetoothDeviceInfo device;
    private Button moreSettingButton;
    private Button finishButton;
    private LottieAnimationView successAnimation;
    private TextView hintText;
    private Group successGroup;
    private TextView updateHintText;
    /**
     * Set by setUpdateInfo and passed on to the device detail page.
     */
    private boolean updateAvailable;

    /**
     * Only vid and pid are passed; the presenter reads them back under use_vid and use_pid.
     */
    public static PairSuccessFragment newInstance(int vid, int pid) {
        Bundle bundle = new Bundle();
        bundle.putInt("use_vid", vid);
        bundle.putInt("use_pid", pid);
        PairSuccessFragment fragment = new PairSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Button getMoreSettingButton() {
        return moreSettingButton;
    }

    @Override
    public NetWorkErrorView getNetworkErrorView() {
        return networkErrorView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_finish) {
            onCountBackwardsFinish();
        } else if (v.getId() == R.id.bt_more_setting) {
            startDeviceDetail();
        }
    }

    private void startDeviceDetail() {
        ConnectActivity connectActivity = (ConnectActivity) getActivity();
        if (connectActivity != null) {
            // The connect activity is backed out first, then the detail page is started on
            // whichever activity is on top at that point.
            connectActivity.onBackPressed();
        }

        ActivityUtils.startDeviceDetailForConnectGuide(
                ActivityUtils.getTopActivity(), device, updateAvailable,
                "scan_connect", "手动连接成功");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //小屏手机的布局单独处理
        return inflater.inflate(DimensionUtils.isSmallScreen() ? R.layout.fragment_pair_success_small : R.layout.fragment_pair_success, container, false);
    }

    @Override
    public void onDestroyView() {
        // Stops the animation, which may be looping after the delay set in setSuccessInfo, before
        // the view is torn down.
        successAnimation.cancelAnimation();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because it sets device and the view fields that the
        // presenter's callbacks write to during initData.
        initViews(view);
        mPresenter.initData(device);
    }

    private void initViews(View view) {
        ConnectActivity connectActivity = (ConnectActivity) getActivity();
        if (connectActivity != null) {
            connectActivity.setTitleStep(4);
            device = connectActivity.getConnectDevice();
        }

        moreSettingButton = view.findViewById(R.id.bt_more_setting);
        finishButton = view.findViewById(R.id.bt_finish);
        successAnimation = view.findViewById(R.id.lottie_pair_success);
        hintText = view.findViewById(R.id.tv_user_hint);
        successGroup = view.findViewById(R.id.group_success);
        updateHintText = view.findViewById(R.id.tv_update_hint);

        moreSettingButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // The error view is looked up in the activity's layout, not this fragment's, and may be
        // absent; its retry reloads only the model info.
        networkErrorView = getActivity().findViewById(R.id.network_error);
        if (networkErrorView != null) {
            networkErrorView.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.retryServiceData();
                }
            });
        }
    }

    @Override
    public void onCountBackwardsFinish() {
        FragmentActivity activity = getActivity();
        // Returns without doing anything when the activity is gone, so no scan starts and the
        // subscriptions stay.
        if (!ActivityUtils.isActivityAlive(activity)) {
            LogManager.d("PairSuccessFragment", "onCountBackwardsFinish activity is not alive");
            return;
        }

        String mainActivity = CommonUtils.getMainClassName(activity);

        Intent intent = new Intent();
        // CLEAR_TOP together with NEW_TASK brings the main activity, resolved by class name, to
        // the front and removes the activities above it in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(activity, mainActivity);
        CommonUtils.startActivitySafely(getContext(), intent);
        ScanDialogManager.getInstance().startScan();

        ReportManager.getInstance().record("bluetooth", "device_start_use");
        // Clears the presenter's subscriptions, including the connection-state observer.
        mPresenter.disposable();
    }

    @Override
    public void setUpdateInfo(String updateMessage, String singleHint) {
        // INVISIBLE hides the success group but keeps its layout space; the more-settings button
        // is relabelled as the update button.
        successGroup.setVisibility(View.INVISIBLE);

        updateHintText.setVisibility(View.VISIBLE);

        hintText.setText(singleHint);
        updateHintText.setText(updateMessage);
        moreSettingButton.setText(StringUtils.getString(R.string.update_device));

        updateAvailable = true;
    }

    @Override
    public void setSuccessInfo(String hint, String lottieUrl, String imageUrl) {
        hintText.setText(hint);

        // An empty URL leaves the animation view unchanged; otherwise the loader plays it with a
        // 3000 ms delay between loops.
        if (!TextUtils.isEmpty(lottieUrl)) {
            LottieLoader.getInstance().loadAnim(
                    new LottieLoader.AnimParameters()
                            .setLottieAnimationView(successAnimation)
                            .setDelayLooper(3000)
                            .setNeedDelayLooper(true)
                            .setUrl(lottieUrl)
            );
        }
    }
}
