/*
 * Shows the pairing-in-progress screen and turns pairing results into steps of the hosting
 * ConnectActivity. When the view is created it sets title step 2 and the pairing hint image, then
 * starts the presenter, which reads the device passed in through the newInstance arguments. On
 * failure it pops the back stack if that has entries and moves to step 3. On success it stores the
 * connected device on the activity and moves to step 4.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.dopair;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.mvp.MVPBaseFragment;
import com.xiaomi.bluetooth.ui.activity.ConnectActivity;

/**
 * 正在配对界面的View层
 */
public class DoPairFragment extends MVPBaseFragment<DoPairContract.DoPairContractView, DoPairPresenter> implements DoPairContract.DoPairContractView {
    /**
     * Called from onViewCreated with the inflated root, so the hint ImageView is looked up inside
     * this fragment's layout; the title step update is skipped when the fragment has no activity.
     */
    private void showPairHint(View view) {
        ConnectActivity connectActivity = (ConnectActivity) getActivity();
        if (connectActivity != null) {
            connectActivity.setTitleStep(2);
        }
        //设置配对引导
        ImageView hintView = view.findViewById(R.id.iv_device_connect_hint);

        boolean isXiaoLite = CommonUtils.isXiaoLite();
        @DrawableRes int updateImage;

        if (isXiaoLite) {
            updateImage = R.mipmap.xm_lite_pair_hint;
        } else {
            // Only the non-lite image gets extra padding, 30dp on top and 84.67dp below, converted
            // to pixels for the current density; the lite image keeps the layout's padding.
            hintView.setPadding(0, SizeUtils.dp2px(30), 0, SizeUtils.dp2px(84.67f));
            updateImage = R.mipmap.xm_miui_pair_hint;
        }
        hintView.setImageResource(updateImage);

    }

    /**
     * The presenter reads bluetooth_position and bluetooth_device back from these arguments; vid
     * and pid are stored under use_vid and use_pid.
     */
    public static DoPairFragment newInstance(int vid, int pid, int position, BluetoothDeviceExt bluetoothDeviceExt) {
        Bundle bundle = new Bundle();
        bundle.putInt("use_vid", vid);
        bundle.putInt("use_pid", pid);
        bundle.putInt("bluetooth_position", position);
        bundle.putParcelable("bluetooth_device", bluetoothDeviceExt);
        DoPairFragment fragment = new DoPairFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setDeviceName(String name) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_do_pair, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPairHint(view);
        // Runs after the hint is set up; if no device was passed, initData reports failure right
        // away through onPairFailed.
        mPresenter.initData();
    }

    @Override
    public void onPairFailed() {
        ConnectActivity connectActivity = (ConnectActivity) getActivity();
        if (connectActivity != null) {
            boolean isBackStack = false;

            // With entries on the back stack the top one is popped synchronously and setStep
            // receives true; with an empty stack it receives false.
            if (connectActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                connectActivity.fixBugForFragment();
                connectActivity.getSupportFragmentManager().popBackStackImmediate();
                isBackStack = true;
            }

            connectActivity.setStep(3, isBackStack);
        }
    }

    @Override
    public void onPairSuccess(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        ConnectActivity connectActivity = (ConnectActivity) getActivity();
        if (connectActivity != null) {
            // The device must be stored before moving to step 4, because the success page reads it
            // back from the activity with getConnectDevice.
            connectActivity.setConnectDevice(xmBluetoothDeviceInfo);
            connectActivity.setStep(4, false);
        }
    }
}
