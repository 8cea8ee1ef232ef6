/*
 * Shows the voice broadcast step of the connect guide, choosing a small or full layout by screen
 * size. The integer function id kept in the arguments decides which action button becomes visible.
 * One button hands the device to the compactness check and closes the guide; the other only closes
 * the guide. No data is loaded.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.guidevoicebroadcast;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguidebase.ConnectGuideBaseFragment;
import com.xiaomi.bluetooth.ui.presents.deviceset.checkcompactness.CheckCompactnessActivity;

public class GuideVoiceBroadcastFragment extends ConnectGuideBaseFragment<GuideVoiceBroadcastContract.GuideVoiceBroadcastViewContract, GuideVoiceBroadcastPresenter> implements
        GuideVoiceBroadcastContract.GuideVoiceBroadcastViewContract {

    public static GuideVoiceBroadcastFragment newInstance(XmBluetoothDeviceInfo deviceInfo, int position,
                                                          BaseModelDescription.ModelDescriptionConnectGuideFunction connectGuideFunction, int functionID) {
        // The arguments come from the base fragment's shared helper rather than being written
        // here.
        Bundle args = createBundle(deviceInfo, position, connectGuideFunction, functionID);
        GuideVoiceBroadcastFragment fragment = new GuideVoiceBroadcastFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId(boolean smallScreen) {
        return smallScreen ? R.layout.fragment_connect_guide_small_voice_broadcast : R.layout.fragment_connect_guide_voice_broadcast;
    }

    @Override
    protected String getPageName() {
        return StringUtils.getString(R.string.xm_connect_guide_voice_broadcast);
    }

    @Override
    protected void initView(View view) {
        // A missing id reads as 0, so a fragment created without one gets the plain finish button.
        int functionID = getArguments().getInt("connect_guide_function_id", 0);
        // 13013 offers the compactness check, 0 a plain finish button; other ids show neither
        switch (functionID) {
            case 13013:
                View check_compactness = view.findViewById(R.id.check_compactness);
                check_compactness.setVisibility(View.VISIBLE);
                check_compactness.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getActivity returns null once the fragment is detached, so the click
                        // does nothing then instead of starting the check.
                        final FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // The check screen is started before the guide activity finishes, using
                        // the device info held by the base fragment.
                        CheckCompactnessActivity.startCheck(activity, deviceInfo);
                        activity.finish();
                    }
                });
                break;
            case 0:
                View look_more = view.findViewById(R.id.look_more);
                look_more.setVisibility(View.VISIBLE);
                look_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing the host activity ends the whole guide, not just this page.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
                break;
        }
    }

}
