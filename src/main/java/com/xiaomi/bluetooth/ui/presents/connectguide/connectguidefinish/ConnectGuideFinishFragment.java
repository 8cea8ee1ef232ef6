/*
 * Builds the last page of the connect guide: a fragment made with its guide position and
 * serialized function data, showing a layout chosen by screen size. Its one button opens the skill
 * web page and reports the tap to the hosting guide activity. It loads no data, and its presenter
 * adds no behaviour.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.connectguidefinish;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.ConnectGuideActivity;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguidebase.ConnectGuideBaseFragment;

public class ConnectGuideFinishFragment extends ConnectGuideBaseFragment<ConnectGuideFinishContract.ConnectGuideFinishViewContract, ConnectGuideFinishPresenter> implements ConnectGuideFinishContract.ConnectGuideFinishViewContract {

    /**
     * Stores the position and the function object, serialized to a JSON string, in the arguments
     * bundle so both survive fragment re-creation.
     */
    public static ConnectGuideFinishFragment newInstance(int position,
                                                         BaseModelDescription.ModelDescriptionConnectGuideFunction connectGuideFunction) {
        Bundle args = new Bundle();
        args.putInt("connect_guide_position", position);
        args.putString("connect_guide_function_data", GsonUtils.toJson(connectGuideFunction));
        ConnectGuideFinishFragment fragment = new ConnectGuideFinishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId(boolean smallScreen) {
        return smallScreen ? R.layout.fragment_connect_guide_finish_small_screen : R.layout.fragment_connect_guide_finish;
    }

    @Override
    protected String getPageName() {
        return StringUtils.getString(R.string.xm_connect_guide_selteto);
    }

    @Override
    protected void initView(View view) {
        View look_more = view.findViewById(R.id.look_more);
        look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is read before the web page opens. If the fragment is detached or
                // hosted elsewhere, the instanceof check fails, so the page still opens but
                // nothing is reported.
                final FragmentActivity activity = getActivity();
                AccountManager.getInstance().startSkillWeb();
                if (activity instanceof ConnectGuideActivity) {
                    ((ConnectGuideActivity) activity).report("more_setting");
                }
            }
        });
    }
}
