/*
 * Shows the screen reached when a scan finds no device: a list of hint messages from
 * ScanErrorPresenter, followed by a footer with an operation button, a query button and an
 * underlined not-found link. onViewCreated builds the views before it calls presenter.initData,
 * because the messages arrive through setNoFoundMessage into the adapter created there.
 * newInstance stores the vid and pid under the keys the presenter reads back. Clicks on the footer
 * views are routed through onClick by view id. The activity's network error view, when present,
 * sends retries to presenter.retryUpdateData.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.scanerror;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.report.ReportHelper;
import com.xiaomi.bluetooth.report.ReportManager;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription.ModelDescriptionMessageList.MessageBean;
import com.xiaomi.bluetooth.mvp.MVPBaseFragment;
import com.xiaomi.bluetooth.ui.activity.ConnectActivity;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;

import java.util.ArrayList;
import java.util.List;

public class ScanErrorFragment extends MVPBaseFragment<ScanErrorContract.View2, ScanErrorPresenter> implements
        View.OnClickListener, ScanErrorContract.View2 {

    private RecyclerView recyclerHint;
    private Button operationButton;
    private Button queryButton;
    private TextView noFoundText;
    private ScanErrorAdapter adapter;
    private NetWorkErrorView networkErrorView;


    /**
     * initRecycler has to run first because it assigns the footer buttons and text that the
     * following lines use.
     */
    private void initViews(View view) {
        ConnectActivity activity = (ConnectActivity) getActivity();
        // getActivity can be null when the fragment is detached, so the title step is only set
        // when the activity exists.
        if (activity != null) {
            activity.setTitleStep(3);
        }
        initRecycler(view);
        // Paint.setFlags replaces the whole flag set with the underline flag instead of adding it
        // to the existing flags.
        noFoundText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        operationButton.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        noFoundText.setOnClickListener(this);
        // The error view is looked up in the hosting activity's layout, not in this fragment's
        // layout, and it may be absent. A retry reloads only the remote model info, not the cached
        // copy.
        networkErrorView = getActivity().findViewById(R.id.network_error);
        if (networkErrorView != null) {
            networkErrorView.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.retryUpdateData();
                }
            });
        }
    }

    private void initRecycler(View view) {
        recyclerHint = view.findViewById(R.id.recycler_hint);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerHint.setLayoutManager(layoutManager);
        adapter = new ScanErrorAdapter();
        recyclerHint.setAdapter(adapter);
        // The footer is inflated without a parent and added as an adapter footer, so the buttons
        // scroll in after the last message row.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.foot_scan_error, null);
        operationButton = footerView.findViewById(R.id.btn_operation);
        queryButton = footerView.findViewById(R.id.btn_query);
        noFoundText = footerView.findViewById(R.id.tv_device_no_found);
        adapter.addFooterView(footerView);
    }

    /**
     * The keys use_vid and use_pid match the ones ScanErrorPresenter.initData reads.
     */
    public static ScanErrorFragment newInstance(int vid, int pid) {
        Bundle bundle = new Bundle();
        bundle.putInt("use_vid", vid);
        bundle.putInt("use_pid", pid);
        ScanErrorFragment scanErrorFragment = new ScanErrorFragment();
        scanErrorFragment.setArguments(bundle);
        return scanErrorFragment;
    }


    @Override
    public NetWorkErrorView getNetworkErrorView() {
        return networkErrorView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_operation) {
            ConnectActivity activity = (ConnectActivity) getActivity();
            if (null != activity) {
                // When the back stack has entries, popping it immediately returns to the previous
                // screen synchronously. When it is empty, the activity is sent to step 1 instead.
                // In both cases a retry action is reported.
                if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    activity.fixBugForFragment();
                    activity.getSupportFragmentManager().popBackStackImmediate();
                } else {
                    activity.setStep(1);
                }
            }
            ReportHelper.retryAction();
        } else if (id == R.id.tv_device_no_found) {
            // The click is recorded before the help page is opened through CommonUtils.
            ReportManager.getInstance().record("bluetooth", "not_find_device_link");
            String helpLink = " https://help.example/mcfe/assistant-help/#/deviceCenter";
            CommonUtils.startHelp(getActivity(), helpLink);
        } else if (id == R.id.btn_query) {
            // Opens the query screen and then reports the click under the same event name that
            // onViewCreated uses for exposure.
            CommonUtils.startNlpQuery(getActivity());
            ReportV3.report("CLICK", "homepage_device_list_add_search_failed_ask", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // initData runs after initViews so that the adapter exists before any message list
        // arrives. The exposure report fires once per view creation.
        presenter.initData();
        ReportV3.report("EXPOSE", "homepage_device_list_add_search_failed_ask", null);
    }

    @Override
    public void setNoFoundMessage(List<MessageBean> messages) {
        // A null or empty list is swapped for a new empty list, so replaceData clears the old rows
        // and is never given null. The footer stays in place.
        adapter.replaceData(ObjectUtils.isEmpty(messages) ? new ArrayList<MessageBean>() : messages);
    }

}
